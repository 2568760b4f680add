/*
 * Runs podcast playback as an Android service that owns one MediaPlayer and the current Podcast,
 * and hands itself to bound clients through LocalBinder. On creation it registers a
 * LocalPhoneStateListener, which calls pauseForPhone and unpauseForPhone as calls start and end;
 * the pausedForPhone flag means only playback that a call interrupted is resumed. onDestroy
 * unregisters that listener and then releases the player. runInForeground reads the podcast title,
 * so setPodcast must be called before it.
 */
package com.obvano.radio.service.mediaPlayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obvano.radio.R;
import com.obvano.radio.StreamPodcastActivity;
import com.obvano.radio.episodes.Podcast;
import com.obvano.radio.service.util.LocalPhoneStateListener;

public class MediaPlayerService extends Service {

    /**
     * Clients in the same process cast the IBinder from onBind to this type to reach the service
     * instance directly.
     */
    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    private MediaPlayer mediaPlayer;

    private Podcast podcast;

    private final IBinder binder = new LocalBinder();

    private LocalPhoneStateListener phoneStateListener;

    /**
     * Set only when pauseForPhone actually stopped playing audio, so a call that ends while the
     * player was already paused or idle does not start it.
     */
    private boolean pausedForPhone = false;

    @Override
    public void onCreate() {
        mediaPlayer = new MediaPlayer();

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new LocalPhoneStateListener(this);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE unregisters the listener so call-state changes no longer reach this service
        // once its player is released on the next line.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        mediaPlayer.release();
    }

    public void pauseForPhone() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pausedForPhone = true;
        }
    }

    public void unpauseForPhone() {
        if (pausedForPhone) {
            mediaPlayer.start();
            pausedForPhone = false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public Podcast getPodcast() {
        return podcast;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    private static final int NOTIFICATION_ID = 1;

    public void runInForeground() {
        Notification notification = new Notification(R.drawable.ic_stat_notify
                                                   , getText(R.string.app_name)
                                                   , System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, StreamPodcastActivity.class);
        // Tapping the notification opens StreamPodcastActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        CharSequence contentTitle = "AWR Tigrigna Radio";
        CharSequence contentText = "Playing " + podcast.getTitle();

        notification.setLatestEventInfo(this, contentTitle, contentText, pendingIntent);
        // The fixed id ties this notification to the service so that stopForeground can remove it.
        startForeground(NOTIFICATION_ID, notification);
    }

    public void stopRunningInForeground() {
        // Passing true also removes the notification shown by runInForeground.
        stopForeground(true);
    }
}

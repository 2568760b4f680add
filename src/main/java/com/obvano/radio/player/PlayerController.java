/*
 * Drives episode playback through the player service's MediaPlayer and reports its state to an
 * IPodcastScreen, which must also be the hosting Activity. Construction starts and binds the
 * service. Once connected, it listens for preparation and buffering and brings the screen in line
 * with the service. setPodcast streams an episode asynchronously and onPlayPause toggles playback.
 * While an episode plays, a one-second timer sends the position and buffered length to the screen
 * on the UI thread.
 */
package com.obvano.radio.player;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;

import com.obvano.radio.IPodcastScreen;
import com.obvano.radio.episodes.Podcast;
import com.obvano.radio.util.Network;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerController implements 
		IController, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
	
	private int mediaLoadedPercent;
	private Timer timer;
	private IPodcastScreen podcastScreen;
	private PlayerClient playerClient;
	private MediaPlayer mediaPlayer;
	
	public PlayerController(IPodcastScreen _podcastScreen) {
		podcastScreen = _podcastScreen;
		playerClient = new PlayerClient((Context) podcastScreen, this);
		playerClient.startService();
		playerClient.bindService();
	}
	
	/**
	 * Playback keeps running in the service if it is playing, because the service is stopped only
	 * when nothing plays. Any exception ends teardown silently.
	 */
	public void onDestroy() {
		
		try {	
			if (mediaPlayer != null) {
				mediaPlayer.setOnPreparedListener(null);
				mediaPlayer.setOnBufferingUpdateListener(null);
			}
			stopTimer();
			playerClient.unbindService();
			if (mediaPlayer == null || !mediaPlayer.isPlaying())
				playerClient.stopService();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onConnectedToServer(MediaPlayer _mediaPlayer, Podcast playingPodcast) {
		
		mediaPlayer = _mediaPlayer;
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);

		// A non-null episode means the service already holds one, so the screen is refilled from
		// it. If nothing is playing, the screen loads its last episode instead.
		if(playingPodcast != null) {
			podcastScreen.setPodcast(playingPodcast);
			podcastScreen.onPodcastLoaded(mediaPlayer.getDuration());
		}
		
		if(mediaPlayer.isPlaying()) {
			startTimer();
			podcastScreen.onPodcastStarted();
		}
		else {
			podcastScreen.loadLastPodcast();
		}
	}
	
	private void startTimer() {
		
		// Cancelling first keeps a single timer running. Ticks start after one second and repeat
		// every second on the timer thread.
		stopTimer();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				updateProgress();
			}
		}, 1000, 1000);
		
	}

	private void stopTimer() {
		
		if (timer != null)
			timer.cancel();
	}
		
	private void updateProgress() {
		
		try {
			if(mediaPlayer != null && mediaPlayer.isPlaying())
			{
				final int mediaPosition = mediaPlayer.getCurrentPosition();
				// Buffered length is the duration scaled by the last buffering percent; for
				// example, 1,800,000 ms at 40 percent gives 720,000 ms.
				final int mediaLoaded = (int)(mediaPlayer.getDuration() * (mediaLoadedPercent / 100.0));
				((Activity) podcastScreen).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						podcastScreen.onUpdateProgress(mediaPosition, mediaLoaded);
					}
				});
			}
		} catch (Exception e) {
		}

	}

	private void startPlayingMedia() {
		
		startTimer();
		podcastScreen.onPodcastStarted();
		playerClient.setServiceActive();
		mediaPlayer.start();
	}

	private void stopPlayingMedia() {
		
		stopTimer();
		podcastScreen.onPodcastStopped();
		playerClient.setServiceInactive();
		mediaPlayer.pause();					
	}

	public void onPlayPause() {
				
		if(mediaPlayer != null) {
			if(mediaPlayer.isPlaying()) {
				stopPlayingMedia();
			}
			else {
				startPlayingMedia();
			}
		}
	}

	public void setPodcast(Podcast podcast) {
		
		if(mediaPlayer != null) {

			if(mediaPlayer.isPlaying()) {
				stopPlayingMedia();
			}
			
			playerClient.setPodcast(podcast);

			try {
				// reset returns the player to idle so a new source can be set. prepareAsync
				// returns at once, and onPrepared later reports the duration without starting
				// playback.
				if (Network.isAvailable((Context) podcastScreen)) {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(podcast.EnclosureUrl);
					mediaPlayer.prepareAsync();
				} else {
					podcastScreen.onPodcastLoadFailed("Could not stream episode. Network Unavailable.");
				}
			} catch (IOException e) {
				podcastScreen.onPodcastLoadFailed("Could not stream episode. An error occurred.");
				e.printStackTrace();
			}
		}
	}

	public void seekTo(int positionInMilliseconds) {
		if(mediaPlayer != null) {
			mediaPlayer.seekTo(positionInMilliseconds);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mediaLoadedPercent = percent;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		podcastScreen.onPodcastLoaded(mp.getDuration());
	}
}

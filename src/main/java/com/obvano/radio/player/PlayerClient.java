/*
 * Starts, stops and binds to MediaPlayerService for a given Context and forwards calls to the
 * service once bound. After onServiceConnected stores the service, the IController receives its
 * MediaPlayer and episode. Before that, and after a disconnect, the forwarding methods do nothing.
 */
package com.obvano.radio.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvano.radio.episodes.Podcast;
import com.obvano.radio.service.mediaPlayer.MediaPlayerService;

public class PlayerClient {
	
	/**
	 * Set as soon as binding is requested, so unbindService acts once per bindService and a second
	 * unbind call does nothing.
	 */
	private boolean isBound = false;
	private Context context;
	private Intent intent;
	private ServiceConnection serviceConnection;
	private MediaPlayerService mediaPlayerService;
	
	public PlayerClient(Context _context, final IController controller) {
		
		context = _context;
		intent = new Intent(_context, MediaPlayerService.class);
		serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // The cast only works for a binder from the service in this process.
                MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
                mediaPlayerService = binder.getService();
				controller.onConnectedToServer(mediaPlayerService.getMediaPlayer(), mediaPlayerService.getPodcast());
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                mediaPlayerService = null;
            }
        };
	}
	
	public void startService() {
		context.startService(intent);
	}
	
	public void stopService() {
		context.stopService(intent);
	}
	
	public void bindService() {
		// BIND_AUTO_CREATE creates the service if needed; the service outlives the unbind only if
		// startService was also called.
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		isBound = true;
	}
	
	public void unbindService() {
		if(isBound) {
			context.unbindService(serviceConnection);
			isBound = false;
		}
	}
	
	public void setServiceActive() {
		if(mediaPlayerService != null) {
			mediaPlayerService.runInForeground();
		}
	}
	
	public void setServiceInactive() {
		if(mediaPlayerService != null) {
			mediaPlayerService.stopRunningInForeground();
		}
	}
	
	public void setPodcast(Podcast podcast) {
		if(mediaPlayerService != null) {
			mediaPlayerService.setPodcast(podcast);
		}
	}
}

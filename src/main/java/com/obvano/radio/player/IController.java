/*
 * Callback that receives the player service's MediaPlayer and current episode once bound.
 */
package com.obvano.radio.player;

import android.media.MediaPlayer;

import com.obvano.radio.episodes.Podcast;

public interface IController {
	
	void onConnectedToServer(MediaPlayer mediaPlayer, Podcast playingPodcast);
}

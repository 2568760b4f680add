package com.obvano.radio;

import com.obvano.radio.episodes.Podcast;

/**
 * The screen that PlayerController drives. Implementations must be Activities.
 */
public interface IPodcastScreen {

	void setPodcast(Podcast podcast);

	void onPodcastLoaded(int duration);

	void onPodcastStarted();

	void onPodcastStopped();

	void onPodcastLoadFailed(String message);

	void onUpdateProgress(int position, int loaded);

	/** Shows the episode to start from and hands it to the controller. */
	void loadLastPodcast();
}

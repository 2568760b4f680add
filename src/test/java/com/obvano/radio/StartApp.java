package com.obvano.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvano.radio.service.mediaPlayer.MediaPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app under Robolectric, its Android host here, and prints what the screen shows:
 * mvn -B test -Dtest=StartApp. Robolectric's ShadowMediaPlayer stands in for every episode's
 * audio stream.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** The length of the stand-in stream, in milliseconds. */
	public static final int EPISODE_LENGTH = 30 * 60 * 1000;

	/**
	 * Does the host's part, as Android would: creates the service and gives its binder to the
	 * application for binding, and gives every episode the stand-in stream.
	 */
	public static MediaPlayerService startService() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(EPISODE_LENGTH, 0));
		MediaPlayerService service = Robolectric.setupService(MediaPlayerService.class);
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).setComponentNameAndServiceForBindService(
				new ComponentName(application, MediaPlayerService.class), service.onBind(null));
		return service;
	}

	/** Launches the screen and lets it connect to the service and load its episode. */
	public static ActivityController<StreamPodcastActivity> launch() {
		ActivityController<StreamPodcastActivity> screen = Robolectric.buildActivity(StreamPodcastActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	@Test
	public void start() {
		startService();
		StreamPodcastActivity activity = launch().get();
		ListView episodes = activity.findViewById(R.id.episodes);
		for (int i = 0; i < episodes.getChildCount(); i++) {
			View row = episodes.getChildAt(i);
			System.out.println("row " + i + ": " + ((TextView) row.findViewById(R.id.row_title)).getText()
					+ " | " + ((TextView) row.findViewById(R.id.row_subtitle)).getText()
					+ " | " + ((TextView) row.findViewById(R.id.row_date)).getText());
		}
		System.out.println("title: " + ((TextView) activity.findViewById(R.id.episode_title)).getText());
		System.out.println("button: " + ((Button) activity.findViewById(R.id.play_pause)).getText());
		System.out.println("seek bar max: " + ((SeekBar) activity.findViewById(R.id.progress)).getMax());
	}
}

/*
 * Robolectric tests that drive StreamPodcastActivity against a real MediaPlayerService whose
 * player is Robolectric's shadow. Before each test StartApp.startService creates the service and
 * registers its binder, which must happen before StartApp.launch binds the screen to it. Each test
 * acts through the screen's views and then checks the shadow player's data source and state, the
 * service's foreground status, the latest toast and stopped services. Episode fixtures come from
 * PodcastDatabaseTest, and an empty store gives the default episode.
 */
package com.obvano.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obvano.radio.episodes.db.PodcastDatabaseTest.episode;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvano.radio.episodes.db.PodcastDatabase;
import com.obvano.radio.episodes.db.PodcastDatabaseTest;
import com.obvano.radio.service.mediaPlayer.MediaPlayerService;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StreamPodcastActivityTest {

	/**
	 * The enclosure URL of the default episode that an empty store lists, so it is what a fresh
	 * launch loads.
	 */
	private static final String DEFAULT_URL = "http://feedproxy.google.com/~r/TIRAD_AWR/~5/UUGLg5s1ino/TIRAD_AWRX_20150804_3.mp3";

	private final Application application = RuntimeEnvironment.getApplication();
	private MediaPlayerService service;
	private MediaPlayer player;

	@Before
	public void startService() {
		service = StartApp.startService();
		// The service's own player; state and data-source checks read it through its shadow.
		player = service.getMediaPlayer();
	}

	private static String title(StreamPodcastActivity activity) {
		return ((TextView) activity.findViewById(R.id.episode_title)).getText().toString();
	}

	private static Button button(StreamPodcastActivity activity) {
		return activity.findViewById(R.id.play_pause);
	}

	private static SeekBar seekBar(StreamPodcastActivity activity) {
		return activity.findViewById(R.id.progress);
	}

	private void assertLoaded(String url) {
		// Loaded means the player was given this URL and reached PREPARED, not that it plays.
		assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player).getState());
	}

	@Test
	public void startListsShowsAndLoadsTheDefaultEpisode() {
		StreamPodcastActivity activity = StartApp.launch().get();

		// The empty store still lists one row, the default episode.
		assertEquals(1, ((ListView) activity.findViewById(R.id.episodes)).getCount());
		assertEquals("hope in Christ", title(activity));
		assertEquals("Play", button(activity).getText().toString());
		assertEquals(StartApp.EPISODE_LENGTH, seekBar(activity).getMax());
		assertLoaded(DEFAULT_URL);
	}

	@Test
	public void playRunsInTheForegroundAndPauseUndoesIt() {
		Button button = button(StartApp.launch().get());

		button.performClick();
		assertTrue(player.isPlaying());
		assertEquals("Pause", button.getText().toString());
		// Playing puts the service in the foreground with a notification; pausing stops the
		// foreground state again.
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		assertFalse(shadowOf(service).isForegroundStopped());

		button.performClick();
		assertFalse(player.isPlaying());
		assertEquals("Play", button.getText().toString());
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void tapOnAnotherRowStopsPlaybackAndLoadsItAndANewStartComesBackToIt() {
		// Row 0 is the newest episode, so with no stored choice the launch picks "newer".
		PodcastDatabaseTest.save(new PodcastDatabase(application), episode("older", "Mon, 03 Aug 2015 10:00:00 GMT"),
				episode("newer", "Tue, 04 Aug 2015 10:00:00 GMT"));
		ActivityController<StreamPodcastActivity> screen = StartApp.launch();
		StreamPodcastActivity activity = screen.get();
		assertEquals("newer", title(activity));
		button(activity).performClick();

		ListView episodes = activity.findViewById(R.id.episodes);
		// Row 1 is "older"; the tap stores its URL and replaces the playing episode.
		episodes.performItemClick(null, 1, episodes.getItemIdAtPosition(1));
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(player.isPlaying());
		assertEquals("Play", button(activity).getText().toString());
		assertEquals("older", title(activity));
		assertLoaded("http://example.com/older.mp3");

		// A new service and screen read the stored URL back, so "older" is loaded again rather
		// than the newest row.
		screen.destroy();
		startService();
		assertEquals("older", title(StartApp.launch().get()));
		assertLoaded("http://example.com/older.mp3");
	}

	@Test
	public void withoutANetworkOrWithABrokenStreamTheLoadFails() {
		ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// Removing the active network makes Network.isAvailable false before anything is loaded.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		ListView episodes = StartApp.launch().get().findViewById(R.id.episodes);

		assertEquals("Could not stream episode. Network Unavailable.", ShadowToast.getTextOfLatestToast());
		// No data source was set, so the failed load never reached the player.
		assertNull(shadowOf(player).getDataSource());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// The network is back, but setting this URL as data source now throws, so retrying row 0
		// fails with a different message.
		ShadowMediaPlayer.addException(DataSource.toDataSource(DEFAULT_URL), new IOException("broken stream"));
		episodes.performItemClick(null, 0, episodes.getItemIdAtPosition(0));

		assertEquals("Could not stream episode. An error occurred.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void seekBarFollowsThePlayerAndADragMovesIt() throws InterruptedException {
		StreamPodcastActivity activity = StartApp.launch().get();
		SeekBar seekBar = seekBar(activity);
		button(activity).performClick();

		// Advancing the main looper's clock by one second moves the shadow player's position to
		// 1000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The controller's timer runs on its own thread, every second of real time.
		for (int wait = 0; wait < 50 && seekBar.getProgress() == 0; wait++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1000, seekBar.getProgress());

		// Calls the listener as a drag would, with fromUser true, so the activity seeks the player
		// to 60000 ms.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(60000, player.getCurrentPosition());
	}

	@Test
	public void closingWhilePlayingKeepsTheServiceForTheNextScreenAndClosingWhilePausedStopsIt() {
		ActivityController<StreamPodcastActivity> first = StartApp.launch();
		button(first.get()).performClick();
		// Destroying the screen while playing neither stops the service nor the audio.
		first.destroy();
		assertNull(shadowOf(application).getNextStoppedService());
		assertTrue(player.isPlaying());

		ActivityController<StreamPodcastActivity> second = StartApp.launch();
		assertEquals("hope in Christ", title(second.get()));
		// The second screen shows the episode still playing and offers Pause.
		assertEquals("Pause", button(second.get()).getText().toString());

		button(second.get()).performClick();
		// Paused, then destroyed: now the service is stopped.
		second.destroy();
		assertEquals(MediaPlayerService.class.getName(),
				shadowOf(application).getNextStoppedService().getComponent().getClassName());
	}
}

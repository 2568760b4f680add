/*
 * Shows the episode list from PodcastDatabase's cursor, the chosen episode's title, a play/pause
 * button and a seek bar, relays taps and drags to a PlayerController, and takes the controller's
 * callbacks through IPodcastScreen. A row tap stores the episode's EnclosureUrl in the activity's
 * private preferences, then choose shows the episode and hands it to the controller.
 * loadLastPodcast reads that URL back on a later start. The cursor stays open for the adapter and
 * for lookups by position until onDestroy closes it, after the controller's own onDestroy.
 */
package com.obvano.radio;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obvano.radio.episodes.Podcast;
import com.obvano.radio.episodes.db.PodcastDatabase;
import com.obvano.radio.player.PlayerController;

/**
 * The app's one screen: the episode list, the chosen episode and its player controls.
 */
public class StreamPodcastActivity extends Activity implements IPodcastScreen {

	/** Preference key for the EnclosureUrl of the episode last chosen on this screen. */
	private static final String LAST_PODCAST_URL = "last_podcast_url";

	private PodcastDatabase podcastDatabase;
	/**
	 * Backs the list adapter and is read by row position in taps and in loadLastPodcast, so it
	 * must stay open until onDestroy.
	 */
	private Cursor podcasts;
	private PlayerController playerController;
	private TextView title;
	private Button playPause;
	private SeekBar progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stream_podcast);

		title = findViewById(R.id.episode_title);
		playPause = findViewById(R.id.play_pause);
		progress = findViewById(R.id.progress);

		podcastDatabase = new PodcastDatabase(this);
		podcasts = podcastDatabase.GetAllPodcastsForListView();
		ListView episodes = findViewById(R.id.episodes);
		episodes.setAdapter(new SimpleCursorAdapter(this, R.layout.episode_row, podcasts,
				PodcastDatabase.FROM_FOR_LIST_VIEW,
				new int[] { R.id.row_title, R.id.row_subtitle, R.id.row_date }, 0));
		episodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Podcast podcast = podcastDatabase.GetPodcastFromCursor(podcasts, position);
				// Stored before choose so that loadLastPodcast on a later start returns to this
				// episode; apply writes in the background.
				getPreferences(MODE_PRIVATE).edit().putString(LAST_PODCAST_URL, podcast.EnclosureUrl).apply();
				choose(podcast);
			}
		});

		playPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				playerController.onPlayPause();
			}
		});
		progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
				// Only a drag seeks; the progress that onUpdateProgress sets does not.
				if (fromUser)
					playerController.seekTo(position);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// Created last, after every field the IPodcastScreen callbacks use has been set, so the
		// controller may call back as soon as it exists.
		playerController = new PlayerController(this);
	}

	@Override
	protected void onDestroy() {
		// Tears the controller down before the cursor it was fed from is closed.
		playerController.onDestroy();
		podcasts.close();
		super.onDestroy();
	}

	private void choose(Podcast podcast) {
		setPodcast(podcast);
		playerController.setPodcast(podcast);
	}

	@Override
	public void loadLastPodcast() {
		String url = getPreferences(MODE_PRIVATE).getString(LAST_PODCAST_URL, null);
		// With no stored URL, or a URL no longer in the store (GetPodcastWithUrl gives null), this
		// falls back to row 0, the newest episode, or the default episode in an empty store.
		Podcast podcast = url == null ? null : podcastDatabase.GetPodcastWithUrl(url);
		choose(podcast != null ? podcast : podcastDatabase.GetPodcastFromCursor(podcasts, 0));
	}

	@Override
	public void setPodcast(Podcast podcast) {
		// getTitle trims, so a stored " hope in Christ " shows as "hope in Christ".
		title.setText(podcast.getTitle());
	}

	@Override
	public void onPodcastLoaded(int duration) {
		// The duration becomes the bar's maximum so positions passed later share its units; in the
		// tests it is 1800000 ms.
		progress.setMax(duration);
	}

	@Override
	public void onPodcastStarted() {
		playPause.setText(R.string.pause);
	}

	@Override
	public void onPodcastStopped() {
		playPause.setText(R.string.play);
	}

	@Override
	public void onPodcastLoadFailed(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onUpdateProgress(int position, int loaded) {
		progress.setProgress(position);
		// The secondary bar shows how far the stream has loaded, behind the played position.
		progress.setSecondaryProgress(loaded);
	}
}

/*
 * Robolectric tests of PodcastDatabase: saving episodes, listing them newest first with their
 * display columns, reading one back by list position or by enclosure URL, skipping episodes with a
 * null field, and dropping everything on a version change. episode builds a complete fixture whose
 * title and subtitle carry extra spaces, so the list columns show trimming while reads by position
 * or URL must return the raw text. save writes several episodes in one writable session and is
 * shared with StreamPodcastActivityTest. When nothing is saved, the list gives a single default
 * episode.
 */
package com.obvano.radio.episodes.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvano.radio.episodes.Podcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PodcastDatabaseTest {

	private final PodcastDatabase database = new PodcastDatabase(RuntimeEnvironment.getApplication());

	public static Podcast episode(String title, String pubDate) {
		Podcast podcast = new Podcast();
		// Spaces around the title, and after the subtitle, show whether a column trims: the list
		// shows "one", a read-back Title stays " one ".
		podcast.Title = " " + title + " ";
		podcast.Subtitle = title + " subtitle ";
		podcast.Summary = title + " summary";
		podcast.PubDate = pubDate;
		podcast.Duration = "00:30:00";
		podcast.ImageUrl = "http://example.com/" + title + ".png";
		podcast.EnclosureUrl = "http://example.com/" + title + ".mp3";
		podcast.EnclosureType = "audio/mp3";
		return podcast;
	}

	/** Saves the episodes as the app does, in one writable session. */
	public static void save(PodcastDatabase database, Podcast... podcasts) {
		SQLiteDatabase db = database.GetWritableDatabase();
		for (Podcast podcast : podcasts)
			database.SavePodcast(db, podcast);
		database.CloseDatabase(db);
	}

	/**
	 * Joins the row's list columns in FROM_FOR_LIST_VIEW order, each followed by '|', as in
	 * "night|night subtitle|05 Aug 2015|".
	 */
	private static String row(Cursor cursor, int position) {
		cursor.moveToPosition(position);
		StringBuilder row = new StringBuilder();
		for (String column : PodcastDatabase.FROM_FOR_LIST_VIEW)
			row.append(cursor.getString(cursor.getColumnIndexOrThrow(column))).append('|');
		return row.toString();
	}

	@Test
	public void listsSavedEpisodesNewestFirstWithTheirDisplayColumns() {
		// An evening at -0500 is 03:00 the next day in UTC, an hour after the night episode.
		save(database, episode("night", "Wed, 05 Aug 2015 02:00:00 GMT"),
				episode("evening", "Tue, 04 Aug 2015 22:00:00 -0500"));

		Cursor cursor = database.GetAllPodcastsForListView();

		assertEquals(2, cursor.getCount());
		// Sorting uses the UTC time, so evening (03:00 UTC) comes before night (02:00 UTC), and
		// both show the UTC date 05 Aug 2015.
		assertEquals("evening|evening subtitle|05 Aug 2015|", row(cursor, 0));
		assertEquals("night|night subtitle|05 Aug 2015|", row(cursor, 1));
	}

	@Test
	public void emptyStoreGivesTheDefaultEpisodeWithItsDateAsGiven() {
		Cursor cursor = database.GetAllPodcastsForListView();

		assertEquals(1, cursor.getCount());
		// The default episode's date column is its PubDate text unchanged, the fallback for a date
		// that does not parse.
		assertEquals("hope in Christ|hope in Christ|Rejoicing in hope Rom 12:12 |", row(cursor, 0));
	}

	@Test
	public void readsEpisodesBackFromTheListAndByUrl() {
		Podcast saved = episode("one", "Tue, 04 Aug 2015 10:00:00 GMT");
		save(database, saved);

		Podcast fromCursor = database.GetPodcastFromCursor(database.GetAllPodcastsForListView(), 0);
		Podcast fromUrl = database.GetPodcastWithUrl(saved.EnclosureUrl);

		for (Podcast read : new Podcast[] { fromCursor, fromUrl }) {
			assertEquals(saved.Title, read.Title);
			assertEquals(saved.Subtitle, read.Subtitle);
			assertEquals(saved.Summary, read.Summary);
			assertEquals(saved.PubDate, read.PubDate);
			assertEquals(saved.Duration, read.Duration);
			assertEquals(saved.ImageUrl, read.ImageUrl);
			assertEquals(saved.EnclosureUrl, read.EnclosureUrl);
			assertEquals(saved.EnclosureType, read.EnclosureType);
		}
		// A position past the last row gives null rather than throwing.
		assertNull(database.GetPodcastFromCursor(database.GetAllPodcastsForListView(), 1));
		assertNull(database.GetPodcastWithUrl("http://example.com/unknown.mp3"));
	}

	@Test
	public void episodeWithANullFieldIsNotStored() {
		Podcast noDate = episode("no date", null);
		Podcast noUrl = episode("no url", "Tue, 04 Aug 2015 10:00:00 GMT");
		noUrl.EnclosureUrl = null;
		// Both the null PubDate and the null EnclosureUrl are left out, wherever they come in the
		// batch; only "kept" is stored.
		save(database, noDate, episode("kept", "Tue, 04 Aug 2015 10:00:00 GMT"), noUrl);

		Cursor cursor = database.GetAllPodcastsForListView();

		assertEquals(1, cursor.getCount());
		assertEquals("kept", database.GetPodcastFromCursor(cursor, 0).getTitle());
	}

	@Test
	public void versionChangeDropsSavedEpisodes() {
		save(database, episode("one", "Tue, 04 Aug 2015 10:00:00 GMT"));
		SQLiteDatabase db = database.GetWritableDatabase();

		// Any version change drops saved episodes, so the list falls back to the default episode.
		database.onUpgrade(db, 8, 9);

		Cursor cursor = database.GetAllPodcastsForListView();
		assertEquals(1, cursor.getCount());
		// The raw Title keeps its trailing space; only getTitle trims it.
		assertEquals("hope in Christ ", database.GetPodcastFromCursor(cursor, 0).Title);
	}
}

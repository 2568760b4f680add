/*
 * Stores episodes in one SQLite table and reads them back as Podcast objects. SavePodcast writes
 * one row per episode. GetAllPodcastsForListView returns every row newest first; when the table is
 * empty it first inserts a built-in default episode through StoreFirstPodcast.
 * GetPodcastFromCursor reads an episode from that list cursor by position and depends on its
 * column order, while GetPodcastWithUrl looks an episode up by enclosure URL and closes its own
 * cursor and database.
 */
package com.obvano.radio.episodes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvano.radio.episodes.Podcast;

public class PodcastDatabase extends SQLiteOpenHelper {

	// If you change the database schema, you must increment the database
	// version.
	private static final int DATABASE_VERSION = 9;
	private static final String DATABASE_NAME = "podcasts";
	/**
	 * These are the three display columns, which are also the second to fourth columns of the list
	 * projection, right after _ID.
	 */
	public static final String[] FROM_FOR_LIST_VIEW = {
			IDatabaseConstants.SHOW_TITLE, IDatabaseConstants.SHOW_SUBTITLE,
			IDatabaseConstants.SHOW_DATE };

	public PodcastDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Every column except the key is NOT NULL, so a row whose values lack any column or hold null
	 * for one is not stored, and insert returns -1.
	 */
	public void onCreate(SQLiteDatabase db) {

		String query = "CREATE TABLE " + IDatabaseConstants.TABLE_NAME + " ("
				+ IDatabaseConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ IDatabaseConstants.SORT_DATE + " DATETIME NOT NULL, " + IDatabaseConstants.TITLE
				+ " TEXT NOT NULL, " + IDatabaseConstants.SUBTITLE
				+ " TEXT NOT NULL, " + IDatabaseConstants.SUMMARY
				+ " TEXT NOT NULL, " + IDatabaseConstants.PUB_DATE
				+ " TEXT NOT NULL, " + IDatabaseConstants.DURATION
				+ " TEXT NOT NULL, " + IDatabaseConstants.IMAGE_URL
				+ " TEXT NOT NULL, " + IDatabaseConstants.ENCLOSURE_URL
				+ " TEXT NOT NULL, " + IDatabaseConstants.ENCLOSURE_TYPE
				+ " TEXT NOT NULL, " + IDatabaseConstants.SHOW_TITLE
				+ " TEXT NOT NULL, " + IDatabaseConstants.SHOW_SUBTITLE
				+ " TEXT NOT NULL, " + IDatabaseConstants.SHOW_DATE
				+ " TEXT NOT NULL);";

		db.execSQL(query);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The upgrade policy is to discard the data and start over
		db.execSQL("DROP TABLE IF EXISTS " + IDatabaseConstants.TABLE_NAME);
		// Dropping and recreating the table loses every saved episode, so the next list query
		// falls back to the default episode.
		onCreate(db);
	}

	public SQLiteDatabase GetWritableDatabase() {
		return getWritableDatabase();
	}

	public void CloseDatabase(SQLiteDatabase database) {
		database.close();
	}

	/**
	 * The caller supplies and closes the writable database, so several saves can share one
	 * connection. The eight raw fields are copied as they are, and the four derived values come
	 * from Podcast's getters.
	 */
	public void SavePodcast(SQLiteDatabase db, Podcast podcast) {

		ContentValues values = new ContentValues();
		values.put(IDatabaseConstants.TITLE, podcast.Title);
		values.put(IDatabaseConstants.SUBTITLE, podcast.Subtitle);
		values.put(IDatabaseConstants.SUMMARY, podcast.Summary);
		values.put(IDatabaseConstants.PUB_DATE, podcast.PubDate);
		values.put(IDatabaseConstants.DURATION, podcast.Duration);
		values.put(IDatabaseConstants.IMAGE_URL, podcast.ImageUrl);
		values.put(IDatabaseConstants.ENCLOSURE_URL, podcast.EnclosureUrl);
		values.put(IDatabaseConstants.ENCLOSURE_TYPE, podcast.EnclosureType);
		values.put(IDatabaseConstants.SHOW_TITLE, podcast.getTitle());
		values.put(IDatabaseConstants.SHOW_SUBTITLE, podcast.getSubtitle());
		values.put(IDatabaseConstants.SHOW_DATE, podcast.getDate());
		values.put(IDatabaseConstants.SORT_DATE, podcast.getDateSortable());

		db.insert(IDatabaseConstants.TABLE_NAME, null, values);
	}

	public Cursor GetAllPodcastsForListView() {
		String[] PROJECTION = new String[] { IDatabaseConstants._ID,
				IDatabaseConstants.SHOW_TITLE, IDatabaseConstants.SHOW_SUBTITLE,
				IDatabaseConstants.SHOW_DATE, IDatabaseConstants.TITLE,
				IDatabaseConstants.SUBTITLE, IDatabaseConstants.SUMMARY,
				IDatabaseConstants.PUB_DATE, IDatabaseConstants.DURATION,
				IDatabaseConstants.IMAGE_URL, IDatabaseConstants.ENCLOSURE_URL,
				IDatabaseConstants.ENCLOSURE_TYPE };
		
		// Rows come newest first by SORT_DATE, and the cursor is returned open for the caller to
		// close.
		Cursor cursor = getReadableDatabase().query(IDatabaseConstants.TABLE_NAME,
				PROJECTION, null, null,
				null, null, IDatabaseConstants.SORT_DATE + " DESC");
		// On an empty table the default episode is inserted and the query is repeated; with a
		// single row, the missing ORDER BY changes nothing.
		if(cursor.getCount() == 0)
		{
			cursor.close();
			StoreFirstPodcast();
			cursor = getReadableDatabase().query(IDatabaseConstants.TABLE_NAME, PROJECTION, null, null,
					null, null, null);
		}
		
		return cursor;
	}

	public Podcast GetPodcastWithUrl(String podcastUrl) {

		Podcast podcast = null;
		String[] PROJECTION = new String[] { IDatabaseConstants.TITLE,
				IDatabaseConstants.SUBTITLE, IDatabaseConstants.SUMMARY,
				IDatabaseConstants.PUB_DATE, IDatabaseConstants.DURATION,
				IDatabaseConstants.IMAGE_URL, IDatabaseConstants.ENCLOSURE_URL,
				IDatabaseConstants.ENCLOSURE_TYPE };

		// The URL is passed as a bound argument, so quotes in it need no escaping, and
		// String.valueOf turns a null URL into the text null.
		String where = IDatabaseConstants.ENCLOSURE_URL + "=?";
		String[] whereArgs = new String[] { String.valueOf(podcastUrl) };
		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor =  db.query(IDatabaseConstants.TABLE_NAME, PROJECTION, where, whereArgs, null, null, null);

		// Only the first match is used if several rows share the URL, and null is returned when
		// none matches. Both branches close the cursor and the database.
		if (cursor.moveToFirst()) {
			podcast = new Podcast();
			podcast.Title = cursor.getString(0);
			podcast.Subtitle = cursor.getString(1);
			podcast.Summary = cursor.getString(2);
			podcast.PubDate = cursor.getString(3);
			podcast.Duration = cursor.getString(4);
			podcast.ImageUrl = cursor.getString(5);
			podcast.EnclosureUrl = cursor.getString(6);
			podcast.EnclosureType = cursor.getString(7);
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}

		return podcast;
	}

	/**
	 * Indexes 4 to 11 are the episode fields of the GetAllPodcastsForListView projection, after
	 * _ID and the three display columns. A position out of range returns null, and the cursor is
	 * moved but left open.
	 */
	public Podcast GetPodcastFromCursor(Cursor cursor, int index) {
		Podcast podcast = null;
		if (cursor.moveToPosition(index)) {
			podcast = new Podcast();
			podcast.Title = cursor.getString(4);
			podcast.Subtitle = cursor.getString(5);
			podcast.Summary = cursor.getString(6);
			podcast.PubDate = cursor.getString(7);
			podcast.Duration = cursor.getString(8);
			podcast.ImageUrl = cursor.getString(9);
			podcast.EnclosureUrl = cursor.getString(10);
			podcast.EnclosureType = cursor.getString(11);
		}

		return podcast;
	}
	
	/**
	 * Saves a fixed episode through its own writable connection and closes that connection
	 * afterwards; the list query calls it when it finds no rows.
	 */
	public void StoreFirstPodcast()
	{
		Podcast podcast = new Podcast();

		podcast.Title = "hope in Christ ";
		podcast.Subtitle = "hope in Christ ";
		podcast.Summary = "Broadcasting the Adventist hope in Christ to the hardest-to-reach people groups of the world in their own languages.";
		podcast.PubDate = "Rejoicing in hope Rom 12:12 ";
		podcast.Duration = "00:29:02";
		podcast.ImageUrl = ".";
		podcast.EnclosureUrl = "http://feedproxy.google.com/~r/TIRAD_AWR/~5/UUGLg5s1ino/TIRAD_AWRX_20150804_3.mp3";
		podcast.EnclosureType = "audio/mp3";

		SQLiteDatabase db = getWritableDatabase();
		SavePodcast(db, podcast);
		db.close();

	}
}

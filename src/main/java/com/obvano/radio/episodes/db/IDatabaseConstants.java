/*
 * Names the SQLite table and the column names used by the database helper's create, insert and
 * query code. BaseColumns adds the _ID key column, and the SHOW_ columns hold display text kept
 * next to the raw episode fields.
 */
package com.obvano.radio.episodes.db;

import android.provider.BaseColumns;

public interface IDatabaseConstants extends BaseColumns {

	public static final String TABLE_NAME = "episodes";
	
	public static final String SORT_DATE = "sort_date";
	public static final String TITLE = "title";
	public static final String SUBTITLE = "subtitle";
	public static final String SUMMARY = "summary";
	public static final String DURATION = "duration";
	public static final String IMAGE_URL = "image_url";
	public static final String ENCLOSURE_URL = "enclosure_url";
	public static final String ENCLOSURE_TYPE = "enclosure_type";
	public static final String PUB_DATE = "pub_date";
	public static final String SHOW_TITLE = "show_title";
	public static final String SHOW_SUBTITLE = "show_subtitle";
	public static final String SHOW_DATE = "show_date";
}

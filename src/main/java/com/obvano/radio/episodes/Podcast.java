package com.obvano.radio.episodes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One episode, an RSS item with its fields as given. The getters give what the episode list shows
 * and sorts by; each gives null for a null field.
 */
public class Podcast {

	public String Title;
	public String Subtitle;
	public String Summary;
	public String PubDate;
	public String Duration;
	public String ImageUrl;
	public String EnclosureUrl;
	public String EnclosureType;

	public String getTitle() {
		return Title == null ? null : Title.trim();
	}

	public String getSubtitle() {
		return Subtitle == null ? null : Subtitle.trim();
	}

	/**
	 * PubDate as a short date, such as "04 Aug 2015"; a PubDate that does not parse is given as it is.
	 */
	public String getDate() {
		Date date = parsePubDate();
		return date == null ? PubDate : format("dd MMM yyyy", date);
	}

	/**
	 * PubDate as "yyyy-MM-dd HH:mm:ss" in UTC, which sorts as text in date order; "" when it does not
	 * parse, so that the episode sorts last.
	 */
	public String getDateSortable() {
		if (PubDate == null)
			return null;
		Date date = parsePubDate();
		return date == null ? "" : format("yyyy-MM-dd HH:mm:ss", date);
	}

	/** PubDate read as an RFC 822 date, as RSS gives it; null when it is null or does not parse. */
	private Date parsePubDate() {
		if (PubDate == null)
			return null;
		try {
			return utc("EEE, dd MMM yyyy HH:mm:ss zzz").parse(PubDate.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(String pattern, Date date) {
		return utc(pattern).format(date);
	}

	private static SimpleDateFormat utc(String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat;
	}
}

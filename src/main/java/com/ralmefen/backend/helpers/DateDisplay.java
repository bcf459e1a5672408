/*
 * Wraps one instant and renders it as locale date, time, day-month, hour-minute, relative-day and
 * countdown text. Each constructor stores the date and then calls initFormats, which reads the
 * system date format and 24-hour setting from the given Context, or from
 * BaseActivity.getBaseInstance2() when none is passed. buildPatterns then derives a day-month
 * format from that date pattern. Instances come only from the static factories, and the formatting
 * methods use the settings captured at construction.
 */
package com.ralmefen.backend.helpers;

import android.content.Context;
import android.content.res.Resources;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.R;
import com.ralmefen.backend.helpers.time.DateUtils2;
import com.ralmefen.backend.helpers.time.TimeUtils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateDisplay {
	private Date date;
	private Format dateFormat;
	private Format dayMonthFormat;
	private Boolean is24Hour;
	private Calendar calendar;

	private DateDisplay(long dateInMillis) {
		this.date = new Date(dateInMillis);
		initFormats(BaseActivity.getBaseInstance2());
	}

	private void initFormats(Context context) {
		dateFormat = android.text.format.DateFormat.getDateFormat(context);
		is24Hour = android.text.format.DateFormat.is24HourFormat(context);
		calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTime(date);

		buildPatterns();
	}

	private void buildPatterns() {
		// The cast requires the platform date format to be a SimpleDateFormat, since its localized
		// pattern is needed to strip the year.
		SimpleDateFormat dateFormat = (SimpleDateFormat) this.dateFormat;
		String pattern = dateFormat.toLocalizedPattern();
		String separator = separatorFor(pattern);
		// strips the year and its separator, leaving only day and month
		String dayMonthPattern = pattern.replaceAll("yyyy" + separator, "")
				.replaceAll(separator + "yyyy", "")
				.replaceAll("y" + separator, "")
				.replaceAll(separator + "y", "");
		// Example: "dd/MM/yyyy" has separator "/", so "/yyyy" is removed and the day-month pattern
		// becomes "dd/MM".
		dayMonthFormat = new SimpleDateFormat(dayMonthPattern);

	}

	private String separatorFor(String pattern) {
		// Removing the letters d, m and y leaves only separator characters, so "dd/MM/yyyy"
		// becomes "//".
		String removed = pattern.toLowerCase().replace("m", "").replace("y", "").replace("d", "");
		// The pattern must leave at least two separator characters, or charAt(1) throws.
		char separator = removed.charAt(1);
		return String.valueOf(separator);
	}

	private DateDisplay(long dateInMillis, Context context) {
		this.date = new Date(dateInMillis);
		initFormats(context);
	}

	private DateDisplay(Date date) {
		this.date = date;
		initFormats(BaseActivity.getBaseInstance2());
	}

	private DateDisplay(Date date, Context context) {
		this.date = date;
		initFormats(context);
	}

	public static DateDisplay now() {
		// The time goes through whole seconds, so any milliseconds of the current moment are
		// dropped.
		return new DateDisplay(TimeUtils.currentSeconds() * 1000L);
	}

	public static DateDisplay ofMillis(long dateInMillis) {
		return new DateDisplay(dateInMillis);
	}

	public static DateDisplay ofSeconds(long seconds) {
		// The long operand keeps the multiplication in long arithmetic.
		return new DateDisplay(seconds * 1000);
	}

	public static DateDisplay ofSeconds(long seconds, Context context) {
		return new DateDisplay(seconds * 1000, context);
	}

	/**
	 * Only the hour and minute are replaced, so today's date and the current seconds and
	 * milliseconds are kept.
	 */
	public static DateDisplay atTime(int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		return new DateDisplay(calendar.getTime());
	}

	public static DateDisplay atTime(int hour, int minute, Context context) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		return new DateDisplay(calendar.getTime(), context);
	}

	public static DateDisplay tomorrowAt(int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		// Adds a fixed 86,400,000 ms to today's hour and minute. The int product fits without
		// overflow.
		return new DateDisplay(calendar.getTime().getTime() + 24 * 60 * 60 * 1000);
	}

	public String formatDayMonth() {
		return dayMonthFormat.format(date);
	}

	/**
	 * Works in whole seconds. Example: a date 90 seconds ahead passes diff 90 to the rounded
	 * formatter, while zero or a past date gives "-".
	 */
	public String timeUntil() {
		long dateInSeconds = date.getTime() / 1000L;
		long now = TimeUtils.currentSeconds();
		long diff = (dateInSeconds - now);

		if (diff > 0) {
			return TimeUtils.formatDurationRounded(diff, false);
		} else {
			return "-";
		}
	}

	@Override
	public String toString() {
		return formatDate() + " " + formatTime();
	}

	public String formatDate() {
		return dateFormat.format(date);
	}

	/**
	 * Builds a new formatter on each call, and uses the default locale for the AM/PM marker.
	 */
	public String formatTime() {
		if (is24Hour) {
			return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date);
		} else {
			return new SimpleDateFormat("hh:mm:ss a", Locale.getDefault()).format(date);
		}
	}

	/**
	 * Today's dates show only hour and minute. Any other date gets the tomorrow string appended.
	 */
	public String formatRelative(Resources res) {
		if (isToday()) {
			return formatHourMinute();
		} else {
			return formatHourMinute() + ", " + res.getString(R.string.tomorrow);
		}
	}

	public boolean isToday() {
		return DateUtils2.isSameDay(date, new Date());
	}

	public String formatHourMinute() {
		if (is24Hour) {
			return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
		} else {
			return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date);
		}
	}
}

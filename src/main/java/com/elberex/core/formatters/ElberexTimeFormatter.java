/*
 * Turns second counts into display strings for training and test timers, taking plural and label
 * text from Android resources. Both test timer methods use timeComponentsFrom, which splits
 * seconds into zero-padded parts held in Time.
 */
package com.elberex.core.formatters;

import android.content.res.Resources;

import com.elberex.core.R;

public class ElberexTimeFormatter implements TimeFormatter {

	private Resources resources;

	public ElberexTimeFormatter(Resources resources) {
		this.resources = resources;
	}

	@Override
	public String formatTrainingUserTime(int seconds, int totalTime) {
		final int minutes = seconds / 60;
		final int leftoverSeconds = seconds % 60;

		final int minutesTime = totalTime / 60;

		// The unit follows the track length, not the position: totalTime 45 with seconds 30 gives
		// "30", while totalTime 300 with seconds 75 gives "1".
		if (minutesTime == 0) {
			return String.valueOf(leftoverSeconds);
		} else {
			return String.valueOf(minutes);
		}
	}

	@Override
	public String formatTrainingTotalTime(int time) {
		final int minutes = time / 60;
		final int seconds = time % 60;

		// Only one unit is shown; 90 seconds yields the minutes plural for 1, and the 30 leftover
		// seconds are dropped.
		if (minutes == 0) {
			return resources.getQuantityString(R.plurals.common_android_cour_page_of_the_seconds_hint_text, seconds, seconds);
		} else {
			return resources.getQuantityString(R.plurals.common_android_cour_page_of_the_minutes_hint_text, minutes, minutes);
		}
	}

	@Override
	public String formatTimerTest(long seconds) {
		final Time time = timeComponentsFrom(seconds);

		// A true result means no hours part, so this branch prints mm:ss; 3725 seconds takes the
		// else branch and gives 01:02:05.
		if (time.hasHours()) {
			return String.format("%1$s:%2$s", time.minutes, time.seconds);
		} else {
			return String.format("%1$s:%2$s:%3$s", time.hours, time.minutes, time.seconds);
		}
	}

	@Override
	public String formatRemainingTimerTest(long seconds) {
		Time time = timeComponentsFrom(seconds);

		if (time.hasHours()) {
			return String.format("%1$s %2$s:%3$s", resources.getString(R.string.common_remaining_time_text),
				time.minutes, time.seconds);
		} else {
			return String.format("%1$s %2$s:%3$s:%4$s", resources.getString(R.string.common_remaining_time_text),
				time.hours, time.minutes, time.seconds);

		}
	}

	@Override
	public String roundIntoMinutes(long seconds) {
		final long remain = seconds % 60;
		// Rounds half up at 30 seconds: 89 gives 1, while 90 gives (90 - 30 + 60) / 60 = 2.
		if (remain < 30) {
			return String.valueOf((seconds - remain) / 60);
		} else {
			return String.valueOf((seconds - remain + 60) / 60);
		}
	}

	public Time timeComponentsFrom(long seconds) {
		Long hours = seconds / 3600;
		Long minutes = (seconds % 3600) / 60;
		Long sec = seconds % 60;

		// Zero hours become an empty string rather than "00", and ten or more print unpadded, so
		// 36000 seconds gives "10".
		String hoursStr = (hours >= 10) ? String.valueOf(hours) : (hours > 0) ?
			"0" + hours : "";
		String minutesStr = (minutes >= 10) ? String.valueOf(minutes) : "0" + minutes;
		String secondsStr = (sec >= 10) ? String.valueOf(sec) : "0" + sec;
		return new Time(hoursStr, minutesStr, secondsStr);
	}

	private class Time {
		private String hours;
		private String minutes;
		private String seconds;

		public Time(String hours, String minutes, String seconds) {
			this.hours = hours;
			this.minutes = minutes;
			this.seconds = seconds;
		}

		// true when there is no hours part to show
		public boolean hasHours() {
			return hours.equals("00") || hours.isEmpty();
		}
	}

}

package com.elberex.core.formatters;

/**
 * Formats second counts into display strings for trainings and test timers.
 */
public interface TimeFormatter {

	/**
	 * Форматирует время в формат "мм:сс" или "чч:мм:сс"
	 *
	 * @param seconds время в сек
	 */
	String formatTimerTest(long seconds);

	/**
	 * Отображение текущей позиции пользователя
	 *
	 * @param seconds время в сек
	 * @param totalSeconds общее время трека
	 * @return отображаемое значение
	 */
	String formatTrainingUserTime(int seconds, int totalSeconds);

	/**
	 * Отображение полного времени трека
	 *
	 * @param time время в сек
	 */
	String formatTrainingTotalTime(int time);

	/**
	 * Like formatTimerTest, but prefixed with the remaining-time label.
	 */
	String formatRemainingTimerTest(long seconds);

	/**
	 * Converts seconds into whole minutes, rounded to the nearest minute, as text.
	 */
	String roundIntoMinutes(long time);

}

package com.elberex.core.events;

import org.jetbrains.annotations.NotNull;

/**
 * Интерфейс для хранения "шины" с наблюдателями за событиями
 */
public interface AppEventBus {

	/**
	 * Диспатчит событие всем наблюдателям
	 *
	 * @param action событие
	 */
	void fireEvent(@NotNull AppEvent action);

	/**
	 * Диспатчит событие всем наблюдателям на UI потоке
	 *
	 * @param action событие
	 */
	void fireEventOnUiThread(@NotNull AppEvent action);

	/**
	 * Добавляет наблюдателя
	 *
	 * @param listener наблюдатель
	 */
	void addListener(@NotNull AppEventListener listener);

	/**
	 * Удаляет наблюдателя
	 *
	 * @param listener наблюдатель
	 */
	void removeListener(@NotNull AppEventListener listener);

	/**
	 * Удаляет всех наблюдателей
	 */
	void removeAllListener();

	/**
	 * Удаляет наблюдателей по классу
	 *
	 * @param cl класс
	 */
	void removeListenersByClass(@NotNull Class<?> cl);

}

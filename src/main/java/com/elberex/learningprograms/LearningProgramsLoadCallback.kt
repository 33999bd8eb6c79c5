package com.elberex.learningprograms

import com.elberex.core.data.ComponentData

/**
 * Hooks for the stages of a load: start, data or error, then stop.
 */
public interface LearningProgramsLoadCallback {

    /**
     * Обработчик загрузки данных
     */
    fun setData(
            list: List<ComponentData>,
            header: ComponentData,
            programProgressComponent: ComponentData,
            ratingComponent: ComponentData
    )

    /**
     * Обработчик начала загрузки
     */
    fun startLoading()

    /**
     * Обработчик завершения загрузки
     */
    fun stopLoading()

    /**
     * Обработчик ошибки
     */
    fun showError(error: Throwable)
}

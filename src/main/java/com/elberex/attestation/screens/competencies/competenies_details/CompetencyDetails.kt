package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings

/**
 * Информация о тесте, отображаемая на экране детальной информации о тесте "Мои тесты -> Компетенции".
 */
class CompetencyDetails(

    /**
     * Имя теста.
     */
    val name: String,

    /**
     * Описание компетенции.
     */
    val description: String,

    /**
     * Количество вопросов в тесте.
     */
    val questionCount: Int,

    /**
     * Лимит времени на прохождении теста.
     */
    val timeLimit: Int,

    /**
     * Номер текущей попытки.
     */
    val currentTurn: Int,

    /**
     * Общее количество попыток.
     */
    val turnsCount: Int,

    val isNew: Boolean,

    /**
     * Настройки теста.
     */
    val testSettings: CompetenciesTestSettings?,

    /**
     * Добавлен ли элемент в список избранного.
     */
    var isFavorite: Boolean
)

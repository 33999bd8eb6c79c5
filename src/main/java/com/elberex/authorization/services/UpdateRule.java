package com.elberex.authorization.services;

/**
 * Класс возвращаемой информации
 * Используется для реакции на результат проверки на наличие обновления
 */
public enum UpdateRule {
    SHOULD_UPDATE,
    NO_UPDATE,
}

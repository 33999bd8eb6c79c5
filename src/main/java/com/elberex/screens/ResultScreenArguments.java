package com.elberex.screens;

/**
 * Аргументы с результатом работы экрана, передаются в presenter экрана
 * через {@link Screen#setResultArguments(ResultScreenArguments)}.
 */
public class ResultScreenArguments {}

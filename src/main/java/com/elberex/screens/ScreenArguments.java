package com.elberex.screens;

/**
 * Аргументы типа ScreenArguments доставляются в экран через {@link Screen#setArguments(ScreenArguments)},
 * то есть через presenter этого экрана {@link com.elberex.screens.types.base.presenter.Presenter}.
 */
public interface ScreenArguments {}

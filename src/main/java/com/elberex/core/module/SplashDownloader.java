package com.elberex.core.module;

import androidx.annotation.NonNull;

import com.elberex.core.services.synchronization.UpdateListener;

/**
 * Runs loading during the splash screen and reports progress through the listener.
 */
@Deprecated
public interface SplashDownloader {

	/**
	 * Выполняет загрузку во время splash экрана
	 */
	void loadOnSplash(@NonNull UpdateListener updateListener);

}

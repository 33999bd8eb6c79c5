/*
 * Gates an action behind a confirmation dialog when the device is on a mobile connection and the
 * configuration enables internet warnings. Otherwise the action runs at once, as if OK had been
 * pressed, so callers put their work in the listener either way.
 */
package com.elberex.core.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.elberex.core.R;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.network.NetworkStateProvider;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import javax.inject.Inject;

public class NetworkDialogWrapper {

	private final ConfigurationManager configurationManager;
	private final NetworkStateProvider networkStateProvider;

	@Inject
	public NetworkDialogWrapper(ConfigurationManager configurationManager, NetworkStateProvider networkStateProvider) {
		this.configurationManager = configurationManager;
		this.networkStateProvider = networkStateProvider;
	}

	/**
	 * Показывает диалог при использовании мобильной сети
	 *
	 * @param context контекст для показа диалога
	 * @param message сообщение в диалоге
	 * @param listener событие при нажатии на yes
	 */
	public void showNetworkDialog(final Context context, @StringRes int message, DialogInterface.OnClickListener listener) {
		final boolean isInternetWarning = configurationManager.getConfiguration().isInternetWarningEnabled();
		if (networkStateProvider.isConnectedMobile() && isInternetWarning) {
			final AlertDialog.Builder alertDialog = new MaterialAlertDialogBuilder(context);
			alertDialog.setTitle(R.string.common_3g_connection_limit_alert_title);
			alertDialog.setMessage(message);
			alertDialog.setPositiveButton(android.R.string.ok, listener);
			// Cancel has no listener, so declining only dismisses the dialog and the action never
			// runs.
			alertDialog.setNegativeButton(android.R.string.cancel, null);
			alertDialog.show();
		} else {
			// The listener receives a null dialog here, so it must not rely on its DialogInterface
			// argument.
			listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
		}
	}
}

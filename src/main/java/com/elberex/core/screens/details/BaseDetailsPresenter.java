/*
 * Drives a details screen through its loading, remote refresh and empty states. showed() clears
 * the loaded flag and calls reloadData(), which runs the subclass's loadData() inside a Single and
 * handles the result on the Android main thread. If local data is missing and no fetch has
 * succeeded yet, it shows the placeholder and calls receiveData(). The subclass reports back
 * through onReceiveSuccess(), which reloads, or onReceiveFailed(), which shows the refresh button.
 * When a successful fetch still yields no data, the screen switches to its empty state with
 * support options.
 */
package com.elberex.core.screens.details;

import com.elberex.core.app.BaseApp;
import com.elberex.core.screens.BaseRouter;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.configuration.ConfigurationModule;
import com.elberex.core.services.configuration.data.ConfigurationBean;
import com.elberex.core.utils.StringUtils;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class BaseDetailsPresenter
        <ROUTER extends BaseRouter, VIEW extends BaseDetailsView, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments>
        extends Presenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS> {

    private boolean isDataLoaded;
    private boolean messagesEnabled;
    /**
     * Resolved once when the presenter is constructed, from the application assembly, so the
     * application must be set up before any presenter is built.
     */
    private final ConfigurationManager configurationManager =
            BaseApp.getApplication().getAssembly().getInstance(ConfigurationManager.class);

    /**
     * True only after the latest receiveData() succeeded, and false at first and after a failure.
     * This lets reloadData() tell "not fetched yet" apart from "fetched but still empty".
     */
    private boolean isActual;

    @Override
    public void showed() {
        super.showed();
        isDataLoaded = false;
        reloadData();
    }

    public void reloadData() {
        addDisposable(Single.create(emitter -> {
            // Skips loadData() while data is already loaded, so repeated reloads reuse the result
            // until showed() or needReload() clears the flag.
            if (!isDataLoaded()) {
                isDataLoaded = loadData();
            }
            emitter.onSuccess(isDataLoaded);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe((o, throwable) -> {
            getView().hidePlaceHolder();
            if (isDataLoaded()) {
                onDataLoaded();
                getView().onDataLoaded();
            } else if (!isActual) {
                getView().showPlaceHolder();
                receiveData();
            } else {
                getView().onDataNotLoaded();
                onDataInvalid();
            }
        }));
    }

    private void showSupport() {
        final ConfigurationModule supportModuleConfiguration = configurationManager.getSupportModuleConfiguration("messages");
        final ConfigurationBean configurationBean = configurationManager.getConfiguration();
        // Messages need the module to be present and available and a support mail to be set. This
        // flag also decides what onSupportClick() opens, and it stays false until this method has
        // run, so earlier clicks go to the contacts screen.
        messagesEnabled = supportModuleConfiguration != null
                && supportModuleConfiguration.isAvailable()
                && !StringUtils.isEmpty(configurationBean.support.mail);
        boolean contactsEnabled = !StringUtils.isEmpty(configurationBean.support.phone);
        boolean showFaqLink = !StringUtils.isEmpty(configurationBean.support.faq);
        // The button is shown if any one of messages, phone or FAQ is available; otherwise only
        // the text remains.
        if (messagesEnabled || contactsEnabled || showFaqLink)
            getView().showSupportButton();
        else getView().hideSupportButtons();
    }

    protected abstract boolean loadData();

    protected void needReload() {
        isDataLoaded = false;
    }

    protected boolean isDataLoaded() {
        return isDataLoaded;
    }

    protected void onDataLoaded() {

    }

    public void onDataInvalid() {
        getView().setTitleNothingHere();
        showSupport();
    }

    public void onSupportClick() {
        if (messagesEnabled) {
            getRouter().startSupportScreen();
        } else {
            getRouter().startContactsScreen();
        }
    }

    public void onRefreshClick() {
        receiveData();
    }

    protected abstract void receiveData();

    public void onReceiveSuccess() {
        isActual = true;
        reloadData();
    }

    public void onReceiveFailed() {
        isActual = false;
        getView().showRefreshButton();
    }
}

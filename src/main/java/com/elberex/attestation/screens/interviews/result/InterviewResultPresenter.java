/*
 * Fills the result view once it is created with the stored user's first name, the name carried in
 * the screen arguments and, when there is no network connection, the sync notice. A tap on the end
 * button sends the user back to the home screen through the router.
 */
package com.elberex.attestation.screens.interviews.result;

import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.core.data.user.UserStorage;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

import javax.inject.Inject;

public class InterviewResultPresenter extends Presenter<AttestationAndroidRouter, InterviewResultAndroidView, Interactor, InterviewResultArguments> {

    private final UserStorage userStorage;
    private final NetworkStateProvider networkStateProvider;

    @Inject
    public InterviewResultPresenter(UserStorage userStorage,
                                    NetworkStateProvider networkStateProvider) {
        this.userStorage = userStorage;
        this.networkStateProvider = networkStateProvider;
    }

    @Override
    public void viewCreated() {
        super.viewCreated();
        getView().showUserName(userStorage.getUser().getFirstName());
        getView().showDescription(getArguments().getName());

        // Connectivity is checked only once, at view creation, so the notice does not change if
        // the connection comes back later.
        if(!networkStateProvider.isConnected())getView().showSyncText();
    }

    public void onEndClick(){
        getRouter().goBackToHome();
    }
}

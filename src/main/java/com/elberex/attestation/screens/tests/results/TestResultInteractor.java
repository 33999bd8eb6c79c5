/*
 * Data access for the test result screen. It fetches a test, its statistic and the current user's
 * id for the presenter, each through its injected provider or storage.
 */
package com.elberex.attestation.screens.tests.results;

import com.elberex.attestation.data.db.test_statistic.TestStatistic;
import com.elberex.attestation.data.db.tests.Test;
import com.elberex.attestation.data.providers.test.TestProvider;
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider;
import com.elberex.core.data.user.UserStorage;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

/**
 * Interactor for the test result screen
 *
 */
public class TestResultInteractor extends Interactor {

    private TestStatisticProvider mTestStatisticProvider;
    private TestProvider mTestProvider;
    private UserStorage userStorage;
    private KeyValueStore appStore;

    @Inject
    public TestResultInteractor(
            TestStatisticProvider testStatisticProvider,
            TestProvider testProvider,
            UserStorage userStorage,
            KeyValueStore appStore
    ) {
        this.mTestStatisticProvider = testStatisticProvider;
        this.mTestProvider = testProvider;
        this.userStorage = userStorage;
        this.appStore = appStore;
    }

    public TestStatistic getTestStatistic(int id) {
        // Uses getOrCreate, unlike the answer grid's getTestStatistic, which uses getObject.
        return mTestStatisticProvider.getOrCreate(id);
    }

    public Test getTest(int testId) {
        return mTestProvider.getObject(testId);
    }

    public int getUserId() {
        // Reads the id from the stored user on each call, so it depends on a user being present in
        // storage.
        return userStorage.getUser().getId();
    }

}

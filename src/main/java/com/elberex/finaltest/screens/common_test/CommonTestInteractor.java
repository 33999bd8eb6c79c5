/*
 * Declares what a test screen's interactor must supply: starting a session for a given test
 * number, loading that test, counting turns, and ending the session, either directly or through a
 * variant that takes a flag and reports completion to an OnEndSessionListener.
 */
package com.elberex.finaltest.screens.common_test;

import com.elberex.finaltest.data.common.McqOptionItem;
import com.elberex.finaltest.data.common.TestCommon;
import com.elberex.screens.types.base.interactor.Interactor;

import java.util.List;
import java.util.Map;

public abstract class CommonTestInteractor extends Interactor {

    public abstract void startSession(int finalTest);

    public abstract void endSession(TestCommon test, Map<Integer, List<McqOptionItem>> answers, int currentTurnsCount);
    public abstract void endSessionOnce(boolean once, TestCommon test, Map<Integer, List<McqOptionItem>> answers,
                                        int currentTurnsCount, OnEndSessionListener onEndSessionListener);

    public abstract TestCommon getTest(int finalTest);

    public abstract int incrementTurnsCount(int count);
}

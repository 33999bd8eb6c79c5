/*
 * Mutable holder for the outcome of one sync pass. It records whether user results for tests and
 * for interviews were sent, the integer-keyed change maps for tests and interviews, and any
 * exception caught on the send or receive side. The constructor sets every field, and each field
 * can be replaced through its setter.
 */
package com.elberex.attestation.sync;

import java.util.Map;

@SuppressWarnings("WeakerAccess")
class SyncState {
    /**
     * Both flags hold whatever the constructor or setter receives. Nothing here derives them from
     * the maps or exceptions, so callers must keep them consistent.
     */
    private boolean isUserResultsForTestSended;
    private boolean isUserResultsForInterviewsSended;
    /**
     * The maps are stored by reference, so edits the caller makes after construction show through
     * the getters. Either map may be null.
     */
    private Map<Integer, Change> testsChanges;
    private Map<Integer, Change> interviewsChanges;
    /**
     * A null exception means no failure was recorded for that direction. Send and receive failures
     * are kept in separate fields, so one never overwrites the other.
     */
    private Exception sendException;
    private Exception receiveException;

    public boolean isUserResultsForTestSended() {
        return isUserResultsForTestSended;
    }

    public void setUserResultsForTestSended(boolean userResultsForTestSended) {
        isUserResultsForTestSended = userResultsForTestSended;
    }

    public boolean isUserResultsForInterviewsSended() {
        return isUserResultsForInterviewsSended;
    }

    public void setUserResultsForInterviewsSended(boolean userResultsForInterviewsSended) {
        isUserResultsForInterviewsSended = userResultsForInterviewsSended;
    }

    public Map<Integer, Change> getTestsChanges() {
        return testsChanges;
    }

    public void setTestsChanges(Map<Integer, Change> testsChanges) {
        this.testsChanges = testsChanges;
    }

    public Map<Integer, Change> getInterviewsChanges() {
        return interviewsChanges;
    }

    public void setInterviewsChanges(Map<Integer, Change> interviewsChanges) {
        this.interviewsChanges = interviewsChanges;
    }

    public Exception getSendException() {
        return sendException;
    }

    public void setSendException(Exception sendException) {
        this.sendException = sendException;
    }

    public Exception getReceiveException() {
        return receiveException;
    }

    public void setReceiveException(Exception receiveException) {
        this.receiveException = receiveException;
    }

    /**
     * Arguments follow field order: the two sent flags, the tests map then the interviews map,
     * then the send and receive exceptions. Swapping the two booleans or the two maps still
     * compiles, so check call sites when editing.
     */
    public SyncState(boolean isUserResultsForTestSended, boolean isUserResultsForInterviewsSended, Map<Integer, Change> testsChanges, Map<Integer, Change> interviewsChanges, Exception sendException, Exception receiveException) {
        this.isUserResultsForTestSended = isUserResultsForTestSended;
        this.isUserResultsForInterviewsSended = isUserResultsForInterviewsSended;
        this.testsChanges = testsChanges;
        this.interviewsChanges = interviewsChanges;
        this.sendException = sendException;
        this.receiveException = receiveException;
    }
}

/*
 * View contract for attestation screens: it takes header data with a certificate-enabled flag,
 * shows scores as a maximum and a user value, and can hide the scores layout.
 */
package com.elberex.results.screens.attestation_common;

import com.elberex.core.data.MaterialListBean;
import com.elberex.screens.android.screen.base.AndroidView;

public abstract class AttestationView<P extends AttestationPresenter> extends AndroidView<P> {
    public abstract void setHeaderData(MaterialListBean bean, boolean isCertificateEnable);
    public abstract void setScores(int maxScores, int userScores);
    public abstract void hideScoresLayout();
}

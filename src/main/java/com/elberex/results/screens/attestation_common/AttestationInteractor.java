/*
 * Interactor base for attestation screens; subclasses return a refreshed MaterialListBean for a
 * given one.
 */
package com.elberex.results.screens.attestation_common;

import com.elberex.core.data.MaterialListBean;
import com.elberex.screens.types.base.interactor.Interactor;

public abstract class AttestationInteractor extends Interactor {
    public abstract MaterialListBean updateMaterial(MaterialListBean material);
}

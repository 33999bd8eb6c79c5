/*
 * Screen arguments carrying the MaterialListBean an attestation screen displays; it is set once
 * and never reassigned.
 */
package com.elberex.results.screens.attestation_common;

import com.elberex.core.data.MaterialListBean;
import com.elberex.screens.ScreenArguments;

public class AttestationArguments implements ScreenArguments {
    public final MaterialListBean material;

    public AttestationArguments(MaterialListBean material) {
        this.material = material;
    }
}

/*
 * Immutable, serializable pair of sizes for the sd and hd variants of a training.
 */
package com.elberex.core.data.api.dto.training;

import java.io.Serializable;

public class TrainingSize implements Serializable {

    public final long sd;
    public final long hd;

    public TrainingSize(long sd, long hd) {
        this.sd = sd;
        this.hd = hd;
    }

    public long getHd() {
        return hd;
    }

    public long getSd() {
        return sd;
    }
}

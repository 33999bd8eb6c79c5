/*
 * Holds three string constants naming the interview, test and competency links.
 */
package com.elberex.attestation;

public class AttestationModule {

    public final static String LINK_INTERVIEW = "interviews";
    public final static String LINK_TEST = "tests";
    public final static String LINK_COMPETENCIES = "competencies";
}

package com.elberex.conference_api;

public final class R {
    private R(){

    }

}

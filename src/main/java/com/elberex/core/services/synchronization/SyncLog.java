/*
 * Records wall-clock start and end times in milliseconds plus a file count; time() is their
 * difference once start() and end() have run.
 */
package com.elberex.core.services.synchronization;

class SyncLog {
    long startTime;
    long endTime;
    int files;

    void start() {
        startTime = System.currentTimeMillis();
    }

    void end() {
        endTime = System.currentTimeMillis();
    }

    void setNumOfFiles(int num) {
        files = num;
    }

    long time() {
        return endTime - startTime;
    }
}

/*
 * Counts down a budget in one-second ticks on the main thread and reports each tick to a listener.
 * startTimer enables counting and calls prepare, which stores the remaining time and subscribes to
 * an Rx interval. pause disposes that subscription and records TimeHandler's clock. resume
 * subtracts the elapsed clock difference and subscribes again. The timerDisposable null check
 * keeps at most one subscription alive at a time.
 */
package com.elberex.certification.screens.questions.base;

import com.elberex.core.di.annotations.MainThread;
import com.elberex.core.services.time.TimeHandler;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class TimeController {

    public interface OnTimeListener {
        void onTime(long time);
    }

    private long time;
    private long lastActiveTime;
    private Disposable timerDisposable;
    private boolean enabled = false;
    private final Scheduler mainThread;

    private final TimeHandler timeHandler;

    @Inject
    public TimeController(@MainThread Scheduler mainThread, TimeHandler timeHandler) {
        this.mainThread = mainThread;
        this.timeHandler = timeHandler;
    }

    private OnTimeListener listener;

    public void startTimer(long time) {
        enabled = true;
        prepare(time);
    }

    /**
     * With a subscription already running, only the remaining time is replaced. The interval's
     * zero initial delay makes the first tick arrive right away, so startTimer(60) reports 59
     * almost immediately.
     */
    public void prepare(long time) {
        this.time = time;
        if (timerDisposable != null) {
            return;
        }
        lastActiveTime = timeHandler.getTime();
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(mainThread)
                .subscribe(value -> onTime());
    }

    /**
     * While disabled, ticks are skipped without counting down. Otherwise, for example, time 1
     * becomes 0, the timer pauses, and the listener receives 0; a tick that finds time already at
     * 0 pauses and reports 0 as well.
     */
    private void onTime() {
        if (!isEnabled()) {
            return;
        }
        if (time <= 0) {
            pause();
            if (listener != null) {
                listener.onTime(time);
            }

        } else {
            time--;
            if (time <= 0) {
                pause();
            }
            if (listener != null) {
                listener.onTime(time);
            }
        }
    }

    public void pause() {
        // The timestamp is taken even when no subscription is running, so a repeated pause moves
        // it forward.
        lastActiveTime = timeHandler.getTime();
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    public void resume() {
        resume(true);
    }

    /**
     * Restarts only while time remains. With time 30 and a clock difference of 10 since the pause,
     * time becomes 20. Math.max clamps the result at 0, in which case prepare(0) subscribes and
     * the first tick pauses and reports 0. Passing false resumes without deducting anything.
     */
    public void resume(boolean calculateElapsed) {
        if (time > 0) {
            if (calculateElapsed) {
                time = Math.max(0, time - (timeHandler.getTime() - lastActiveTime));
            }
            prepare(time);
        }
    }

    public void setOnTimeListener(OnTimeListener onTimeListener) {
        this.listener = onTimeListener;
    }

    public long getTime() {
        return time;
    }

    /**
     * Setting false makes ticks no-ops while the interval subscription keeps running.
     */
    public void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

}

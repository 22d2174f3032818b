/*
 * Holds the state, config, listener and countdown shared by every measurement, and routes each
 * state change to a per-state handler. onStateChanged records the new state first and then calls
 * the handler for one of five measurement states; any other state is only recorded. Subclasses
 * supply the measuring, interrupted, analyzing and complete handlers and shutdown. The countdown
 * handler here starts or cancels a MeasurementCountdown, which counts secondsRemaining down
 * through the listener.
 */
package com.alteno.gammapixlibrary.measurement;

import android.os.CountDownTimer;

import com.alteno.gammapixlibrary.AppSettings;
import com.alteno.gammapixlibrary.EngineFactory;
import com.alteno.gammapixlibrary.d.Event;
import com.alteno.gammapixlibrary.d.StateId;

import java.util.concurrent.TimeUnit;

public abstract class BaseMeasurement {
    protected final MeasurementListener listener;
    protected StateId state = StateId.UNKNOWN;
    protected final EngineFactory engine;
    protected MeasurementConfig config;
    protected CountDownTimer countdownTimer;
    /**
     * Set in startCountdown and decremented by MeasurementCountdown on each tick.
     */
    protected int secondsRemaining;

    public BaseMeasurement(EngineFactory engine, MeasurementConfig config, MeasurementListener listener) {
        this.config = config;
        this.listener = listener;
        this.engine = engine;
    }

    /**
     * Synchronized together with MeasurementSession's synchronized methods that read state, one of
     * which is called from the license fetch thread.
     */
    protected synchronized void setState(StateId state) {
        this.state = state;
    }

    public void onStateChanged(StateId oldState, StateId newState, Event event) {
        setState(newState);
        if(newState == StateId.MEASURE_RADIATION_COUNTDOWN) {
            onCountdownState(event);
        }
        else if(newState == StateId.MEASURE_RADIATION) {
            onMeasuringState(event);
        }
        else if(newState == StateId.MEASURE_RADIATION_USER_INTERRUPTED) {
            onInterruptedState(event);
        }
        else if(newState == StateId.MEASURE_RADIATION_ANALYZING) {
            onAnalyzingState(event);
        }
        else if(newState == StateId.MEASURE_RADIATION_COMPLETE) {
            onCompleteState(event);
        }
    }

    protected abstract void onCompleteState(Event event);

    protected abstract void onAnalyzingState(Event event);

    protected abstract void onInterruptedState(Event event);

    protected abstract void onMeasuringState(Event event);

    /**
     * CANCEL_BUTTON stops the running countdown; any other event starts a fresh one.
     */
    protected void onCountdownState(Event event) {
        if(event == Event.CANCEL_BUTTON) {
            cancelCountdown();
        }
        else {
            startCountdown();
        }
    }

    public abstract void shutdown();

    protected void startCountdown() {
        if (this.listener != null) {
            // The extra second is used up by the decrement in each tick. With 3 configured seconds
            // the timer runs 4000 ms and the first tick reports 3. With no listener, the previous
            // secondsRemaining is reused.
            this.secondsRemaining = 1 + AppSettings.getCountdownSecs(this.listener.getContext());
        }

        // Each call builds a new timer and overwrites the reference, so cancelCountdown only
        // reaches the latest one.
        this.countdownTimer =
                new MeasurementCountdown(this, TimeUnit.SECONDS.toMillis(this.secondsRemaining), 1000L);
        this.countdownTimer.start();
    }

    protected void cancelCountdown() {
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
    }
}

/*
 * Holds one instance of every state and tracks the current and previous state. Incoming events
 * either update the listener at once on the caller's thread or are posted, by enum ordinal, to a
 * dedicated handler thread. States call back into transitionTo and then read the listener and the
 * state fields to report the change, so setListener must be called before events arrive.
 */
package com.alteno.gammapixlibrary.d;

import android.os.Handler;
import android.os.HandlerThread;

import com.alteno.gammapixlibrary.PixUtils;

public class StateMachine {
    StateListener listener;
    /**
     * Each state gets a reference to this machine while the field initializers run, before the
     * constructor body starts.
     */
    final State initialState = new AppUpgradeState(this);
    final State measureBackgroundState= new MeasureBackgroundState(this);
    final State measureBackgroundAnalyzingState= new MeasureBackgroundAnalyzingState(this);
    final State uninitializedState = new UninitializedState(this);
    final State checkLicenseState = new CheckLicenseState(this);
    final State measureBackgroundExplainState = new MeasureBackgroundExplainState(this);
    final State measureBackgroundCountdownState = new MeasureBackgroundCountdownState(this);
    final State measureBackgroundBadFramesState = new MeasureBackgroundBadFramesState(this);
    final State measureBackgroundCompleteState = new MeasureBackgroundCompleteState(this);
    final State measureBackgroundUnclearState = new MeasureBackgroundUnclearState(this);
    final State measureRadiationState = new MeasureRadiationState(this);
    final State measureRadiationAnalyzingState = new MeasureRadiationAnalyzingState(this);
    final State measureRadiationCompleteState = new MeasureRadiationCompleteState(this);
    final State measureErrorState = new MeasureErrorState(this);
    final State measureRadiationBadFramesState = new MeasureRadiationBadFramesState(this);
    final State measureRadiationCountdownState = new MeasureRadiationCountdownState(this);
    final State measureBackgroundShowCalibrationState = new MeasureBackgroundShowCalibrationState(this);
    final State measureRadiationInterruptedState  = new MeasureRadiationInterruptedState(this);
    final State measureRadiationGetLibraryState = new MeasureRadiationGetLibraryState(this);
    final State measureBackgroundGetLibraryState = new MeasureBackgroundGetLibraryState(this);
    final State measureBackgroundUserInterruptedState = new MeasureBackgroundUserInterruptedState(this);
    final State measureErrorMoreState = new MeasureErrorMoreState(this);
    final State initializedState = new InitializedState(this);
    final State checkInitializationState = new CheckInitializationState(this);
    /**
     * An alias rather than a new state, so GOTO_START and cancels return to the same object the
     * machine starts in.
     */
    final State startState = initialState;
    State currentState = startState;
    State previousState = startState;

    private final Handler handler;

    public StateMachine() {
        HandlerThread handlerThread = new HandlerThread("State Machine Handler Thread");
        handlerThread.start();
        // Every queued event is delivered on this thread's looper, so state handling for posted
        // events runs off the caller's thread.
        handler = new StateMachineHandler(this, handlerThread.getLooper());
    }

    /**
     * previous must be saved before current is overwritten, because listeners receive the pair
     * (previousState, currentState) right after a transition.
     */
    void transitionTo(State state) {
        previousState = currentState;
        currentState = state;
    }

    public void handleEvent(final Event event) {
        PixUtils.logMessage(this.toString() + " Event:  " + event.toString());
        // REGISTERED_UI and GOTO_START are handled immediately on the calling thread instead of
        // being queued behind pending events.
        if(Event.REGISTERED_UI == event){
            listener.onStateChanged(previousState, currentState, event);
        }else if(Event.GOTO_START == event){
            transitionTo(startState);
            listener.onStateChanged(previousState, currentState, event);
        } else {
            // Only the ordinal is sent, so the receiving handler must map it back to an Event
            // using the same enum order.
            handler.sendEmptyMessage(event.ordinal());
        }
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
        // Replays the current state to the new listener as both old and new state, tagged
        // REGISTERED, so it can sync without waiting for an event.
        this.listener.onStateChanged(currentState, currentState, Event.REGISTERED);
    }

    @Override
    public String toString() {
        return "Current State:  " + currentState + "  Previous State:  " + previousState;
    }
}

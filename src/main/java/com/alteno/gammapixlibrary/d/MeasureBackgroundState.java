/*
 * Handles events during a background measurement. Progress events are reported in place. A pause
 * or gain change moves to the paused state, and completion moves to analysis. Camera or license
 * failure moves to the shared error state, while frame or data problems move to the bad-frames
 * state.
 */
package com.alteno.gammapixlibrary.d;

class MeasureBackgroundState extends State {
    final StateMachine stateMachine;

    MeasureBackgroundState(StateMachine stateMachine) {
        super(StateId.MEASURE_BACKGROUND);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            // These setup and progress events keep the state, so the listener gets the previous
            // and current pair from the last transition.
            case START_MEASUREMENT:
            case STAGE_COMPLETE:
            case LIBRARY_INITIALIZED:
            case INITIALIZE_LIBRARY:
            case CAMERA_READY:
            case DIMENSION_MISMATCH:
            case NETWORK_LICENSE_READY:
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case PAUSE_BUTTON:
            // A gain change is handled like a pause. The paused state leaves only on RESUME or
            // CANCEL_BUTTON.
            case GAIN_CHANGE:
                stateMachine.transitionTo(stateMachine.measureBackgroundUserInterruptedState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case MEASUREMENT_COMPLETE:
                stateMachine.transitionTo(stateMachine.measureBackgroundAnalyzingState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case BAD_CAMERA:
            case NETWORK_LICENSE_FAILED:
                stateMachine.transitionTo(stateMachine.measureErrorState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            // INSUFFICIENT_DATA and NOISY_DEVICE can arrive either here or after analysis. Both
            // paths end in the same bad-frames state.
            case BAD_FRAME:
            case GAIN_ERROR:
            case INSUFFICIENT_DATA:
            case NOISY_DEVICE:
                stateMachine.transitionTo(stateMachine.measureBackgroundBadFramesState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

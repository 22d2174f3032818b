/*
 * Waits for the measurement library before a background run, and moves to the calibration state
 * once LIBRARY_CREATED arrives.
 */
package com.alteno.gammapixlibrary.d;

class MeasureBackgroundGetLibraryState extends State {
    final StateMachine stateMachine;

    MeasureBackgroundGetLibraryState(StateMachine stateMachine) {
        super(StateId.MEASURE_BACKGROUND_GET_LIBRARY);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            case LIBRARY_CREATED:
                stateMachine.transitionTo(stateMachine.measureBackgroundShowCalibrationState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            // DEVICE_UNCALIBRATED is dropped silently here, with neither a move nor a listener
            // call. The calibration state reports it instead.
            case DEVICE_UNCALIBRATED:
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

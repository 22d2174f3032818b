package com.alteno.gammapixlibrary.d;

/**
 * Waits for the library, and only LIBRARY_CREATED moves on to the countdown. Unlike the
 * background variant, DEVICE_UNCALIBRATED here is reported as unknown.
 */
class MeasureRadiationGetLibraryState extends State {
    final StateMachine stateMachine;

    MeasureRadiationGetLibraryState(StateMachine stateMachine) {
        super(StateId.MEASURE_RADIATION_GET_LIBRARY);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            case LIBRARY_CREATED:
                stateMachine.transitionTo(stateMachine.measureRadiationCountdownState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

package com.alteno.gammapixlibrary.d;

/**
 * Active radiation measurement. A completed measurement and a detection both go to the analyzing
 * state. Pause and gain change go to the paused state, and camera and license failures go to the
 * general error state.
 */
class MeasureRadiationState extends State {
    final StateMachine stateMachine;

    MeasureRadiationState(StateMachine stateMachine) {
        super(StateId.MEASURE_RADIATION);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            case START_MEASUREMENT:
            case STAGE_COMPLETE:
            case LIBRARY_INITIALIZED:
            case INITIALIZE_LIBRARY:
            case CAMERA_READY:
            case DIMENSION_MISMATCH:
            case NETWORK_LICENSE_READY:
                // Progress events are reported without a transition.
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case PAUSE_BUTTON:
            case GAIN_CHANGE:
                stateMachine.transitionTo(stateMachine.measureRadiationInterruptedState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case MEASUREMENT_COMPLETE:
            case RADIATION_DETECTED:
                stateMachine.transitionTo(stateMachine.measureRadiationAnalyzingState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case BAD_CAMERA:
            case NETWORK_LICENSE_FAILED:
                stateMachine.transitionTo(stateMachine.measureErrorState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case BAD_FRAME:
            case GAIN_ERROR:
            case INSUFFICIENT_DATA:
            case NOISY_DEVICE:
                // Frame, gain and data problems use the radiation error state, not measureErrorState.
                stateMachine.transitionTo(stateMachine.measureRadiationBadFramesState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

package com.alteno.gammapixlibrary.errors;

/**
 * Paused by the user. RESUME restarts through the countdown, and CANCEL_BUTTON ends the run.
 * CAMERA_READY and RESUME_BUTTON are only reported, so resuming needs a separate RESUME event.
 */
class MeasureBackgroundUserInterruptedState extends State {
    final StateMachine stateMachine;

    MeasureBackgroundUserInterruptedState(StateMachine stateMachine) {
        super(StateId.MEASURE_BACKGROUND_USER_INTERRUPTED);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            case RESUME:
                stateMachine.transitionTo(stateMachine.measureBackgroundCountdownState);
                stateMachine.listener.onStateEvent(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case CANCEL_BUTTON:
                stateMachine.transitionTo(stateMachine.finishedState);
                stateMachine.listener.onStateEvent(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case CAMERA_READY:
            case RESUME_BUTTON:
                stateMachine.listener.onStateEvent(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onStateEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

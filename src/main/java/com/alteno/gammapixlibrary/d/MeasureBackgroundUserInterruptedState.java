package com.alteno.gammapixlibrary.d;

/**
 * Paused by the user. RESUME returns to measuring, and CANCEL_BUTTON ends the run.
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
                stateMachine.transitionTo(stateMachine.measureBackgroundState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case CANCEL_BUTTON:
                stateMachine.transitionTo(stateMachine.startState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case CAMERA_READY:
            case RESUME_BUTTON:
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

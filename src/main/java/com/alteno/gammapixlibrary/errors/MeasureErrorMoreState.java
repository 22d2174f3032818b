package com.alteno.gammapixlibrary.errors;

/**
 * Detail view of a measurement error. DISMISS_BUTTON goes to the finished state. Any event other
 * than dismiss or back is reported as unknown.
 */
class MeasureErrorMoreState extends State {
    final StateMachine stateMachine;

    MeasureErrorMoreState(StateMachine stateMachine) {
        super(StateId.MEASURE_ERROR_MORE);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            case DISMISS_BUTTON:
                stateMachine.transitionTo(stateMachine.finishedState);
                stateMachine.listener.onStateEvent(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case BACK_BUTTON:
                stateMachine.transitionTo(stateMachine.measureErrorMoreState);
                stateMachine.listener.onStateEvent(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onStateEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

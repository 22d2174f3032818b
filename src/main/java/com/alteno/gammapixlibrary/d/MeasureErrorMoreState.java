/*
 * Error detail state. BACK_BUTTON returns to the error state and DISMISS_BUTTON ends at the start
 * state. Any other event is reported as unknown and keeps this state.
 */
package com.alteno.gammapixlibrary.d;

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
                stateMachine.transitionTo(stateMachine.startState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            // Going back re-enters measureErrorState, where MORE_BUTTON can return here, so the
            // two states can alternate any number of times.
            case BACK_BUTTON:
                stateMachine.transitionTo(stateMachine.measureErrorState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

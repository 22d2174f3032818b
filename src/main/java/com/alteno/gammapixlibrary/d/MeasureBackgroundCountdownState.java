/*
 * Counts down before a background measurement. COUNTDOWN_EXPIRED starts measuring and
 * COUNTDOWN_CANCELLED returns to the start state. Every other event apart from CANCEL_BUTTON is
 * reported as unknown.
 */
package com.alteno.gammapixlibrary.d;

class MeasureBackgroundCountdownState extends State {
    final StateMachine stateMachine;

    MeasureBackgroundCountdownState(StateMachine stateMachine) {
        super(StateId.MEASURE_BACKGROUND_COUNTDOWN);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            // CANCEL_BUTTON does not leave the state by itself. The run only returns to start when
            // a COUNTDOWN_CANCELLED event follows, so a cancel press with no follow-up leaves the
            // countdown in place.
            case CANCEL_BUTTON:
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case COUNTDOWN_EXPIRED:
                stateMachine.transitionTo(stateMachine.measureBackgroundState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case COUNTDOWN_CANCELLED:
                stateMachine.transitionTo(stateMachine.startState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

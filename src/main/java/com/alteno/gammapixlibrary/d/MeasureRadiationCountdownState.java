/*
 * Counts down before a radiation measurement. COUNTDOWN_EXPIRED starts it and COUNTDOWN_CANCELLED
 * returns to the start state.
 */
package com.alteno.gammapixlibrary.d;

class MeasureRadiationCountdownState extends State {
    final StateMachine stateMachine;

    MeasureRadiationCountdownState(StateMachine stateMachine) {
        super(StateId.MEASURE_RADIATION_COUNTDOWN);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            // Expiry leads to radiation measuring, which goes to analysis on either a completed
            // measurement or a detection.
            case COUNTDOWN_EXPIRED:
                stateMachine.transitionTo(stateMachine.measureRadiationState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            // CANCEL_BUTTON is only reported. Leaving needs a separate COUNTDOWN_CANCELLED event,
            // as in the background countdown.
            case CANCEL_BUTTON:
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

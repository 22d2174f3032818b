/*
 * Holds the machine on a radiation result, entered from analysis whether radiation was detected,
 * not detected or unclear; the listener is told of each allowed event here, and only one of them
 * changes the state.
 */
package com.alteno.gammapixlibrary.d;

/**
 * Only DISMISS_BUTTON leaves this state, going to the finished state. MORE_BUTTON, BACK_BUTTON and
 * RESULTS_READY are reported while the machine stays here.
 */
class MeasureRadiationCompleteState extends State {
    final StateMachine stateMachine;

    MeasureRadiationCompleteState(StateMachine stateMachine) {
        super(StateId.MEASURE_RADIATION_COMPLETE);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            case DISMISS_BUTTON:
                stateMachine.transitionTo(stateMachine.startState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            // These three are reported through onStateChanged even though no transition happens,
            // so the listener sees the same previous and current state as before the event.
            case MORE_BUTTON:
            case BACK_BUTTON:
            case RESULTS_READY:
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

/*
 * Shows a radiation run's frame or data problem with the same handling as the background variant.
 * MORE_BUTTON and BACK_BUTTON are reported in place, while CANCEL_BUTTON and DISMISS_BUTTON return
 * to the start state.
 */
package com.alteno.gammapixlibrary.d;

class MeasureRadiationBadFramesState extends State {
    final StateMachine stateMachine;

    MeasureRadiationBadFramesState(StateMachine stateMachine) {
        super(StateId.MEASURE_RADIATION_BAD_FRAMES);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            // BACK_BUTTON does not leave this state. Only cancel or dismiss do.
            case MORE_BUTTON:
            case BACK_BUTTON:
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case CANCEL_BUTTON:
            case DISMISS_BUTTON:
                stateMachine.transitionTo(stateMachine.startState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

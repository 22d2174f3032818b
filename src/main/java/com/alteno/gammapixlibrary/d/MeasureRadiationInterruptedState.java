/*
 * Handles events while a radiation measurement is paused by the user. It is one state object
 * shared through its StateMachine. RESUME and CANCEL_BUTTON move the machine before notifying the
 * listener, CAMERA_READY and RESUME_BUTTON only re-report the current pair of states, and any
 * other event goes to onUnknownEvent.
 */
package com.alteno.gammapixlibrary.d;

class MeasureRadiationInterruptedState extends State {
    final StateMachine stateMachine;

    MeasureRadiationInterruptedState(StateMachine sm){
        super(StateId.MEASURE_RADIATION_USER_INTERRUPTED);
        stateMachine = sm;
    }

    @Override
    public void onEvent(Event event) {
        switch (event){
            case RESUME:
                // Resuming returns to the measuring state.
                stateMachine.transitionTo(stateMachine.measureRadiationState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            // These cases make no transition, so previousState still holds whatever the last
            // transition set.
            case CAMERA_READY:
            case RESUME_BUTTON:
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case CANCEL_BUTTON:
                 // startState is the same object as initialState, so cancelling returns to the
                 // machine's first state.
                 stateMachine.transitionTo(stateMachine.startState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event",  stateMachine.currentState, event);
        }
    }
}

/*
 * Routes the initialization check. INITIALIZED leads to the initialized state and
 * NEEDS_INITIALIZATION to the uninitialized one. Any other event is reported as unknown and causes
 * no move.
 */
package com.alteno.gammapixlibrary.d;

class CheckInitializationState extends State {
    final StateMachine stateMachine;

    CheckInitializationState(StateMachine stateMachine) {
        super(StateId.CHECK_INITILIZATION);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            case INITIALIZED:
                stateMachine.transitionTo(stateMachine.initializedState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case NEEDS_INITIALIZATION:
                // As in the other branch, the move comes before the notification, so the listener
                // reads the updated state.
                stateMachine.transitionTo(stateMachine.uninitializedState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

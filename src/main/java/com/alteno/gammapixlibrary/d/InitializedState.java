/*
 * Idle state once setup is complete. Any of the five measurement triggers starts a radiation run
 * by moving to the get-library state. Other events, except INITIALIZED, are reported as unknown.
 */
package com.alteno.gammapixlibrary.d;

class InitializedState extends State {
    final StateMachine stateMachine;

    InitializedState(StateMachine stateMachine) {
        super(StateId.INITIALIZED);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            case SINGLE_STAGE_BUTTON:
            case THREE_STAGE_BUTTON:
            case REAL_TIME_BUTTON:
            case WAKE_AND_TAKE:
            case WAKE_AND_TAKE_EXTENDED:
                stateMachine.transitionTo(stateMachine.measureRadiationGetLibraryState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            // A repeated INITIALIZED produces no listener call at all, unlike the unknown-event
            // path.
            case INITIALIZED:
                // Already initialized; nothing to do
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

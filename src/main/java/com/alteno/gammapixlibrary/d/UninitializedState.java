/*
 * State before initialization has finished. START_BUTTON starts the background flow. LICENSE_DONE
 * only re-reports the existing state pair to the listener, and every other event is reported as
 * unknown.
 */
package com.alteno.gammapixlibrary.d;

class UninitializedState extends State {
    final StateMachine stateMachine;
    UninitializedState (StateMachine sm){
        super(StateId.UNINITIALIZED);
        stateMachine = sm;
    }

    @Override
    public void onEvent(Event event) {
        switch (event){
            case START_BUTTON:
                // START_BUTTON begins the background measurement by getting the library.
                stateMachine.transitionTo(stateMachine.measureBackgroundGetLibraryState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            // The machine stays in this state. previousState and currentState are passed as they
            // stand after the most recent transition.
            case LICENSE_DONE:
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event",  stateMachine.currentState, event);
        }
    }
}

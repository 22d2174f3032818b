/*
 * Turns the outcome of background analysis into the next state. A usable or ready background
 * completes the run, noisy or sparse data goes to the bad-frames state, and a failed analysis goes
 * to the shared error state.
 */
package com.alteno.gammapixlibrary.d;

class MeasureBackgroundAnalyzingState extends State {
    final StateMachine stateMachine;

    MeasureBackgroundAnalyzingState(StateMachine stateMachine) {
        super(StateId.MEASURE_BACKGROUND_ANALYZING);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            case BACKGROUND_USABLE:
            case BACKGROUND_READY:
                stateMachine.transitionTo(stateMachine.measureBackgroundCompleteState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            // Both data problems lead to the same state, so the listener must read the event to
            // tell them apart.
            case NOISY_DEVICE:
            case INSUFFICIENT_DATA:
                stateMachine.transitionTo(stateMachine.measureBackgroundBadFramesState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            // The error state is shared with the radiation path. From it, only DISMISS_BUTTON
            // returns to the start, either directly or through the detail state.
            case ANALYSIS_FAILED:
                stateMachine.transitionTo(stateMachine.measureErrorState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

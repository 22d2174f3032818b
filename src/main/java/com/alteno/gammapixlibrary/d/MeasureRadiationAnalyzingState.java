/*
 * Turns the outcome of radiation analysis into the next state. Each of the three result events
 * completes the run, and noisy or sparse data goes to the radiation bad-frames state. An analysis
 * or license failure goes to the shared error state.
 */
package com.alteno.gammapixlibrary.d;

class MeasureRadiationAnalyzingState extends State {
    final StateMachine stateMachine;

    MeasureRadiationAnalyzingState(StateMachine stateMachine) {
        super(StateId.MEASURE_RADIATION_ANALYZING);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            // An unclear result completes the run just like a clear one, so the listener must read
            // the event to know which outcome it was.
            case RESULTS_UNCLEAR:
            case NO_RADIATION_DETECTED:
            case RADIATION_DETECTED:
                stateMachine.transitionTo(stateMachine.measureRadiationCompleteState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case NOISY_DEVICE:
            case INSUFFICIENT_DATA:
                stateMachine.transitionTo(stateMachine.measureRadiationBadFramesState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case ANALYSIS_FAILED:
            case NETWORK_LICENSE_FAILED:
                stateMachine.transitionTo(stateMachine.measureErrorState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

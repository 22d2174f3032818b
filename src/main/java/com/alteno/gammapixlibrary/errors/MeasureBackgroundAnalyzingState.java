package com.alteno.gammapixlibrary.errors;

/**
 * Outcome of background analysis. BACKGROUND_USABLE and BACKGROUND_READY both lead to the usable
 * state. Noise or too little data is a background error, and a failed analysis is a general error.
 */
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
                stateMachine.transitionTo(stateMachine.measureBackgroundUsableState);
                stateMachine.listener.onStateEvent(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case NOISY_DEVICE:
            case INSUFFICIENT_DATA:
                stateMachine.transitionTo(stateMachine.measureBackgroundErrorState);
                stateMachine.listener.onStateEvent(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case ANALYSIS_FAILED:
                stateMachine.transitionTo(stateMachine.errorState);
                stateMachine.listener.onStateEvent(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                // Any other event, user buttons included, is only reported.
                stateMachine.listener.onStateEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

/*
 * Shows calibration status before a background run. Calibrated and uncalibrated device events are
 * reported without a move, and CONTINUE_BUTTON goes on to the countdown.
 */
package com.alteno.gammapixlibrary.d;

class MeasureBackgroundShowCalibrationState extends State {
    final StateMachine stateMachine;

    MeasureBackgroundShowCalibrationState(StateMachine stateMachine) {
        super(StateId.MEASURE_BACKGROUND_SHOW_CALIBRATION);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            // Both calibration outcomes stay in this state, so an uncalibrated device does not
            // stop CONTINUE_BUTTON from starting the countdown.
            case DEVICE_UNCALIBRATED:
            case DEVICE_CALIBRATED:
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case CONTINUE_BUTTON:
                stateMachine.transitionTo(stateMachine.measureBackgroundCountdownState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            // START_BUTTON gets no listener call, unlike events that fall through to the default
            // branch.
            case START_BUTTON:
                // Ignored in this state
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

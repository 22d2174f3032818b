/*
 * Waits for the license step to finish. License and calibration progress is passed to the listener
 * while the state stays put, and LICENSE_DONE moves on to the initialization check.
 */
package com.alteno.gammapixlibrary.d;

class CheckLicenseState extends State {
    final StateMachine stateMachine;

    CheckLicenseState(StateMachine stateMachine) {
        super(StateId.CHECK_LICENSE);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch (event) {
            // These events leave the state as it is. APP_UPGRADE_DONE is accepted here as well as
            // in the upgrade state.
            case APP_UPGRADE_DONE:
            case NO_LICENSE:
            case NEW_LICENSE:
            case CALIBRATION_UPDATED:
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case LICENSE_DONE:
                stateMachine.transitionTo(stateMachine.checkInitializationState);
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

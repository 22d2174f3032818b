/*
 * Handles events while the upgrade step runs. It reports each expected event to the machine's
 * listener and only moves on once the upgrade finishes.
 */
package com.alteno.gammapixlibrary.d;

/**
 * State for the app-upgrade step. Only APP_UPGRADE_DONE leaves it, moving on to the license
 * check.
 */
class AppUpgradeState extends State {
    final StateMachine stateMachine;

    AppUpgradeState(StateMachine stateMachine) {
        super(StateId.APP_UPGRADE);
        this.stateMachine = stateMachine;
    }

    @Override
    public void onEvent(Event event) {
        switch(event) {
            case APP_UPGRADE_DONE:
                stateMachine.transitionTo(stateMachine.checkLicenseState);
                // The listener is notified after transitionTo, so it reads the machine's fields as
                // they stand after the move.
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            case UPGRADE_DATABASE:
            case UPGRADE_SETTINGS:
                // Progress events keep the state, and the listener gets the previous and current
                // pair left by the last transition.
                stateMachine.listener.onStateChanged(stateMachine.previousState, stateMachine.currentState, event);
                break;
            default:
                stateMachine.listener.onUnknownEvent("Unknown Event", stateMachine.currentState, event);
                break;
        }
    }
}

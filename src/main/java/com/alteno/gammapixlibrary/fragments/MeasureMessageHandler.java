/*
 * Turns state machine messages into screen changes inside the host fragment. Each message carries
 * a state ordinal in what and an event ordinal in arg1; handleMessage swaps the fragment shown in
 * the host's detect layout and keeps references to those screens. The on methods then push
 * progress, stage, countdown and bitmap updates into whichever kept screen matches the current
 * reading type, and forward results and data changes to the host's measure callback. The host's
 * readingType is shared state: handleMessage writes it after the switch and the routing methods
 * read it.
 */
package com.alteno.gammapixlibrary.fragments;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.alteno.metrics.ReadingType;
import com.alteno.gammapixlibrary.AppSettings;
import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.gammapixlibrary.StringResourceIds;
import com.alteno.gammapixlibrary.ViewIds;
import com.alteno.gammapixlibrary.d.Event;
import com.alteno.gammapixlibrary.d.StateId;

/**
 * Processes state machine messages.
 */
final class MeasureMessageHandler implements Handler.Callback {
    /**
     * Supplies the child fragment manager, state machine, reading type, callback and beep or
     * vibrate helpers used by every handler.
     */
    final DetectFragment host;

    /**
     * Screen of the current staged or background measurement; replaced on each new measurement
     * start, so progress always reaches the latest one.
     */
    private ProgressFragment progressFragment;
    /**
     * Created per database upgrade; receives onUpgradeProgress while non-null.
     */
    private ProgressFragment upgradeFragment;
    private ProgressFragment updateFragment;
    /**
     * Created on every countdown entry so onCountdownUpdate reaches the countdown now shown.
     */
    private CountdownFragment countdownFragment;
    /**
     * Real-time screen used for readings outside the staged types, such as RAPID_FIRE.
     */
    private RealTimeFragment radiationFragment;
    /**
     * Kept so onBitmapReady can refresh the uncovered-camera screen with each new frame.
     */
    private CameraUncoveredFragment frameFragment;
    private InitializationFragment loadingFragment;
    private MeasureFragment initializedFragment;
    /**
     * Built once and reused: UPGRADE_SETTINGS calls showUpgrade on it and REGISTERED places this
     * same instance on screen.
     */
    private final UpgradeFragment settingsUpgradeFragment;
    /**
     * Latest frame, held so a screen created later on BAD_FRAME can show it immediately.
     */
    private Bitmap lastBitmap;
    /**
     * Set only by UPGRADE_DATABASE in APP_UPGRADE. APP_UPGRADE_DONE calls onDatabaseChanged only
     * while it is true and then clears it, so the notice fires once per database upgrade.
     */
    private boolean upgrading;

    /**
     * Sets up message handler.
     * @param host The containing fragment.
     */
    MeasureMessageHandler(final DetectFragment host) {
        this.host = host;
        progressFragment = null;
        upgradeFragment = null;
        updateFragment = null;
        countdownFragment = null;
        radiationFragment = null;
        frameFragment = null;
        loadingFragment = null;
        initializedFragment = null;
        settingsUpgradeFragment = new UpgradeFragment();
        upgrading = false;
    }

    /**
     * Database ready.
     */
    public void onDatabaseChanged() {
        // Called from the APP_UPGRADE_DONE branch at most once per database upgrade.
        PixUtils.logMessage("onDatabaseChanged()");
        if (host.measureCallback != null) {
            host.measureCallback.onDataChanged();
        }
    }

    /**
     * Processing progress.
     * @param percentage The percentage.
     */
    public void onProgress(final int percentage) {
        // The three staged types share progressFragment; any other type, RAPID_FIRE included, goes
        // to radiationFragment. Calls before the matching screen exists are dropped.
        if ((host.readingType == ReadingType.SINGLE_STAGE_SECS)
                || (host.readingType == ReadingType.THREE_STAGE)
                || (host.readingType == ReadingType.INITIALIZATION)) {
            if (progressFragment != null) {
                progressFragment.setProgress(percentage);
            }
        } else {
            if (radiationFragment != null) {
                radiationFragment.setProgress(percentage);
            }
        }
    }

    /**
     * Processing stage.
     * @param currentStage The stage.
     * @param maxStages The number of stages.
     */
    public void onStageProgress(final int currentStage, final int maxStages) {
        // Same routing as onProgress; IntPairRunnable in this package delivers these two values
        // through host.handlerCallback.
        if ((host.readingType == ReadingType.SINGLE_STAGE_SECS)
                || (host.readingType == ReadingType.THREE_STAGE)
                || (host.readingType == ReadingType.INITIALIZATION)) {
            if (progressFragment != null) {
                progressFragment.setStage(currentStage, maxStages);
            }
        } else {
            if (radiationFragment != null) {
                radiationFragment.setStageProgress(currentStage, maxStages);
            }
        }
    }

    /**
     * Passes the saved reading's id to the listener.
     * @param readingId Reading id to report.
     */
    public void onResultsReady(final long readingId) {
        // Without a listener the id is dropped; ResultsRunnable sends DISMISS_BUTTON right after
        // this call either way.
        if (host.measureCallback != null) {
            host.measureCallback.onResultsReady(readingId);
        }
    }

    /**
     * Bitmap ready.
     * @param bitmap Processed bitmap.
     */
    public void onBitmapReady(final Bitmap bitmap) {
        // Stored before the null check so the frame is kept even while no uncovered-camera screen
        // exists.
        lastBitmap = bitmap;
        if (frameFragment != null) {
            frameFragment.setBitmap(lastBitmap);
        }
    }

    /**
     * Countdown update.
     * @param secondsRemaining Seconds remaining.
     */
    public void onCountdownUpdate(final int secondsRemaining) {
        // Updates are dropped until a countdown state has created the screen.
        if (countdownFragment != null) {
            countdownFragment.setSecondsRemaining(secondsRemaining);
        }
    }

    /**
     * Upgrade progress.
     * @param currentStage The stage.
     * @param maxStages The number of stages.
     */
    public void onUpgradeProgress(final int currentStage, final int maxStages) {
        if (upgradeFragment != null) {
            upgradeFragment.setUpgradeProgress(currentStage, maxStages);
        }
    }

    /**
     * State change.
     * @param msg Message sent.
     * @return Always true.
     */
    @Override
    public boolean handleMessage(final Message msg) {
        // Both values are enum ordinals; a number outside the enum range throws
        // ArrayIndexOutOfBoundsException instead of being ignored.
        final StateId stateId = StateId.values()[msg.what];
        final Event event = Event.values()[msg.arg1];
        switch(stateId) {
            case APP_UPGRADE:
                // Every APP_UPGRADE message first hides the host's progress indicator, whatever
                // its event.
                host.hideProgress();
                if (Event.UPGRADE_SETTINGS == event) {
                    if (settingsUpgradeFragment != null) {
                        settingsUpgradeFragment.showUpgrade();
                    }
                } else if (Event.UPGRADE_DATABASE == event) {
                    // Set before the screen swap so the later APP_UPGRADE_DONE event reports the
                    // data change.
                    upgrading = true;
                    upgradeFragment = new ProgressFragment();
                    if (upgradeFragment != null) {
                        upgradeFragment.setUpgradeMode();
                        host.getChildFragmentManager().beginTransaction().
                                replace(ViewIds.detectRelativeLayout, upgradeFragment).
                                commitAllowingStateLoss();
                    }
                } else if (Event.REGISTERED == event) {
                    if (settingsUpgradeFragment != null) {
                        host.getChildFragmentManager().beginTransaction().
                                replace(ViewIds.detectRelativeLayout, settingsUpgradeFragment).
                                commitAllowingStateLoss();
                    }
                }
                break;

            case CHECK_LICENSE:
                // Only UPDATE_DATABASE changes the screen here; it uses a separate reference, so
                // onUpgradeProgress does not reach this screen.
                if (Event.UPDATE_DATABASE == event) {
                    updateFragment = new ProgressFragment();
                    if (updateFragment != null) {
                        updateFragment.setUpgradeMode();
                        host.getChildFragmentManager().beginTransaction().
                                replace(ViewIds.detectRelativeLayout, updateFragment).
                                commitAllowingStateLoss();
                    }
                }
                break;

            case UNINITIALIZED:
                // A fresh loading screen on each entry; later LOADING events in
                // MEASURE_BACKGROUND_GET_LIBRARY act on it.
                loadingFragment = new InitializationFragment();
                if (loadingFragment != null) {
                    host.getChildFragmentManager().beginTransaction().
                            replace(ViewIds.detectRelativeLayout, loadingFragment).
                            commitAllowingStateLoss();
                }
                break;

            case MEASURE_BACKGROUND_GET_LIBRARY:
                if ((Event.LOADING == event) && (loadingFragment != null)) {
                    loadingFragment.show();
                }
                break;

            case MEASURE_BACKGROUND_SHOW_CALIBRATION:
                // Both events show the calibration screen; the event only picks which calibration
                // notice it carries.
                if ((Event.DEVICE_CALIBRATED == event) || (Event.DEVICE_UNCALIBRATED == event)) {
                    final CalibrationInfoFragment calibrationFragment = new CalibrationInfoFragment();
                    if (Event.DEVICE_CALIBRATED == event) {
                        calibrationFragment.setCalibration();
                    } else if (Event.DEVICE_UNCALIBRATED == event) {
                        calibrationFragment.setDefaultCalibration();
                    }
                    host.getChildFragmentManager().beginTransaction().
                            replace(ViewIds.detectRelativeLayout, calibrationFragment).
                            commitAllowingStateLoss();
                }
                break;

            case MEASURE_RADIATION_COUNTDOWN:
            case MEASURE_BACKGROUND_COUNTDOWN:
                // A cancel press does not change the screen; it is sent back to the state machine
                // as COUNTDOWN_CANCELLED.
                if (Event.CANCEL_BUTTON == event) {
                    host.stateMachine.sendEvent(Event.COUNTDOWN_CANCELLED);
                } else {
                    countdownFragment = new CountdownFragment();
                    // Starts from the configured countdown length; onCountdownUpdate then lowers
                    // the shown value.
                    countdownFragment.setSecondsRemaining(AppSettings.getCountdownSecs(host.getActivity()));
                    host.getChildFragmentManager().beginTransaction().
                            replace(ViewIds.detectRelativeLayout, countdownFragment).commitAllowingStateLoss();
                }
                break;

            case MEASURE_BACKGROUND:
                // RESUME reuses the kept screen rather than building a new one, so the
                // measurement's shown progress stays.
                if (Event.RESUME == event) {
                    host.hideProgress();
                    if (progressFragment != null) {
                        progressFragment.showResumed();
                    }
                } else if ((Event.COUNTDOWN_EXPIRED == event) || (Event.REGISTERED_UI == event)) {
                    // Only an expired countdown vibrates; REGISTERED_UI builds the same screen
                    // silently.
                    if (Event.COUNTDOWN_EXPIRED == event) {
                        host.vibrateIfEnabled();
                    }
                    progressFragment = new ProgressFragment();
                    progressFragment.setStageMode();
                    progressFragment.setCaption(host.getString(StringResourceIds.caption_measuring_background));
                    host.getChildFragmentManager().beginTransaction().
                            replace(ViewIds.detectRelativeLayout, progressFragment).
                            commitAllowingStateLoss();
                    // Sent after the screen swap is committed, so progress from the started
                    // measurement finds the new progressFragment.
                    host.stateMachine.sendEvent(Event.START_MEASUREMENT);
                }
                break;

            case MEASURE_BACKGROUND_USER_INTERRUPTED:
                if (progressFragment != null) {
                    progressFragment.showInterrupted();
                }
                // The interrupted notice is shown for every event; only GAIN_CHANGE also shows the
                // host's progress indicator.
                if (Event.GAIN_CHANGE == event) {
                    host.showProgress();
                }
                break;

            case MEASURE_BACKGROUND_BAD_FRAMES:
            case MEASURE_RADIATION_BAD_FRAMES:
                // The new screen gets lastBitmap at once, then onBitmapReady keeps it current
                // through frameFragment.
                if (Event.BAD_FRAME == event) {
                    host.beepIfEnabled();
                    host.vibrateIfEnabled();
                    frameFragment = new CameraUncoveredFragment();
                    if (frameFragment != null) {
                        frameFragment.setBitmap(lastBitmap);
                    }
                    host.getChildFragmentManager().beginTransaction().
                            replace(ViewIds.detectRelativeLayout, frameFragment).
                            commitAllowingStateLoss();
                } else if (Event.MORE_BUTTON == event) {
                    // Only this screen is added to the back stack, so the Back key reverses this
                    // replacement and returns to the previous screen.
                    final MoreOptionsFragment moreOptionsFragment = new MoreOptionsFragment();
                    moreOptionsFragment.setUncovered();
                    host.getChildFragmentManager().beginTransaction().
                            addToBackStack(null).
                            replace(ViewIds.detectRelativeLayout, moreOptionsFragment).
                            commitAllowingStateLoss();
                } else if ((Event.NOISY_DEVICE == event) || (Event.INSUFFICIENT_DATA == event)) {
                    // Noisy device and insufficient data share one low-quality screen with beep
                    // and vibration.
                    host.beepIfEnabled();
                    host.vibrateIfEnabled();
                    final MoreOptionsFragment moreOptionsFragment = new MoreOptionsFragment();
                    moreOptionsFragment.setLowQuality();
                    host.getChildFragmentManager().beginTransaction().
                            replace(ViewIds.detectRelativeLayout, moreOptionsFragment).
                            commitAllowingStateLoss();
                } else if (Event.GAIN_ERROR == event) {
                    // Gain errors hide the host's progress indicator before showing the
                    // gain-changed options.
                    host.hideProgress();
                    host.beepIfEnabled();
                    host.vibrateIfEnabled();
                    final MoreOptionsFragment moreOptionsFragment = new MoreOptionsFragment();
                    moreOptionsFragment.setGainChanged();
                    host.getChildFragmentManager().beginTransaction().
                            replace(ViewIds.detectRelativeLayout, moreOptionsFragment).
                            commitAllowingStateLoss();
                }
                break;

            case MEASURE_BACKGROUND_ANALYZING:
                if (progressFragment != null) {
                    progressFragment.showCircleProgress();
                }
                break;

            case MEASURE_BACKGROUND_COMPLETE:
                // Each event except REGISTERED_UI beeps and vibrates; the finished screen is shown
                // in all cases.
                if (Event.REGISTERED_UI != event) {
                    host.beepIfEnabled();
                    host.vibrateIfEnabled();
                }
                host.getChildFragmentManager().beginTransaction().replace(
                        ViewIds.detectRelativeLayout, new BackgroundFinishedFragment()).commitAllowingStateLoss();
                break;

            case MEASURE_ERROR:
                final ErrorFragment errorFragment = new ErrorFragment();
                // The error type is set before the commit, so ErrorFragment has it when it builds
                // its view; any other event, such as an unlisted failure, shows the
                // analysis-failed text.
                if (Event.BAD_CAMERA == event) {
                    errorFragment.showNoCamera();
                } else if (Event.NETWORK_LICENSE_FAILED == event) {
                    errorFragment.showNoNetwork();
                } else if (Event.INSUFFICIENT_DATA == event) {
                    errorFragment.showInsufficientData();
                } else {
                    errorFragment.showAnalysisFailed();
                }
                host.getChildFragmentManager().beginTransaction().
                        replace(ViewIds.detectRelativeLayout, errorFragment).
                        commitAllowingStateLoss();
                break;

            case INITIALIZED:
                // Kept so a later LOADING event can show progress on this screen.
                initializedFragment = new MeasureFragment();
                host.getChildFragmentManager().beginTransaction().
                        replace(ViewIds.detectRelativeLayout, initializedFragment).
                        commitAllowingStateLoss();
                break;

            case MEASURE_RADIATION_GET_LIBRARY:
                if ((Event.LOADING == event) && (initializedFragment != null)) {
                    initializedFragment.showProgress();
                }
                break;

            case MEASURE_RADIATION:
                // The staged types use progressFragment here, the same list as onProgress.
                if ((host.readingType == ReadingType.SINGLE_STAGE_SECS)
                        || (host.readingType == ReadingType.THREE_STAGE)
                        || (host.readingType == ReadingType.INITIALIZATION)) {
                    if (Event.RESUME == event) {
                        host.hideProgress();
                        if (progressFragment != null) {
                            progressFragment.showResumed();
                        }
                    } else if ((Event.COUNTDOWN_EXPIRED == event) || (Event.REGISTERED_UI == event)) {
                        if (Event.COUNTDOWN_EXPIRED == event) {
                            host.vibrateIfEnabled();
                        }
                        // Unlike the background case, no stage mode is set on this screen before
                        // it is shown.
                        progressFragment = new ProgressFragment();
                        progressFragment.setCaption(host.getString(StringResourceIds.caption_measuring_radiation));
                        host.getChildFragmentManager().beginTransaction().
                                replace(ViewIds.detectRelativeLayout, progressFragment).
                                commitAllowingStateLoss();
                        host.stateMachine.sendEvent(Event.START_MEASUREMENT);
                    }
                } else {
                    // Non-staged types resume the real-time screen; a RESUME before one exists
                    // only hides the host's progress indicator.
                    if (Event.RESUME == event) {
                        host.hideProgress();
                        if (radiationFragment != null) {
                            radiationFragment.resumeProcessing();
                        }
                    } else if ((Event.COUNTDOWN_EXPIRED == event) || (Event.REGISTERED_UI == event)) {
                        if (Event.COUNTDOWN_EXPIRED == event) {
                            host.vibrateIfEnabled();
                        }
                        // Marked as processing before being committed, then START_MEASUREMENT is
                        // sent, as in the staged branch.
                        radiationFragment = new RealTimeFragment();
                        radiationFragment.setProcessing();
                        host.getChildFragmentManager().beginTransaction().
                                replace(ViewIds.detectRelativeLayout, radiationFragment).
                                commitAllowingStateLoss();
                        host.stateMachine.sendEvent(Event.START_MEASUREMENT);
                    }
                }
                break;

            case MEASURE_RADIATION_USER_INTERRUPTED:
                if (Event.GAIN_CHANGE == event) {
                    host.showProgress();
                }
                // This test names only RAPID_FIRE, so every other type, the three staged ones
                // included, uses progressFragment here.
                if (host.readingType == ReadingType.RAPID_FIRE) {
                    if (radiationFragment != null) {
                        radiationFragment.setPaused();
                    }
                } else {
                    if (progressFragment != null) {
                        progressFragment.showInterrupted();
                    }
                }
                break;

            // Both kept screens are told, since either may be the one on screen for this reading.
            case MEASURE_RADIATION_ANALYZING:
                if (progressFragment != null) {
                    progressFragment.showCircleProgress();
                }
                if (radiationFragment != null) {
                    radiationFragment.showCircleProgress();
                }
                break;
        }
        // Runs after the switch, so the state handling above still saw the old readingType. For
        // example a THREE_STAGE_BUTTON event switches later messages to progressFragment routing.
        if (Event.SINGLE_STAGE_BUTTON == event) {
            host.readingType = ReadingType.SINGLE_STAGE_SECS;
        } else if (Event.THREE_STAGE_BUTTON == event) {
            host.readingType = ReadingType.THREE_STAGE;
        } else if (Event.REAL_TIME_BUTTON == event) {
            host.readingType = ReadingType.RAPID_FIRE;
        } else if (Event.NEEDS_INITIALIZATION == event) {
            host.readingType = ReadingType.INITIALIZATION;
        } else if ((Event.APP_UPGRADE_DONE == event) && upgrading) {
            onDatabaseChanged();
            upgrading = false;
        }
        // True tells the Handler the message is fully handled, so its own handleMessage is not
        // called.
        return true;
    }
}

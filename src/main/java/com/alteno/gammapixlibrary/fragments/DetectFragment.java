/*
 * Hosts the detection screen and receives processing callbacks from a CallbackRegistry, relaying
 * them to the UI thread. Each progress, stage, countdown, upgrade, result and frame callback wraps
 * its values in a small runnable and posts it with runOnUiThread; the progress, countdown and
 * upgrade runnables call the MeasureMessageHandler created in onCreateView. Until that handler
 * exists, these callbacks are dropped. Licence failures swap in an ErrorFragment, and other
 * results send the registry back to start. The fragment also owns a SoundPool and starts the beep
 * and vibrate threads, which read its package-private fields.
 */
package com.alteno.gammapixlibrary.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alteno.gammapixlibrary.AppSettings;
import com.alteno.gammapixlibrary.ProcessCallback;
import com.alteno.gammapixlibrary.CallbackRegistry;
import com.alteno.gammapixlibrary.DrawableIds;
import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.gammapixlibrary.RawIds;
import com.alteno.gammapixlibrary.ViewIds;
import com.alteno.gammapixlibrary.d.Event;

public class DetectFragment extends Fragment implements ProcessCallback {

    /**
     * Sample id returned by SoundPool.load; BeepThread plays only when it is positive, so the
     * default 0 means nothing has been loaded.
     */
    int doneSoundId;

    /**
     * Created by showProgress and set back to null by DismissProgressRunnable after dismissing.
     */
    ProgressDialog progressDialog;

    /**
     * Set in onCreateView; each relay callback checks it first, so events that arrive before the
     * view is created are dropped.
     */
    MeasureMessageHandler handlerCallback;

    /**
     * Bound to the main looper with handlerCallback as its callback; handleMessage forwards copies
     * onto it.
     */
    private Handler handler;

    MeasureCallback measureCallback;

    /**
     * Must be set through setStateMachine before onResult takes its non-licence branch, which
     * sends an event to it without a null check.
     */
    CallbackRegistry stateMachine;

    /**
     * Set by DetectLoadListener from the pool's load callback; BeepThread checks it before
     * playing.
     */
    boolean soundLoaded               = false;

    /**
     * Allows up to 10 simultaneous streams on the notification stream; the pool is created with
     * the fragment and released in onDestroy.
     */
    final SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_NOTIFICATION, 0);

    com.alteno.metrics.ReadingType readingType;


    /**
     * The listener is attached before onCreateView calls load, so the load-complete callback has
     * somewhere to go.
     */
    public DetectFragment() {
        final DetectLoadListener listener = new DetectLoadListener(this);
        soundPool.setOnLoadCompleteListener(listener);
    }

    /**
     * The dialog is built on the calling thread but shown through the UI thread; getActivity must
     * be non-null when this runs.
     */
    final void showProgress() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Camera");
        progressDialog.setMessage("Anomalous behavior in camera detected, attempting to recover..");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        getActivity().runOnUiThread(new ShowProgressRunnable(this));
    }

    /**
     * Dismisses through the UI thread; if no dialog is held, the runnable does nothing.
     */
    final void hideProgress() {
        getActivity().runOnUiThread(new DismissProgressRunnable(this));
    }

    /**
     * Vibrates on its own thread, and only when the fragment is attached and the app settings
     * enable vibration.
     */
    void vibrateIfEnabled() {
        final FragmentActivity activity = getActivity();

        if (activity != null && AppSettings.isVibrateNotification(activity)) {
            final VibrateThread vibrateThread = new VibrateThread(this, activity);
            vibrateThread.start();
        }
    }

    @Override
    public void onProgress(int percentage) {
        // Dropped before onCreateView or while detached; otherwise the percentage is handed to the
        // UI thread.
        if (this.handlerCallback != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new NotifyProgressRunnable(this, percentage));
            }
        }
    }

    @Override
    public void onStageProgress(int currentStage, int maxStages) {
        if (this.handlerCallback != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new IntPairRunnable(this, currentStage, maxStages));
            }
        }
    }

    @Override
    public void onResultsReady(long readingId) {
        if (this.handlerCallback != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new ResultsRunnable(this, readingId));
            }
        }
    }


    @Override
    public void onFrame(final Bitmap frame) {
        if (this.handlerCallback != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new BitmapRunnable(this, frame));
            }
        }
    }

    public void setMeasureCallback(MeasureCallback listener) {
        this.measureCallback = listener;
    }

    /**
     * Registers this fragment as the registry's UI callback immediately; a null argument throws at
     * the registerUICallback call.
     */
    public void setStateMachine(CallbackRegistry stateMachine) {
        this.stateMachine = stateMachine;
        this.stateMachine.registerUICallback(this);
    }

    @Override
    public void onResult(final com.alteno.gammapixlibrary.ResultCode resultCode, final com.alteno.gammapixlibrary.LicenseStatus status) {
        // Only the two licence codes get an error screen; any other code is logged and the
        // registry is sent back to start.
        if (resultCode == com.alteno.gammapixlibrary.ResultCode.LICENSE_UNAVAILABLE || resultCode == com.alteno.gammapixlibrary.ResultCode.INVALID_LICENSE) {
            ErrorFragment errorFragment = new ErrorFragment();
            // For example, an end date in the past shows the expired message, while
            // TOO_MANY_SLFLESS and NETWORK_LICENSE_MISMATCH both show the no-network message; any
            // status not listed falls through to invalid licence. A null status throws here.
            switch (status) {
                case NOW_BEFORE_LAST_ACCESS:
                case NOW_BEFORE_START_DATE:
                    errorFragment.showBadDate();
                    break;
                case NOW_AFTER_END_DATE:
                    errorFragment.showLicenseExpired();
                    break;
                case TOO_MANY_SLFLESS:
                case NETWORK_LICENSE_MISMATCH:
                    errorFragment.showNoNetwork();
                    break;
                default:
                    errorFragment.showLicenseInvalid();
                    break;
            }
            // commitAllowingStateLoss lets the swap go ahead even after the activity has saved its
            // state, but the change is lost if the fragment is later restored from that state.
            getChildFragmentManager().beginTransaction()
                    .replace(ViewIds.detectRelativeLayout, errorFragment)
                    .commitAllowingStateLoss();
        } else {
            // Logs with a new exception so a stack trace is recorded, then sends GOTO_START;
            // resultCode and status must be non-null because toString is called on both.
            PixUtils.logExceptionMessage(resultCode.toString(), status.toString(), new Exception("Library Error"));
            stateMachine.sendEvent(Event.GOTO_START);
        }
    }

    @Override
    public void onError(final String message, final com.alteno.gammapixlibrary.d.State state, final com.alteno.gammapixlibrary.d.Event event) {
        // Only logs; message, state and event all feed the log text, and state and event must be
        // non-null because toString is called on each.
        PixUtils.logExceptionMessage(message,
                state.toString(),
                new Exception("handleStateMachineError:  "+message +
                        " Current State:  " + state.toString() +
                        " event:  " + event.toString()));
    }

    /**
     * Same gating as vibrateIfEnabled, but controlled by the sound notification setting.
     */
    void beepIfEnabled() {
        final FragmentActivity activity = getActivity();

        if (activity != null && AppSettings.isSoundNotification(activity)) {
            final BeepThread beepThread = new BeepThread(this, activity);
            beepThread.start();
        }
    }

    @Override
    public void onCountdownTick(int secondsRemaining) {
        if (this.handlerCallback != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) activity.runOnUiThread(new NotifyIntRunnable(this, secondsRemaining));
        }
    }

    @Override
    public void onUpgradeProgress(int current, int total) {
        if (this.handlerCallback != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new NotifyIntPairRunnable(this, current, total));
            }
        }
    }


    // Forwards a copy of the message to the main-thread handler.
    @Override
    public boolean handleMessage(Message message) {
        // The copy leaves the original message with its sender; before onCreateView no handler
        // exists and the message is dropped.
        if (handler != null) handler.sendMessage(Message.obtain(message));

        return false;
    }

    @Override
    public void onDestroy() {
        // The pool lives as long as this fragment.
        soundPool.release();
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_detect,
                container, false);

        view.setBackgroundResource(DrawableIds.background_detect);

        // Loaded each time the view is created; the id is available at once, but the sound can be
        // played only after DetectLoadListener reports completion.
        doneSoundId = soundPool.load(getActivity(), RawIds.done, 1);

        this.handlerCallback = new MeasureMessageHandler(this);
        // The handler is tied to the main looper whatever thread calls handleMessage, so forwarded
        // messages are handled on the UI thread.
        this.handler = new Handler(Looper.getMainLooper(), handlerCallback);

        // Sent after the handler is set up, so callbacks that follow pass the handlerCallback
        // check; nothing is sent if setStateMachine has not been called.
        if (stateMachine != null) stateMachine.sendEvent(Event.REGISTERED_UI);

        return view;
    }
}

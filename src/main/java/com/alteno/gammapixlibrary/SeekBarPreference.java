/*
 * Stores an integer preference chosen with a slider in a dialog. The slider's progress is an
 * offset from minValue, so value = minValue + progress, and the slider runs from 0 to maxValue −
 * minValue. onCreateDialogView builds the dialog and loads the persisted value, and
 * onBindDialogView re-applies range and position. showDialog installs this class's positive-button
 * handler, which saves the position when persisting, notifies the change listener and dismisses
 * the dialog.
 */
package com.alteno.gammapixlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Preference based on DialogPreference that provides a SeekBar for preference values. Enter this preference in the preference xml layout file
 * like this:
 * <p/>
 * <PreferenceScreen xmlns:android="http://schemas.android.com/apk/res/android">
 * <p/>
 * <PreferenceCategory android:title="Timeout"> <com.alteno.gammapixlibrary.SeekBarPreference android:title="Quick Timeout"
 * android:summary="After selecting the Quick picture menu item, how long to wait before starting the camera preview." android:key="quick_timeout"
 * android:defaultValue="10" android:max="30" xxx:min="3" android:text="seconds"/> <com.alteno.gammapixlibrary.SeekBarPreference android:title="Retry Timeout"
 * android:summary="The timeout to wait between retrying whenever the call fails." android:key="retry_timeout" android:defaultValue="30"
 * android:max="90" xxx:min="10" android:text="seconds" /> </PreferenceCategory> </PreferenceScreen>
 */

public class SeekBarPreference extends DialogPreference implements
                SeekBar.OnSeekBarChangeListener, android.view.View.OnClickListener
{

    // Namespaces to read attributes
    private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res/android";
    private final String dialogMessage, suffix;
    private final Context context;
    /**
     * value holds the real setting, not the slider offset; defaultValue is the fallback when
     * nothing is persisted.
     */
    private int defaultValue = 0, maxValue = 0, minValue = 0, value = 0;
    private SeekBar seekBar;
    private TextView messageView, progressView;


    public SeekBarPreference (Context context)
    {
        this (context, null);
    }


    public SeekBarPreference (Context context, AttributeSet attrs)
    {
        // attrs is null from the one-argument constructor: every attribute then takes its default.
        super (context, attrs);
        this.context = context;

        // Read parameters from attributes
        int dialogMessageId = attrs == null ? 0 : attrs.getAttributeResourceValue (PREFERENCE_NS, "dialogMessage", 0);
        // Each text attribute may be a resource reference or a literal: a nonzero resource ID is
        // resolved with getString, and otherwise the raw string is used, possibly null.
        if (dialogMessageId == 0)
            dialogMessage = attrs == null ? null : attrs.getAttributeValue (PREFERENCE_NS, "dialogMessage");
        else
            dialogMessage = context.getString (dialogMessageId);

        int suffixId = attrs == null ? 0 : attrs.getAttributeResourceValue (PREFERENCE_NS, "text", 0);
        if (suffixId == 0)
            suffix = attrs == null ? null : attrs.getAttributeValue (PREFERENCE_NS, "text");
        else
            suffix = context.getString (suffixId);

        // min is read through the app's styleable rather than the android namespace; the
        // TypedArray must be recycled, hence the finally.
        TypedArray a = context.getTheme().obtainStyledAttributes (attrs, R.styleable.SeekBarPreference, 0, 0);

        try
        {
            minValue = a.getInteger (R.styleable.SeekBarPreference_min, 0);
        }
        finally
        {
            a.recycle();
        }

        // Without attributes or these values, the default is 10 and the maximum 100.
        defaultValue = attrs == null ? 10 : attrs.getAttributeIntValue (PREFERENCE_NS, "defaultValue", 10);
        maxValue = attrs == null ? 100 : attrs.getAttributeIntValue (PREFERENCE_NS, "max", 100);
    }


    public String getValueText()
    {
        return String.valueOf (value);
    }


    public void setValue (int newValue)
    {
        // Takes a slider offset, not an absolute value: with minValue 3, setValue(5) stores 8.
        value = minValue + newValue;
    }


    int getProgress()
    {
        return value - minValue;
    }


    @Override
    protected void onBindDialogView (View v)
    {
        super.onBindDialogView (v);
        // Runs after onCreateDialogView and sets the range and position again from the current
        // value.
        seekBar.setMax (maxValue - minValue);
        seekBar.setProgress (getProgress());
    }


    @Override
    public void onClick (View v)
    {
        // When not persisting, the slider choice is dropped and value stays as it was.
        if (shouldPersist())
        {
            value = seekBar.getProgress() + minValue;
            persistInt (value);
            callChangeListener (value);
        }
        // This listener replaces the dialog's own positive-button handling, so the dialog must be
        // dismissed here.
        getDialog().dismiss();
    }


    @Override
    protected View onCreateDialogView()
    {
        LinearLayout.LayoutParams params;
        LinearLayout layout = new LinearLayout (context);

        layout.setOrientation (LinearLayout.VERTICAL);
        layout.setPadding (6, 6, 6, 6);

        messageView = new TextView (context);
        messageView.setPadding (30, 10, 30, 10);
        if (dialogMessage != null)
        {
            messageView.setText (dialogMessage);
        }

        layout.addView (messageView);

        progressView = new TextView (context);
        progressView.setGravity (Gravity.CENTER_HORIZONTAL);
        progressView.setTextSize (32);
        params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView (progressView, params);

        seekBar = new SeekBar (context);
        seekBar.setOnSeekBarChangeListener (this);
        layout.addView (seekBar, new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (shouldPersist())
        {
            // The saved value, or defaultValue if none is saved, seeds the slider each time the
            // dialog opens.
            value = getPersistedInt (defaultValue);
        }

        seekBar.setMax (maxValue - minValue);
        seekBar.setProgress (getProgress());
        // Progress 0 changes nothing and fires no callback, so the label is filled here too.
        onProgressChanged (seekBar, seekBar.getProgress(), false);
        return layout;
    }


    @Override
    public void onProgressChanged (SeekBar seek, int newValue, boolean fromTouch)
    {
        // The label shows the real value plus the optional suffix: minValue 3, progress 7 and
        // suffix seconds give 10 seconds.
        String t = String.valueOf (minValue + newValue);
        progressView.setText (suffix == null ? t : t.concat (" " + suffix));
    }


    @Override
    protected void onSetInitialValue (boolean restore, Object defaultValue)
    {
        super.onSetInitialValue (restore, defaultValue);
        if (restore)
        {
            // The parameter shadows the field, hence this.defaultValue; without persistence, value
            // resets to minValue.
            value = shouldPersist() ? getPersistedInt (this.defaultValue) : minValue;
        }
        else
        {
            // The framework's default object must be an Integer here; any other type throws
            // ClassCastException.
            value = (Integer) defaultValue;
        }
    }


    @Override
    public void onStartTrackingTouch (SeekBar seek)
    {
    }


    @Override
    public void onStopTrackingTouch (SeekBar seek)
    {
    }


    @Override
    public void showDialog (Bundle state)
    {
        super.showDialog (state);
        // The button exists only after super.showDialog has shown the dialog, so the listener is
        // attached afterwards.
        Button positiveButton = ((AlertDialog) getDialog()).getButton (AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener (this);
    }
}

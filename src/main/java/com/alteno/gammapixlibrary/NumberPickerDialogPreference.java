/*
 * Reads its range from the xml attributes when constructed, shows a NumberPicker on its dialog
 * layout set to the current value, and on a positive close takes the picker's value, lets the
 * change listener veto it, then stores and persists it. The initial value comes from persistence
 * or the xml default through onSetInitialValue. The in-memory value survives recreation through
 * SavedState, which writes one int after the superclass state and reads it back in the same order.
 */
package com.alteno.gammapixlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Preference based on DialogPreference that picks an int with a NumberPicker and persists it as an
 * int. The range comes from the preference xml like SeekBarPreference's: android:max (100 when
 * absent) and the SeekBarPreference min attribute (0 when absent).
 */
public class NumberPickerDialogPreference extends DialogPreference
{
    /**
     * Namespace used to read the plain android:max attribute, which the styleable lookup for min
     * does not cover.
     */
    private static final String PREFERENCE_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Both bounds are overwritten in the constructor; value stays 0 until onSetInitialValue runs.
     */
    private int minValue = 0, maxValue = 0, value = 0;
    private NumberPicker numberPicker;


    public NumberPickerDialogPreference (Context context, AttributeSet attrs)
    {
        super (context, attrs);

        // Resolves the SeekBarPreference styleable against the theme, so a min given in a style as
        // well as inline is found.
        TypedArray a = context.getTheme().obtainStyledAttributes (attrs, R.styleable.SeekBarPreference, 0, 0);

        try
        {
            minValue = a.getInteger (R.styleable.SeekBarPreference_min, 0);
        }
        finally
        {
            // Recycling in finally returns the TypedArray even if reading the integer throws.
            a.recycle();
        }

        // Reads the literal attribute value only; with no android:max in the xml the range ends at
        // 100.
        maxValue = attrs.getAttributeIntValue (PREFERENCE_NS, "max", 100);
        setDialogLayoutResource (R.layout.preference_number_picker_dialog);
    }


    public int getValue()
    {
        return value;
    }


    /**
     * Updates the field and writes the persisted int together, so the two never disagree after a
     * call.
     */
    public void setValue (int newValue)
    {
        value = newValue;
        persistInt (value);
    }


    @Override
    protected Object onGetDefaultValue (TypedArray a, int index)
    {
        // Reads android:defaultValue as an int, giving 0 when the attribute cannot supply one.
        return a.getInteger (index, 0);
    }


    @Override
    protected void onSetInitialValue (boolean restore, Object defaultValue)
    {
        // When restoring, the persisted int wins and the current value (0 before any set) is only
        // the fallback; otherwise the xml default is applied and persisted.
        setValue (restore ? getPersistedInt (value) : (Integer) defaultValue);
    }


    @Override
    protected void onBindDialogView (View v)
    {
        super.onBindDialogView (v);
        ((TextView) v.findViewById (R.id.text_dialog_message)).setText (getDialogMessage());

        // Kept in a field because onDialogClosed reads the picker after the dialog has been bound.
        numberPicker = (NumberPicker) v.findViewById (R.id.number_picker);
        numberPicker.setMinValue (minValue);
        numberPicker.setMaxValue (maxValue);
        numberPicker.setValue (value);
    }


    @Override
    protected void onDialogClosed (boolean positiveResult)
    {
        super.onDialogClosed (positiveResult);

        if (positiveResult)
        {
            // Commits a number typed into the picker's text field.
            numberPicker.clearFocus();
            int newValue = numberPicker.getValue();
            // A listener returning false leaves both the field and the persisted value untouched.
            if (callChangeListener (newValue))
            {
                setValue (newValue);
            }
        }
    }


    @Override
    protected Parcelable onSaveInstanceState()
    {
        // Saves the current value, not what the picker shows, so an open dialog's unconfirmed
        // choice is not part of this state.
        SavedState state = new SavedState (super.onSaveInstanceState());
        state.value = value;
        return state;
    }


    @Override
    protected void onRestoreInstanceState (Parcelable state)
    {
        // Assumes the state came from onSaveInstanceState above; the superclass receives only its
        // own part.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState (savedState.getSuperState());
        value = savedState.value;
    }


    public static class SavedState extends BaseSavedState
    {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        int value;


        /**
         * Reads after the superclass fields, matching the write order in writeToParcel.
         */
        SavedState (Parcel source)
        {
            super (source);
            value = source.readInt();
        }


        /**
         * Used when saving; value is filled in afterwards by onSaveInstanceState.
         */
        SavedState (Parcelable superState)
        {
            super (superState);
        }


        @Override
        public void writeToParcel (Parcel dest, int flags)
        {
            super.writeToParcel (dest, flags);
            // Written last so the Parcel constructor can read it after super(source).
            dest.writeInt (value);
        }
    }
}

/*
 * Dialog preference bound to one camera value. When the dialog closes with a positive result and a
 * value of 0 or more, it calls AppSettings.setCameraBackground with false for that value and
 * notifies the change listener with true.
 */
package com.alteno.gammapixlibrary;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class ValueDialogPreference extends DialogPreference
{
	private int selectedValue = -1;
	
	public ValueDialogPreference(final Context context, final int requiredValue)
	{
		this(context,  null);
		selectedValue = requiredValue;
	}
	
	private ValueDialogPreference(final Context context, final AttributeSet attrs) 
	{
		super(context,  attrs);
	}
	
	public int getSelectedValue()
	{
		return selectedValue;
	}
	
	@Override
    protected void onDialogClosed(final boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);
		
		if (positiveResult && selectedValue > -1)
		{
            AppSettings.setCameraBackground(this.getContext(), selectedValue, false);
			callChangeListener(positiveResult);	
		}		
	}

}

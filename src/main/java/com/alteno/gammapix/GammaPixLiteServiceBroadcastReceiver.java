/*
 * Starts the lite service whenever a broadcast this receiver is registered for arrives; the
 * incoming intent's contents are not used.
 */
package com.alteno.gammapix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GammaPixLiteServiceBroadcastReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive (final Context context, Intent intent)
    {
        Intent serviceIntent = new Intent (context, GammaPixLiteService.class);
        context.startService (serviceIntent);
    }

} // end of class GammaPixLiteServiceBroadcastReceiver

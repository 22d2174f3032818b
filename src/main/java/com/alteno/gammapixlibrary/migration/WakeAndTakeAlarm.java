/*
 * Cancels an alarm aimed at a service in another application package by building a matching
 * PendingIntent and passing it to AlarmManager.cancel.
 */
package com.alteno.gammapixlibrary.migration;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alteno.gammapixlibrary.PixUtils;

public class WakeAndTakeAlarm
{
    public static void cancelAlarm(Context context)
    {
        String SERVICE = "com.AlteNo.GammaPixService.GammaPixService";

        PixUtils.logMessage("killing old wake and take alarm");

        Intent intent = new Intent();
        intent.setClassName("com.AlteNo.GammaPixLite", SERVICE);
        // FLAG_CANCEL_CURRENT cancels any matching PendingIntent before returning a new one.
        // AlarmManager.cancel removes alarms whose intents match this one, comparing component and
        // action rather than extras.
        PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.cancel(pi);
    }
}

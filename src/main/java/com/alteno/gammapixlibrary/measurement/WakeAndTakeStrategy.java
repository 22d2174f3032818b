package com.alteno.gammapixlibrary.measurement;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.alteno.gammapixlibrary.EngineFactory;
import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.gammapixlibrary.d.Event;

/**
 * Manages measurement flow for the wake and take strategy.
 */
public class WakeAndTakeStrategy extends SinglePhaseMeasurement {
    /**
     * Sampled once in the constructor, so plugging in later does not change the duration.
     */
    private boolean charging = false;
    private final int standardTime = 20;
    private final int shortTime = 37; //used when the battery is not charging.
    private final int extendedTime = 301; //used when the battery is charging.
    private final float extendedMultiplier = 1.5f; //multiplier used to increase requested time when extended multiplier is enabled.

    /**
     * Constructs a configuration for a wake and take measurement strategy.
     */
    public WakeAndTakeStrategy(EngineFactory factory, MeasurementConfig config, MeasurementListener listener) {
        super(factory, config, listener);
        // The listener must supply a Context during construction.
        charging = isBatteryCharging(listener.getContext());
    }

    //Returns true if the battery is full and plugged in, or charging with a level above 20%
    private boolean isBatteryCharging(Context ctx){
        boolean charging = false;
        // Passing a null receiver only reads the sticky battery broadcast without registering
        // anything. The result is null when no broadcast is available.
        Intent batteryStatus = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if(batteryStatus != null){
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts only when plugged in through USB, AC or wireless.
            if(status == BatteryManager.BATTERY_STATUS_FULL){
                // How are we charging?
                int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                charging = (chargePlug == BatteryManager.BATTERY_PLUGGED_USB
                        || chargePlug == BatteryManager.BATTERY_PLUGGED_AC
                        || chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS);
                if(charging){
                    PixUtils.logMessage("battery is charging");
                }
            }else{
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Integer math truncates: level 41 with scale 200 gives 20, which does not count
                // as above 20.
                int percentage = (100 * level / scale);
                PixUtils.logMessage("battery percentage:"+Integer.toString(percentage));
                // The threshold is strict, so exactly 20% is not treated as charging.
                charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        && percentage > 20;
                if(charging){
                    PixUtils.logMessage("battery is charging");
                }
            }

        }
        return charging;
    }
    /**
     * Whatever the event is, it is always forwarded as COUNTDOWN_EXPIRED.
     */
    @Override
    protected void onCountdownState(Event event){
            listener.sendEvent(Event.COUNTDOWN_EXPIRED);
    }

    @Override
    protected String getOptionsJson() {
        int requestedTime = charging ? extendedTime : shortTime;
        // This logs the base time, before any multiplier is applied.
        PixUtils.logMessage("Wake and Take duration is "+requestedTime);
        if(config.isExtendedWakeAndTake())
            requestedTime *= extendedMultiplier;
        // For example: {"requestedTime" : 37}.
        return requestedTimeJson+requestedTime+"}";
    }
}

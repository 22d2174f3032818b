/*
 * Android countdown timer that reports the owner's remaining seconds to its listener once per
 * interval. On expiry it reports 0 and sends COUNTDOWN_EXPIRED.
 */
package com.alteno.gammapixlibrary.measurement;

import android.os.CountDownTimer;

import com.alteno.gammapixlibrary.d.Event;

class MeasurementCountdown extends CountDownTimer {
    final BaseMeasurement owner;

    MeasurementCountdown(BaseMeasurement owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        if (this.owner.listener != null) {
            this.owner.listener.onCountdownTick(0);
            this.owner.listener.sendEvent(Event.COUNTDOWN_EXPIRED);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (this.owner.listener != null) {
            // Predecrement: the first tick reports one less than the value startCountdown set,
            // which is why that value carries an extra second.
            this.owner.listener.onCountdownTick(--this.owner.secondsRemaining);
        }
    }
}

package com.alteno.gammapixlibrary.activity;

import java.util.TimerTask;

/**
 * {@link TimerTask} that stops the splash timer and starts the next activity.
 */
public class SplashTimerTask extends TimerTask {

  final SplashActivity splashActivity;

  /**
   * Constructor.
   *
   * @param splashActivity the {@link SplashActivity} instance.
   */
  public SplashTimerTask(SplashActivity splashActivity) {
    this.splashActivity = splashActivity;
  }

  @Override
  public void run() {
    // Cancelling from inside its own task makes this the timer's last run. startNextActivity then
    // runs on the timer thread.
    splashActivity.timer.cancel();
    splashActivity.timer = null;
    splashActivity.startNextActivity();
  }
}

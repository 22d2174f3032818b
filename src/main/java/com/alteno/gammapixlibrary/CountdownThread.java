package com.alteno.gammapixlibrary;

import java.util.concurrent.TimeUnit;

public class CountdownThread extends Thread {
  private final long seconds;
  private TimeoutListener callback;
  private boolean cancelled;
  private int elapsed;

  /**
   * Create and initialize a CountdownThread that will elapse after the given number of seconds.
   * 
   * @param seconds The number of seconds until this thread times out.
   * @param callback The method to call when the specified time has elapsed.
   */
  public CountdownThread(long seconds, TimeoutListener callback) {
    this.seconds = seconds;
    this.callback = callback;
    this.cancelled = false;
    this.elapsed = 0;
  }

  /**
   * Run this thread's countdown.
   */
  @Override
  public void run() {
    try {
      do {
        synchronized (this) {
          // Post-increment checks before counting. For seconds = 3 the loop sleeps three times and
          // exits on the fourth check; for 0 it exits at once.
          if (cancelled || elapsed++ >= seconds) {
            break;
          }
        }

        TimeUnit.SECONDS.sleep(1);
      } while (true);
    } catch (InterruptedException ex) {
      PixUtils.logException(ex);
    } finally {
      synchronized (this) {
        // Fires only when the count ran out without cancellation; an interrupt ends early with no
        // callback. Runs while holding this thread's lock.
        if (!cancelled && elapsed >= seconds) {
          callback.onTimeout();
        }
      }
    }
  }
}

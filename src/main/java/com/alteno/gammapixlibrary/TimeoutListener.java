package com.alteno.gammapixlibrary;

/**
 * Called from the CountdownThread's own thread, at most once, when its countdown completes.
 */
public interface TimeoutListener {
  /**
   * Ask the application to decide what it needs to do upon timing out.
   */
  void onTimeout();
}

package com.alteno.gammapixlibrary.activity;

/**
 * Interface for interaction between different tab pages.
 */
public interface OnActionListener {
  /**
   * Skip the binding on lifecycle events like onStart, onStop.
   */
  void skipNextBind();
}

/*
 * Holds one camera's settings, read from SharedPreferences under keys suffixed with the camera
 * index and written back by save() under the same keys, so a config saved for index 1 is reread by
 * a later constructor for index 1. The public constructor also queries camera hardware to set the
 * available flag. The private constructor lets withDimensions copy every field without repeating
 * that query or the preference reads.
 */
package com.alteno.gammapixlibrary;

import android.content.SharedPreferences;

/**
 * The configuration information for a single camera on this device.
 */
public class CameraConfig {
  private final int index;
  /**
   * True for a front-facing camera: every reader of isAvailable() takes it as that flag.
   */
  private boolean available;
  private Resolution dimensions;
  private boolean background;
  private boolean calibrated;

  public CameraConfig(int index, SharedPreferences preferences) {
    this.index = index;
    CameraHardwareInfo[] info = CameraManager.queryCameraHardware();
    // The length and null checks leave the flag false, rather than throwing, when the hardware
    // list has no entry for this index.
    this.available = info.length > index && info[index] != null && info[index].isFrontFacing();
    this.background = preferences.getBoolean("pref_camera_background_" + this.index, false);
    this.dimensions = Resolution.parse(
        preferences.getString("pref_camera_dimensions_" + this.index,
            AppSettings.DEFAULT_RESOLUTION));
    this.calibrated = preferences.getBoolean("pref_camera_calibrated_" + this.index, false);
  }

  private CameraConfig(int index, boolean available, boolean background, Resolution dimensions,
      boolean calibrated) {
    this.index = index;
    this.available = available;
    this.dimensions = dimensions;
    this.background = background;
    this.calibrated = calibrated;
  }

  /**
   * Returns a changed copy and leaves this instance as it is, unlike setDimensions, which mutates
   * in place.
   */
  public CameraConfig withDimensions(Resolution dimensions) {
    return new CameraConfig(this.index, this.available, this.background, dimensions,
        this.calibrated);
  }

  public void setDimensions(int width, int height) {
    this.dimensions = new Resolution(width, height);
  }

  /**
   * Only stages values on the editor; the caller must commit or apply it for them to persist.
   */
  public void save(SharedPreferences.Editor editor) {
    editor.putBoolean("pref_camera_background_" + this.index, this.background);
    editor.putString("pref_camera_dimensions_" + this.index, this.dimensions.toString());
    editor.putBoolean("pref_camera_calibrated_" + this.index, this.calibrated);
  }

  public void setBackground(boolean background) {
    this.background = background;
  }

  public boolean isAvailable() {
    return available;
  }

  public int getIndex() {
    return index;
  }

  public Resolution getDimensions() {
    return dimensions;
  }

  public boolean isBackground() {
    return background;
  }

  public boolean isCalibrated() {
    return calibrated;
  }
}

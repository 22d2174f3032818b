/*
 * Declares, without implementing, the operations an analysis engine exposes: set-up through
 * initialize and setOption, frame input through process, background storage and reading, status
 * and action-request flags, license queries, and result and registration updates. Concrete engines
 * come from an EngineFactory.
 */
package com.alteno.gammapixlibrary;

public abstract class Engine {

  public abstract void Destroy();

  public abstract int clearActionRequests(int actionRequest);

  public abstract int clearStatus();

  public abstract int completeAnalysis();

  public abstract String fileRead(String envName);

  public abstract boolean fileWrite(String envName);

  public abstract int getActionRequests();

  public abstract int getLicenseError();

  public abstract long getLicenseExpiry();

  public abstract int getStatus();

  public abstract String getResults();

  public abstract int getHeight();

  public abstract int getWidth();

  public abstract boolean isAvailable(int opt);

  /**
   * Takes a temporary directory path and reports its outcome as an int, as most members here do.
   */
  public abstract int initialize(String tempDir);

  public abstract int initializeStage();

  public abstract int numberOfFrames();

  /**
   * Frames come either as a byte sample array or as an int pixel array, each paired with a gain
   * value.
   */
  public abstract int process(byte[] samples, int gain);

  public abstract int process(int[] pixels, int gain);

  public abstract int readBackground();

  public abstract int remainingNumberOfStages();

  public abstract int setActionRequests(int actionRequest);

  public abstract int setOption(int opt, float val);

  public abstract int setOption(int opt, int val);

  public abstract int setOption(int opt, String val);

  public abstract int setOption(int opt, boolean val);

  public abstract int storeBackground();

  public abstract int throwError(int errorCode);

  public abstract int triggerFailure(int errorCode);

  public abstract int triggerResult(float latitude, float longitude, boolean backgroundMode);

  public abstract String getLicenseUrl();

  public abstract String getVersion();

  /**
   * This method and updateResults return Strings rather than int codes.
   */
  public abstract String updateRegistration(String id, String label, String folderName,
      int[] thresholds);

  public abstract String updateResults(String name, String path, String notes);
}

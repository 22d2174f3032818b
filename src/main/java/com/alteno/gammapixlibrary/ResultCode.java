/*
 * Names status and result codes as ints grouped into bands, and maps an int back to its constant
 * through a lookup table built once at class load.
 */
package com.alteno.gammapixlibrary;

import android.util.SparseArray;

public enum ResultCode {
  STATUS_NORMAL(0),
  NO_RESULT_YET(1),
  UNSUPPORTED_OPTION(2),
  INVALID_VALUE(3),
  SYSTEM_ALREADY_INITIALIZED(4),
  MISSING_OPTIONS(5),
  FILE_NOT_FOUND(6),
  DIMENSION_MISMATCH(7),
  ACTION_FAILED(8),
  FRAME_NOT_DARK(9),
  OUT_OF_MEMORY(10),
  REUSED_FRAME(11),
  EMPTY_FRAME(12),
  UNFORTUNATE_RESULT(13),
  UNSUPPORTED_ACTION(14),
  NULL_ARGUMENT(15),
  UPDATE_NOT_NEEDED(16),
  REGISTRATION_UPDATED_DEFAULT(17),
  DARK_MISSING_ZERO(18),
  FITS_INPUT_FAILURE(19),
  INVALID_OPTIONS(20),
  REGISTRATION_UPDATED_CALIBRATED(22),

  STATE(1 << 6),
  /**
   * These offsets rely on STATE being declared above them, so that its code is already set.
   */
  NEED_TO_REGISTER(STATE.getCode() + 1),
  SYSTEM_NOT_INITIALIZED(STATE.getCode() + 2),

  /**
   * FATAL is 64 + 256 = 320, so the error codes after it run from 321.
   */
  FATAL(STATE.getCode() + 256),
  INVALID_LICENSE(FATAL.getCode() + 1),
  LICENSE_UNAVAILABLE(FATAL.getCode() + 2),
  NOISY_DEVICE(FATAL.getCode() + 3),
  TOO_MANY_BAD_FRAMES(FATAL.getCode() + 4),
  INSUFFICIENT_DATA(FATAL.getCode() + 5),
  HIGH_MEDIAN(FATAL.getCode() + 6),
  USELESS_SCRIPT(FATAL.getCode() + 7),
  GAIN_CHANGE(FATAL.getCode() + 8),

  /**
   * FINAL_RESULT is 320 + 64 = 384, the exclusive upper bound that isError uses.
   */
  FINAL_RESULT(FATAL.getCode() + 64),
  REPORT_READY(FINAL_RESULT.getCode() + 1),

  /**
   * CONTINUE is 320 + 130 = 450, so RADIATION_DETECTED is 451 and MARGINAL_DETECTION is 455.
   */
  CONTINUE(FATAL.getCode() + 130),
  RADIATION_DETECTED(CONTINUE.getCode() + 1),
  NO_RADIATION_DETECTED(CONTINUE.getCode() + 2),
  BACKGROUND_READY(CONTINUE.getCode() + 3),
  BACKGROUND_USABLE(CONTINUE.getCode() + 4),
  MARGINAL_DETECTION(CONTINUE.getCode() + 5),

  LAST_ERROR_VALUE(511);

  private static final SparseArray CODES = new SparseArray();
  static {
    // All codes are distinct (21 is unused), so no put overwrites another constant.
    for (ResultCode value : ResultCode.values()) {
      CODES.put(value.code, value);
    }
  }

  private final int code;

  ResultCode(int code) {
    this.code = code;
  }

  /**
   * Returns null for an unused code such as 21 or 100.
   */
  public static ResultCode fromCode(int code) {
    return (ResultCode) CODES.get(code);
  }

  public int getCode() {
    return code;
  }

  /**
   * The FATAL band (321-328): FATAL itself is excluded, and so are the FINAL_RESULT and CONTINUE
   * bands above it.
   */
  public boolean isError() {
    return code > FATAL.getCode() && code < FINAL_RESULT.getCode();
  }

  @Override
  public String toString() {
    // The constant's name with its code, e.g. "RADIATION_DETECTED(451)".
    return name() + "(" + code + ")";
  }
}

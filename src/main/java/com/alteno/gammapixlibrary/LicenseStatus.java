/*
 * Names the license-check outcomes by integer codes 0 through 19, and maps an int code back to its
 * constant through a lookup table built once at class load.
 */
package com.alteno.gammapixlibrary;

import android.util.SparseArray;

public enum LicenseStatus {
  NOWHERE(0),
  TOO_MANY_SLFLESS(1),
  NETWORK_LICENSE_MISMATCH(2),
  NOW_BEFORE_LAST_ACCESS(3),
  NOW_AFTER_END_DATE(4),
  NOW_BEFORE_START_DATE(5),
  TOO_MUCH_CUMULATIVE_TIME(6),
  COULD_NOT_READ_INPUT_1(7),
  COULD_NOT_READ_INPUT_2(8),
  HASH_FAILURE(9),
  LOST_TERMINATOR(10),
  SELF_VALIDATE_FAILED(11),
  NO_FILE(12),
  DECRYPTION(13),
  NETWORK_LICENSE_NEEDED(14),
  NO_MATCHING_DEVICE(15),
  COMPUTER_MISMATCH(16),
  MISSING_SUBLICENSE(17),
  NO_SUBLICENSE(18),
  EXECUTABLE_MISMATCH(19);

  private static final SparseArray CODES = new SparseArray();
  static {
    for (LicenseStatus value : LicenseStatus.values()) {
      CODES.put(value.code, value);
    }
  }

  private final int code;

  LicenseStatus(int code) {
    this.code = code;
  }

  /**
   * The cast is needed because the table is a raw SparseArray; any code outside 0-19 yields null,
   * since SparseArray.get returns null for absent keys.
   */
  public static LicenseStatus fromCode(int code) {
    return (LicenseStatus) CODES.get(code);
  }

  /**
   * Every constant prints as its name with its code.
   */
  @Override
  public String toString() {
    return name() + "(" + code + ")";
  }
}

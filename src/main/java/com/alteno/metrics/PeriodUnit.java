package com.alteno.metrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Units of time, each with a lower-case name.
 *
 */
public enum PeriodUnit {
  /** Value for seconds */
  SECOND("second"),
  /** Value for minutes */
  MINUTES("minutes"),
  /** Value for hours */
  HOURS("hours"),
  /** Value for days */
  DAYS("days"),
  /** Value for weeks */
  WEEKS("weeks"),
  /** Value for months */
  MONTHS("months"),
  /** Value for years */
  YEARS("years");

  /**
   * Keyed by the lower-case name from toString, not by the constant name, so "days" finds DAYS but
   * "DAYS" finds nothing.
   */
  private static final Map<String, PeriodUnit> NAME_MAP = new HashMap<String, PeriodUnit>();
  /** the list of names for these enumerations */
  private static final ArrayList<String> NAMES = new ArrayList<String>();
  static {
    // Enum constants are built before this block runs, so toString already returns each lower-case
    // name here.
    for (final PeriodUnit val : PeriodUnit.values()) {
      NAME_MAP.put(val.toString(), val);
      NAMES.add(val.toString());
    }
  }

  private PeriodUnit(final String eName) {
    enumName = eName;
  }

  private final String enumName;

  /**
   * @param name
   *          the name of the unit
   * @return the unit with that name, or <tt>null</tt> if there is none
   */
  public static PeriodUnit fromString(final String name) {
    return NAME_MAP.get(name);
  }

  @Override
  public String toString() {
    return enumName;
  }

  // End of enum
}

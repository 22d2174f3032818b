/*
 * Holds one period's statistics read from a flat JSON object: a time kept in the text as epoch
 * seconds, an area, four int counts and five nested ReadingStats objects. The constructor reads
 * each key into a local, starting from the markers named in the field comment, and assigns the
 * final fields only after a single silent try. toJson writes all eleven keys back, turning the
 * time into seconds text and each ReadingStats into a nested JSON object through its own toJson.
 * equals and hashCode cover all eleven fields.
 */
package com.alteno.metrics;

import org.joda.time.DateTime;

/**
 * The statistics for a period of time.
 *
 */
public final class Statistics {
  /**
   * A missing or unreadable value is held as null, as NaN for area, or as Integer.MIN_VALUE for
   * the counts; toJson writes JSONObject.NULL for each of these markers.
   */
  private final DateTime time;
  private final double area;
  private final ReadingStats examined;
  private final int number;
  private final int seen;
  private final int good;
  private final int span;
  private final ReadingStats medianR;
  private final ReadingStats meanR;
  private final ReadingStats gainR;
  private final ReadingStats stdDevR;

  /**
   * Create a statistics object from a JSON string.
   * @param json the JSON string representing a statistics dataset
   */
  public Statistics(final String json) {
    DateTime temp_time = null;
    double temp_area = Double.NaN;
    ReadingStats temp_examined = null;
    int temp_number = Integer.MIN_VALUE;
    int temp_seen = Integer.MIN_VALUE;
    int temp_good = Integer.MIN_VALUE;
    int temp_span = Integer.MIN_VALUE;
    ReadingStats temp_medianR = null;
    ReadingStats temp_meanR = null;
    ReadingStats temp_gainR = null;
    ReadingStats temp_stdDevR = null;

    // Exceptions here are dropped silently, and a getter that throws skips every later key. For
    // instance, a non-numeric "number" keeps time, area and examined but leaves number through
    // stdDevR at their markers.
    try {
      final org.json.JSONObject object = new org.json.JSONObject(json);
      if (null != object) {
        if (!object.isNull("time")) {
          // The time text must parse with Long.parseLong as a whole count of seconds. Its own try
          // means a bad value leaves time null without stopping the other keys.
          try {
            // the time is stored in seconds
            final long seconds =
              Long.parseLong(object.getString("time"));
            // Seconds become milliseconds for the DateTime, so "90" gives 90000 ms after the
            // epoch, in the default time zone.
            final long millis = seconds * 1000;
            temp_time = new DateTime(millis);
          } catch (final Exception ignore) {
          }
        }
        if (!object.isNull("area")) {
          temp_area = object.getDouble("area");
        }
        if (!object.isNull("examined")) {
          // getJSONObject needs an object here, or it throws to the outer catch. The sub-object is
          // turned back into text so that the ReadingStats string constructor does its own
          // parsing.
          temp_examined = new ReadingStats(object.getJSONObject("examined").toString());
        }
        if (!object.isNull("number")) {
          temp_number = object.getInt("number");
        }
        if (!object.isNull("seen")) {
          temp_seen = object.getInt("seen");
        }
        if (!object.isNull("good")) {
          temp_good = object.getInt("good");
        }
        if (!object.isNull("span")) {
          temp_span = object.getInt("span");
        }
        if (!object.isNull("medianR")) {
          temp_medianR = new ReadingStats(object.getJSONObject("medianR").toString());
        }
        if (!object.isNull("meanR")) {
          temp_meanR = new ReadingStats(object.getJSONObject("meanR").toString());
        }
        if (!object.isNull("gainR")) {
          temp_gainR = new ReadingStats(object.getJSONObject("gainR").toString());
        }
        if (!object.isNull("stdDevR")) {
          temp_stdDevR = new ReadingStats(object.getJSONObject("stdDevR").toString());
        }
      }
    } catch (final Exception ignore) {
    }
    // The final fields are set once, after the try, as the compiler's definite-assignment rules
    // require.
    time = temp_time;
    area = temp_area;
    examined = temp_examined;
    number = temp_number;
    seen = temp_seen;
    good = temp_good;
    span = temp_span;
    medianR = temp_medianR;
    meanR = temp_meanR;
    gainR = temp_gainR;
    stdDevR = temp_stdDevR;
  }

  /**
   * Gets the time of the statistics.
   *
   * @return the time of the statistics
   */
  public DateTime getTime() {
    // When set by the constructor, the time is built from whole seconds, so its milliseconds are
    // always a multiple of 1000.
    return time;
  }

  /**
   * Gets the examined statistics.
   * @return the examined statistics
   */
  public ReadingStats getExamined() {
    return examined;
  }

  /**
   * Gets the median R statistics.
   * @return the median R statistics
   */
  public ReadingStats getMedianR() {
    return medianR;
  }

  /**
   * Gets the mean R statistics.
   * @return the mean R statistics
   */
  public ReadingStats getMeanR() {
    return meanR;
  }

  /**
   * Gets the gain R statistics.
   * @return the gain R statistics
   */
  public ReadingStats getGainR() {
    return gainR;
  }

  /**
   * Gets the standard deviation R statistics.
   * @return the standard deviation R statistics
   */
  public ReadingStats getStdDevR() {
    return stdDevR;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final Statistics other = (Statistics) obj;
    // area is compared by its bit pattern, so two NaN markers count as equal, matching hashCode,
    // while 0.0 and -0.0 count as different.
    if (Double.doubleToLongBits(area) != Double
        .doubleToLongBits(other.area)) {
      return false;
    }
    if (examined == null) {
      if (other.examined != null) {
        return false;
      }
    } else if (!examined.equals(other.examined)) {
      return false;
    }
    if (gainR == null) {
      if (other.gainR != null) {
        return false;
      }
    } else if (!gainR.equals(other.gainR)) {
      return false;
    }
    if (good != other.good) {
      return false;
    }
    if (meanR == null) {
      if (other.meanR != null) {
        return false;
      }
    } else if (!meanR.equals(other.meanR)) {
      return false;
    }
    if (medianR == null) {
      if (other.medianR != null) {
        return false;
      }
    } else if (!medianR.equals(other.medianR)) {
      return false;
    }
    if (number != other.number) {
      return false;
    }
    if (seen != other.seen) {
      return false;
    }
    if (span != other.span) {
      return false;
    }
    if (stdDevR == null) {
      if (other.stdDevR != null) {
        return false;
      }
    } else if (!stdDevR.equals(other.stdDevR)) {
      return false;
    }
    // Joda compares both instant and chronology, so a time in another zone is unequal even at the
    // same instant.
    if (time == null) {
      if (other.time != null) {
        return false;
      }
    } else if (!time.equals(other.time)) {
      return false;
    }
    return true;
  }

  /**
   * Serialize this statistics to a JSON string
   * @return this statistics as a JSON string
   */
  public String toJson() {
    try {
      final org.json.JSONObject json = new org.json.JSONObject();
      if (null != getTime()) {
        // Milliseconds are turned back into seconds and written as text, the form the
        // constructor's getString and parseLong read. For example, 90000 ms becomes "90", and any
        // sub-second part is dropped.
        json.put("time", Long.toString(this.time.getMillis() / 1000));
      } else {
        json.put("time", org.json.JSONObject.NULL);
      }
      // NaN is the area marker and is written as null, because org.json refuses non-finite numbers
      // and putting NaN directly would throw.
      if (!Double.isNaN(this.area)) {
        json.put("area", this.area);
      } else {
        json.put("area", org.json.JSONObject.NULL);
      }
      if (null != getExamined()) {
        // Nested values are serialized by their own toJson and wrapped in a new JSONObject rather
        // than stored as plain strings.
        json.put("examined", new org.json.JSONObject(this.getExamined().toJson()));

      } else {
        json.put("examined", org.json.JSONObject.NULL);
      }
      // Integer.MIN_VALUE marks an absent count, so only that exact value is written as null.
      if (Integer.MIN_VALUE != this.number) {
        json.put("number", this.number);
      } else {
        json.put("number", org.json.JSONObject.NULL);
      }
      if (Integer.MIN_VALUE != this.seen) {
        json.put("seen", this.seen);
      } else {
        json.put("seen", org.json.JSONObject.NULL);
      }
      if (Integer.MIN_VALUE != this.good) {
        json.put("good", this.good);
      } else {
        json.put("good", org.json.JSONObject.NULL);
      }
      if (Integer.MIN_VALUE != this.span) {
        json.put("span", this.span);
      } else {
        json.put("span", org.json.JSONObject.NULL);
      }
      if (null != getMedianR()) {
        json.put("medianR", new org.json.JSONObject(this.getMedianR().toJson()));

      } else {
        json.put("medianR", org.json.JSONObject.NULL);
      }
      if (null != getMeanR()) {
        json.put("meanR", new org.json.JSONObject(this.getMeanR().toJson()));

      } else {
        json.put("meanR", org.json.JSONObject.NULL);
      }
      if (null != this.getGainR()) {
        json.put("gainR", new org.json.JSONObject(this.getGainR().toJson()));

      } else {
        json.put("gainR", org.json.JSONObject.NULL);
      }
      if (null != this.getStdDevR()) {
        json.put("stdDevR", new org.json.JSONObject(this.getStdDevR().toJson()));

      } else {
        json.put("stdDevR", org.json.JSONObject.NULL);
      }
      return json.toString();
    } catch (final org.json.JSONException cause) {
      // Unlike BuildInfo and KeyedRecord, nothing is printed here. The JSONException, which can
      // also come from parsing a nested toJson result, is rethrown unchecked with only its text.
      throw new IllegalStateException(cause.toString());
    }
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    long temp;
    // Folds area's 64-bit pattern into an int by XORing its two halves, the same scheme
    // Double.hashCode uses. An area of 0.0 has all-zero bits, so this first step gives 31 * 1 + 0
    // = 31.
    temp = Double.doubleToLongBits(area);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    // The remaining steps hash the same fields equals compares, with null as 0, so equal
    // statistics always hash alike.
    result = prime * result + ((examined == null) ? 0 : examined.hashCode());
    result = prime * result + ((gainR == null) ? 0 : gainR.hashCode());
    result = prime * result + good;
    result = prime * result + ((meanR == null) ? 0 : meanR.hashCode());
    result =
        prime * result + ((medianR == null) ? 0 : medianR.hashCode());
    result = prime * result + number;
    result = prime * result + seen;
    result = prime * result + span;
    result = prime * result + ((stdDevR == null) ? 0 : stdDevR.hashCode());
    result = prime * result + ((time == null) ? 0 : time.hashCode());
    return result;
  }
}

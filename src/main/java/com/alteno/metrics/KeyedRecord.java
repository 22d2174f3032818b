/*
 * Holds five string fields that are read from and written to a flat JSON object. The key names
 * come from the five key methods, which both the constructor and toJson call. The constructor
 * parses silently into locals with null defaults and then sets the final fields, and toJson always
 * writes all five keys. equals and hashCode compare and hash the five fields in key order.
 */
package com.alteno.metrics;

/**
 * A record of five string fields stored under fixed keys.
 *
 */
public class KeyedRecord {
    /**
     * The first field.
     */
    private final String firstField;

    /**
     * The second field.
     */
    private final String secondField;

    /**
     * The third field.
     */
    private final String thirdField;

    /**
     * The fourth field.
     */
    private final String fourthField;

    /**
     * The fifth field.
     */
    private final String fifthField;

    /**
     * Create a record from a JSON string.
     *
     * @param entry the JSON string to parse
     */
    public KeyedRecord(final String entry) {
        // Fields left unset stay null, and toJson writes JSONObject.NULL for each null field.
        String temp_firstField = null;
        String temp_secondField = null;
        String temp_thirdField = null;
        String temp_fourthField = null;
        String temp_fifthField = null;
        // Any exception, whether from malformed text or a failing getString, is dropped without a
        // trace, and every key after the failing one stays null. For example, a failure on the
        // third key keeps firstField and secondField and leaves the other three null.
        try {
            final org.json.JSONObject object = new org.json.JSONObject(entry);
            if (null != object) {
                // isNull is true for a missing key and for a JSON null alike, so both leave the
                // field null.
                if (!object.isNull(firstKey())) {
                    temp_firstField = object.getString(firstKey());
                }
                if (!object.isNull(secondKey())) {
                    temp_secondField = object.getString(secondKey());
                }
                if (!object.isNull(thirdKey())) {
                    temp_thirdField = object.getString(thirdKey());
                }
                if (!object.isNull(fourthKey())) {
                    temp_fourthField = object.getString(fourthKey());
                }
                if (!object.isNull(fifthKey())) {
                    temp_fifthField = object.getString(fifthKey());
                }
            }
        } catch (final Exception ignore) {
        }
        // The final fields are set once, after the try, because assigning them inside it would
        // break the compiler's definite-assignment rules on the catch path.
        firstField = temp_firstField;
        secondField = temp_secondField;
        thirdField = temp_thirdField;
        fourthField = temp_fourthField;
        fifthField = temp_fifthField;
    }

    /**
     * @return the first key name
     */
    public String firstKey() {
        // These methods are called from the constructor while the object is still being built. An
        // override in a subclass must therefore not depend on the subclass's own fields, which are
        // not yet set at that point.
        return "field0";
    }

    /**
     * @return the second key name
     */
    public String secondKey() {
        return "field1";
    }

    /**
     * @return the third key name
     */
    public String thirdKey() {
        return "field2";
    }

    /**
     * @return the fourth key name
     */
    public String fourthKey() {
        return "field3";
    }

    /**
     * @return the fifth key name
     */
    public String fifthKey() {
        return "field4";
    }

    @Override
    public boolean equals(final Object obj) {
        // Every path below sets equal before the return, so it needs no initial value.
        boolean equal;
        if (this == obj) {
            equal = true;
        } else if (obj == null) {
            equal = false;
        } else if (getClass() != obj.getClass()) {
            // Because runtime classes are compared, an instance of a subclass never equals a plain
            // KeyedRecord, even when all five values match.
            equal = false;
        } else {
            final KeyedRecord other = (KeyedRecord) obj;
            // Two nulls count as equal; otherwise the field's own equals decides. The same pattern
            // repeats for each field.
            if (firstField == null) {
                if (other.firstField != null) {
                    equal = false;
                } else {
                    equal = true;
                }
            } else {
                if (!firstField.equals(other.firstField)) {
                    equal = false;
                } else {
                    equal = true;
                }
            }
            // A mismatch returns at once; only the fifth field's result flows through equal to the
            // final return.
            if (!equal) {
            return false;
            }
            if (secondField == null) {
                if (other.secondField != null) {
                    equal = false;
                } else {
                    equal = true;
                }
            } else {
                if (!secondField.equals(other.secondField)) {
                    equal = false;
                } else {
                    equal = true;
                }
            }
            if (!equal) {
                return false;
            }
            if (thirdField == null) {
                if (other.thirdField != null) {
                    equal = false;
                } else {
                    equal = true;
                }
            } else {
                if (!thirdField.equals(other.thirdField)) {
                    equal = false;
                } else {
                    equal = true;
                }
            }
            if (!equal) {
                return false;
            }
            if (fourthField == null) {
                if (other.fourthField != null) {
                    equal = false;
                } else {
                    equal = true;
                }
            } else {
                if (!fourthField.equals(other.fourthField)) {
                    equal = false;
                } else {
                    equal = true;
                }
            }
            if (!equal) {
                return false;
            }
            if (fifthField == null) {
            if (other.fifthField != null) {
                equal = false;
            } else {
                equal = true;
                }
            } else {
                if (!fifthField.equals(other.fifthField)) {
                equal = false;
                } else {
                    equal = true;
                }
            }
        }
        return equal;
    }

    /**
     * Convert the object to a JSON string.
     *
     * @return the object as a JSON string
     */
    public String toJson() {
        // All five keys are always written, with JSONObject.NULL in place of a null field.
        try {
            final org.json.JSONObject json = new org.json.JSONObject();
            // Keys come from the same methods the constructor reads, and nulls go out as JSON
            // null, so the output parses back into an equal record.
            if (null != firstField) {
                json.put(firstKey(), firstField);
            } else {
                json.put(firstKey(), org.json.JSONObject.NULL);
            }
            if (null != secondField) {
                json.put(secondKey(), secondField);
            } else {
                json.put(secondKey(), org.json.JSONObject.NULL);
            }
            if (null != thirdField) {
                json.put(thirdKey(), thirdField);
            } else {
                json.put(thirdKey(), org.json.JSONObject.NULL);
            }
            if (null != fourthField) {
                json.put(fourthKey(), fourthField);
            } else {
                json.put(fourthKey(), org.json.JSONObject.NULL);
            }
            if (null != fifthField) {
                json.put(fifthKey(), fifthField);
            } else {
                json.put(fifthKey(), org.json.JSONObject.NULL);
            }
            return json.toString();
        } catch (final org.json.JSONException cause) {
            // The trace is printed and the error is rethrown unchecked, keeping only the cause's
            // text, so toJson declares no checked exception.
            cause.printStackTrace();
            throw new IllegalStateException(cause.toString());
        }
    }

    /**
     * Uses the same fields and order as equals, with null counting as 0, so equal records hash
     * alike. With all five fields null, 1 is multiplied by 31 five times, giving 28629151.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result =
            prime * result + ((firstField == null) ? 0 : firstField.hashCode());
        result =
            prime * result
                    + ((secondField == null) ? 0 : secondField.hashCode());
        result =
            prime * result + ((thirdField == null) ? 0 : thirdField.hashCode());
        result =
            prime * result
                    + ((fourthField == null) ? 0 : fourthField.hashCode());
        result =
            prime * result
                    + ((fifthField == null) ? 0 : fifthField.hashCode());
        return result;
    }
}

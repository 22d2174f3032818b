/*
 * Holds the details of one build and the device it runs on, read from and written to a flat JSON
 * object with twelve fixed keys. The string constructor reads each key into a local with a null or
 * Integer.MIN_VALUE default, and only then assigns the final fields. The field constructor stores
 * its arguments as given and parses just the timestamp. The static ISO FORMATTER is shared: both
 * constructors parse with it and getBuildTimestamp prints with it, so toJson writes the timestamp
 * in the layout the string constructor reads. equals and hashCode cover all twelve fields in one
 * fixed order.
 */
package com.alteno.metrics;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Information about a build of the app and the device it runs on.
 *
 */
public final class BuildInfo {
    /** When the build was made. */
    private final DateTime buildTime;
    /** The build number. */
    private final int     buildNumber;
    /** Version of the app. */
    private final String  appVersion;
    /** The flavor/variant of the app. */
    private final String  appVariant;
    /** The operating system. */
    private final String  os;
    /** The platform of the build. */
    private final String  platform;
    /** The user who made the build. */
    private final String  builtBy;
    /** The device manufacturer. */
    private final String  manufacturer;
    /** The device model. */
    private final String  model;
    /** The device brand. */
    private final String  brand;
    /** The device's ID. */
    private final String  deviceId;
    /** The associated camera ID. */
    private final String  cameraId;

    /**
     * Parse a build entry from a string.
     *
     * @param jsonString the JSON string to parse and construct a build with
     */
    public BuildInfo(final String jsonString) {
        // Missing or unreadable values stay null, or Integer.MIN_VALUE for buildNumber; toJson
        // writes JSONObject.NULL for exactly these.
        DateTime temp_buildTime = null;
        // An int cannot hold null, so Integer.MIN_VALUE stands for an absent build number, and
        // toJson treats that exact value as absent.
        int temp_buildNumber = Integer.MIN_VALUE;
        String temp_appVersion = null;
        String temp_appVariant = null;
        String temp_os = null;
        String temp_platform = null;
        String temp_builtBy = null;
        String temp_manufacturer = null;
        String temp_model = null;
        String temp_brand = null;
        String temp_deviceId = null;
        String temp_cameraId = null;
        // One try covers the whole parse. If the JSONObject constructor throws for malformed text,
        // every field keeps its default, and the catch below only prints the trace, so callers
        // always get an object back and cannot tell a failed parse from an empty one.
        try {
            final org.json.JSONObject object = new org.json.JSONObject(jsonString);
            if (null != object) {
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case leaves the field at its default instead of reaching getString.
                if (!object.isNull("BUILT_BY")) {
                    temp_builtBy = object.getString("BUILT_BY");
                }
                // The timestamp has its own try, so a value the ISO formatter rejects leaves
                // buildTime null while the keys after it are still read.
                if (!object.isNull("BUILD_TIMESTAMP")) {
                    try {
                        temp_buildTime =
                          FORMATTER.parseDateTime(object.getString("BUILD_TIMESTAMP"));
                    } catch (final Exception ignore) {
                    }
                }
                if (!object.isNull("BUILD_NUMBER")) {
                    // Keys are read in this fixed order, and a getter that throws jumps to the
                    // outer catch, skipping every later key. For example, a non-numeric
                    // BUILD_NUMBER keeps builtBy and buildTime but leaves buildNumber at
                    // Integer.MIN_VALUE and appVersion through cameraId null.
                    temp_buildNumber = object.getInt("BUILD_NUMBER");
                }
                if (!object.isNull("appVersion")) {
                    temp_appVersion = object.getString("appVersion");
                }
                if (!object.isNull("appVariant")) {
                    temp_appVariant = object.getString("appVariant");
                }
                if (!object.isNull("os")) {
                    temp_os = object.getString("os");
                }
                if (!object.isNull("platform")) {
                    temp_platform = object.getString("platform");
                }

                if (!object.isNull("manufacturer")) {
                    temp_manufacturer = object.getString("manufacturer");
                }
                if (!object.isNull("model")) {
                    temp_model = object.getString("model");
                }
                if (!object.isNull("brand")) {
                    temp_brand = object.getString("brand");
                }
                // The device ID is read from the key "id", which toJson also writes, so the key
                // must stay the same on both sides if either side changes.
                if (!object.isNull("id")) {
                    temp_deviceId = object.getString("id");
                }
                // cameraID is the last key read, so a failure here can lose only cameraId.
                if (!object.isNull("cameraID")) {
                    try {
                        // If reading as a string throws, the inner catch re-reads the value with
                        // getInt and stores its decimal text, so 7 becomes "7". If getInt throws
                        // too, that exception escapes to the outer catch.
                        temp_cameraId = object.getString("cameraID");
                    } catch (final Exception consume) {
                        // the camera ID may be stored as a number
                        temp_cameraId = Integer.toString(object.getInt("cameraID"));
                    }
                }
            }
        } catch (final Exception cause) {
            // The error goes to standard error and is not rethrown, so a partial or empty result
            // is returned with only this trace to show for it.
            cause.printStackTrace();
        }
        // The fields are final, so they are set exactly once, here after the try. Assigning them
        // inside the try and again on the catch path would break the compiler's
        // definite-assignment rules for final fields.
        buildTime = temp_buildTime;
        buildNumber = temp_buildNumber;
        appVersion = temp_appVersion;
        appVariant = temp_appVariant;
        os = temp_os;
        platform = temp_platform;
        builtBy = temp_builtBy;
        manufacturer = temp_manufacturer;
        model = temp_model;
        brand = temp_brand;
        deviceId = temp_deviceId;
        cameraId = temp_cameraId;
    }

    /**
     * Construct the build info from fields.
     *
     * @param tmpBuiltBy the name who made the build
     * @param tmpBuildTime the time the build was made
     * @param tmpBuildNumber the number of the build
     * @param tmpAppVersion the version of the application
     * @param tmpAppVariant the name of the variant
     * @param tmpOs the operating system
     * @param tmpPlatform the platform
     * @param tmpManufacturer the device manufacturer
     * @param tmpModel the device model
     * @param tmpBrand the device brand
     * @param tmpDeviceId the device ID
     * @param tmpCameraId the camera ID associate with the device (or
     * <tt>null</tt>)
     */
    public BuildInfo(final String tmpBuiltBy, final String tmpBuildTime,
        final int tmpBuildNumber, final String tmpAppVersion,
        final String tmpAppVariant, final String tmpOs, final String tmpPlatform,
        final String tmpManufacturer, final String tmpModel,
        final String tmpBrand, final String tmpDeviceId,
        final String tmpCameraId) {
        // Only the timestamp needs parsing here. Any exception from parseDateTime is swallowed and
        // leaves buildTime null, while every other argument, null or not, is stored as given.
        // Passing Integer.MIN_VALUE as tmpBuildNumber makes toJson write BUILD_NUMBER as null.
        DateTime temp_buildTime = null;
        try {
            temp_buildTime = FORMATTER.parseDateTime(tmpBuildTime);
        } catch (final Exception ignore) {
        }
        buildTime = temp_buildTime;
        buildNumber = tmpBuildNumber;
        appVersion = tmpAppVersion;
        appVariant = tmpAppVariant;
        os = tmpOs;
        platform = tmpPlatform;
        builtBy = tmpBuiltBy;
        manufacturer = tmpManufacturer;
        model = tmpModel;
        brand = tmpBrand;
        deviceId = tmpDeviceId;
        cameraId = tmpCameraId;
    }

    /**
     * Static fields are initialized when the class is initialized, before any constructor runs, so
     * both constructors can use this formatter even though it is declared after them. It prints
     * and parses the full ISO date-time layout.
     */
    private static final DateTimeFormatter FORMATTER =
      ISODateTimeFormat.dateTime();

    /**
     * Gets the build timestamp.
     *
     * @return the build timestamp
     */
    public String getBuildTimestamp() {
        // buildTime is null when the timestamp was absent or could not be parsed, and then no
        // string is made. Otherwise it is printed with the same formatter the constructors parse
        // with, so the result can be fed back into either constructor.
        return buildTime == null ? null : buildTime.toString(FORMATTER);
    }

    /**
     * Gets the ID of the camera that the build is for.
     *
     * @return the ID of the camera that the build is for. (May be
     * <tt>null</tt>.)
     */
    public String getCameraId() {
        // Null when cameraID was absent or null, could not be read, or was never reached because
        // the parse stopped earlier. A numeric cameraID comes back as its decimal text.
        return cameraId;
    }

    /**
     * Converts the object to a JSON string.
     *
     * @return the JSON string representing the object
     */
    public String toJson() {
        // Every key is written, with JSONObject.NULL for a null or Integer.MIN_VALUE value, so the
        // output always has the same twelve keys the string constructor reads.
        try {
            final org.json.JSONObject json = new org.json.JSONObject();
            if (null != builtBy) {
                json.put("BUILT_BY", builtBy);
            } else {
                json.put("BUILT_BY", org.json.JSONObject.NULL);
            }
            // getBuildTimestamp formats buildTime afresh on each call, so the check and the put
            // each build their own string; both are null only when buildTime is null.
            if (null != getBuildTimestamp()) {
                json.put("BUILD_TIMESTAMP", getBuildTimestamp());
            } else {
                json.put("BUILD_TIMESTAMP", org.json.JSONObject.NULL);
            }
            // Integer.MIN_VALUE is the absent marker set by the constructors, so only that exact
            // value is written as null.
            if (Integer.MIN_VALUE != buildNumber) {
                json.put("BUILD_NUMBER", buildNumber);
            } else {
                json.put("BUILD_NUMBER", org.json.JSONObject.NULL);
            }
            if (null != appVersion) {
                json.put("appVersion", appVersion);
            } else {
                json.put("appVersion", org.json.JSONObject.NULL);
            }
            if (null != appVariant) {
                json.put("appVariant", appVariant);
            } else {
                json.put("appVariant", org.json.JSONObject.NULL);
            }
            if (null != os) {
                json.put("os", os);
            } else {
                json.put("os", org.json.JSONObject.NULL);
            }
            if (null != platform) {
                json.put("platform", platform);
            } else {
                json.put("platform", org.json.JSONObject.NULL);
            }
            if (null != manufacturer) {
                json.put("manufacturer", manufacturer);
            } else {
                json.put("manufacturer", org.json.JSONObject.NULL);
            }
            if (null != model) {
                json.put("model", model);
            } else {
                json.put("model", org.json.JSONObject.NULL);
            }
            if (null != brand) {
                json.put("brand", brand);
            } else {
                json.put("brand", org.json.JSONObject.NULL);
            }
            if (null != deviceId) {
                // deviceId goes out under "id", the key the string constructor reads it from.
                json.put("id", deviceId);
            } else {
                json.put("id", org.json.JSONObject.NULL);
            }
            if (null != cameraId) {
                // cameraId is always written as a string, even when it was read as a number, so a
                // round trip turns 7 into "7".
                json.put("cameraID", cameraId);
            } else {
                json.put("cameraID", org.json.JSONObject.NULL);
            }
            return json.toString();
        } catch (final org.json.JSONException cause) {
            // The trace is printed and the error is rethrown unchecked, so toJson needs no throws
            // clause. Only the cause's text is kept, not the cause object.
            cause.printStackTrace();
            throw new IllegalStateException(cause.toString());
        }
    }

    @Override
    public boolean equals(final Object obj) {
        // The nested checks compare one field at a time and go deeper only while all earlier
        // fields matched, so equal ends true only when all twelve fields are equal. Order:
        // appVariant, appVersion, brand, builtBy, buildNumber, buildTime, cameraId, deviceId,
        // manufacturer, model, os, platform.
        boolean equal;
        // The same reference is equal at once, with no field comparisons.
        if (this == obj) {
            equal = true;
        } else if (obj == null) {
            // The null case must be settled before the getClass comparison, because obj.getClass()
            // would throw a NullPointerException on null.
            equal = false;
        } else if (getClass() != obj.getClass()) {
            equal = false;
        } else {
            final BuildInfo other = (BuildInfo) obj;
            // Each field uses the same null-safe pattern. Two nulls count as equal, one null and
            // one non-null count as unequal, and otherwise the field's own equals decides.
            if (appVariant == null) {
                if (other.appVariant != null) {
                    equal = false;
                } else {
                    equal = true;
                }
            } else {
                if (!appVariant.equals(other.appVariant)) {
                    equal = false;
                } else {
                    equal = true;
                }
            }
            // Each !equal branch sets equal to false again and stops further comparison; the else
            // branch carries on with the next field.
            if (!equal) {
                equal = false;
            } else {
                if (appVersion == null) {
                    if (other.appVersion != null) {
                        equal = false;
                    } else {
                        equal = true;
                    }
                } else {
                    if (!appVersion.equals(other.appVersion)) {
                        equal = false;
                    } else {
                        equal = true;
                    }
                }
                if (!equal) {
                    equal = false;
                } else {
                    if (brand == null) {
                        if (other.brand != null) {
                            equal = false;
                        } else {
                            equal = true;
                        }
                    } else {
                        if (!brand.equals(other.brand)) {
                            equal = false;
                        } else {
                            equal = true;
                            }
                    }
                    if (!equal) {
                        equal = false;
                    } else {
                        if (builtBy == null) {
                            if (other.builtBy != null) {
                                equal = false;
                            } else {
                                equal = true;
                            }
                        } else {
                            if (!builtBy.equals(other.builtBy)) {
                                equal = false;
                            } else {
                                equal = true;
                                }
                        }
                        if (!equal) {
                            equal = false;
                        } else {
                            // buildNumber is a primitive compared with !=, so two
                            // Integer.MIN_VALUE markers compare equal and two unparsed build
                            // numbers match.
                            if (buildNumber != other.buildNumber) {
                                equal = false;
                            } else {
                                equal = true;
                                }
                            if (!equal) {
                                equal = false;
                            } else {
                                if (buildTime == null) {
                                    if (other.buildTime != null) {
                                        equal = false;
                                    } else {
                                        equal = true;
                                    }
                                } else {
                                    // Joda's DateTime.equals compares both the instant and the
                                    // chronology, including the time zone, so the same instant
                                    // held in two different zones counts as unequal.
                                    if (!buildTime.equals(other.buildTime)) {
                                    equal = false;
                                    } else {
                                        equal = true;
                                    }
                                }
                                if (!equal) {
                                    equal = false;
                                } else {
                                    if (cameraId == null) {
                                        if (other.cameraId != null) {
                                            equal = false;
                                        } else {
                                            equal = true;
                                        }
                                    } else {
                                        if (!cameraId.equals(other.cameraId)) {
                                        equal = false;
                                        } else {
                                            equal = true;
                                        }
                                    }
                                    if (!equal) {
                                        equal = false;
                                    } else {
                                        if (deviceId == null) {
                                            if (other.deviceId != null) {
                                                equal = false;
                                            } else {
                                                equal = true;
                                            }
                                        } else {
                                            if (!deviceId.equals(other.deviceId)) {
                                            equal = false;
                                            } else {
                                                equal = true;
                                            }
                                        }
                                        if (!equal) {
                                            equal = false;
                                        } else {
                                            if (manufacturer == null) {
                                                if (other.manufacturer != null) {
                                                    equal = false;
                                                } else {
                                                    equal = true;
                                                }
                                            } else {
                                                if (!manufacturer.equals(other.manufacturer)) {
                                                equal = false;
                                                } else {
                                                    equal = true;
                                                }
                                            }
                                            if (!equal) {
                                                equal = false;
                                            } else {
                                                if (model == null) {
                                                    if (other.model != null) {
                                                        equal = false;
                                                    } else {
                                                        equal = true;
                                                    }
                                                } else {
                                                    if (!model.equals(other.model)) {
                                                    equal = false;
                                                    } else {
                                                        equal = true;
                                                    }
                                                }
                                                if (!equal) {
                                                    equal = false;
                                                } else {
                                                    if (os == null) {
                                                        if (other.os != null) {
                                                            equal = false;
                                                        } else {
                                                            equal = true;
                                                        }
                                                    } else {
                                                        if (!os.equals(other.os)) {
                                                        equal = false;
                                                        } else {
                                                            equal = true;
                                                        }
                                                    }
                                                    if (!equal) {
                                                        equal = false;
                                                    } else {
                                                        // platform is the last field, so its result is the
                                                        // value of equal that reaches the return.
                                                        if (platform == null) {
                                                            if (other.platform != null) {
                                                                equal = false;
                                                            } else {
                                                                equal = true;
                                                            }
                                                        } else {
                                                            if (!platform.equals(other.platform)) {
                                                                equal = false;
                                                            } else {
                                                                equal = true;
                                                                }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every path above sets equal, so it can be returned without an initial value.
        return equal;
    }

    /**
     * Hashes the same twelve fields that equals compares, so equal objects get equal codes. Each
     * step multiplies the running value by 31 and adds the next field's hash, with null counting
     * as 0 and int overflow wrapping silently. For example, a null appVariant turns the starting 1
     * into 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result =
            prime * result + ((appVariant == null) ? 0 : appVariant.hashCode());
        result =
            prime * result + ((appVersion == null) ? 0 : appVersion.hashCode());
        result = prime * result + ((brand == null) ? 0 : brand.hashCode());
        result = prime * result + ((builtBy == null) ? 0 : builtBy.hashCode());
        // buildNumber is added as its own value, so the Integer.MIN_VALUE marker takes part like
        // any other number.
        result = prime * result + buildNumber;
        // DateTime.hashCode is built from the instant and the chronology, matching what equals
        // compares for buildTime.
        result =
            prime * result + ((buildTime == null) ? 0 : buildTime.hashCode());
        result =
            prime * result + ((cameraId == null) ? 0 : cameraId.hashCode());
        result =
            prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
        result =
            prime * result + ((manufacturer == null) ? 0 : manufacturer.hashCode());
        result = prime * result + ((model == null) ? 0 : model.hashCode());
        result = prime * result + ((os == null) ? 0 : os.hashCode());
        result =
            prime * result + ((platform == null) ? 0 : platform.hashCode());
        return result;
    }
    // End build info
}

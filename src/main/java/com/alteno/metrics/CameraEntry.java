package com.alteno.metrics;

import java.util.ArrayList;

/**
 * Entry in a camera list.
 */
public class CameraEntry {
    /**
     * Camera ID.
     */
    private final String id;

    /**
     * Camera status.
     */
    private final int status;

    /**
     * Creates an entry from a JSON object.
     *
     * @param object the JSON entry for parsing
     */
    private CameraEntry(final org.json.JSONObject object) {
        String temp_id = null;
        int temp_status = Integer.MIN_VALUE;
        // If object is null, the entry keeps a null id and status Integer.MIN_VALUE instead of
        // throwing.
        if (null != object) {
            // A failure reading status is swallowed and leaves the id already read in place.
            try {
                if (!object.isNull("id")) {
                    temp_id = object.getString("id");
                }
                if (!object.isNull("status")) {
                    temp_status = object.getInt("status");
                }
            } catch (final Exception ignore) {
            }
        }
        id = temp_id;
        status = temp_status;
    }

    /**
     * Parse a list of Camera entries.
     *
     * @param jsonString the string to parse
     * @return a list containing the parsed entries
     */
    public static ArrayList<CameraEntry> parseList(
            final String jsonString) throws org.json.JSONException {
        // Unlike the constructor, nothing here catches exceptions, so a failure from JSONArray or
        // array.getJSONObject reaches the caller and no partial list is returned.
        final ArrayList<CameraEntry> list = new ArrayList<CameraEntry>();
        final org.json.JSONArray array = new org.json.JSONArray(jsonString);
        // One entry is added per index, so entries keep the source order.
        for (int i = 0; i < array.length(); i++) {
            list.add(new CameraEntry(array.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Gets the ID of the camera.
     *
     * @return the ID of the camera
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the status.
     *
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Equality uses id and status only, the same two fields as hashCode.
     */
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
        final CameraEntry other = (CameraEntry) obj;
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else {
            if (!id.equals(other.id)) {
                return false;
            }
        }
        if (status != other.status) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + status;
        return result;
    }
}

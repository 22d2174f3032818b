/*
 * Holds one immutable reading record made of nested parts, two timestamps, a version number and a
 * nonce, and converts it to and from JSON text. The JSON constructor builds each nested part by
 * passing that part's JSON text to the part's own string constructor. toJson goes the other way:
 * it parses each part's toJson output back into a JSONObject so the part nests as an object.
 * Timestamps are Joda DateTime values, read and written with one shared ISO formatter so that text
 * from toJson parses back. equals and hashCode cover every field.
 */
package com.alteno.metrics;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Reading Record class, read from and written to JSON.
 */

public final class ReadingRecord {
	/**
	 * One static formatter both parses incoming timestamp strings and formats outgoing ones, which
	 * keeps the two directions in the same ISO format; Joda formatters are immutable, so sharing
	 * it is fine.
	 */
	private final static DateTimeFormatter dateFormatter = ISODateTimeFormat.dateTime();
	
	private final BuildInfo device;
	private final boolean uploaded;
	private final RadiationResult result;
	private final SensorReading sensor;
	private final CameraSettings failure;
	private final LocationFix location;
	private final DateTime timeOfReading;
	private final DateTime timeOfUpload;
	private final InitiationRecord readingControl;
	/**
	 * Raw list; toJson casts its elements to RadiationResult, so only that type may be stored
	 * here.
	 */
	private final ArrayList rapidFireResults;
	/**
	 * Taken from JSON when present, otherwise 7.
	 */
	private final int version;
	private final PrimaryLabel experimental;
	private final String nonce;
	
	/**
	 * Parts and the list are stored as the given references. Both timestamps arrive as strings in
	 * the format of dateFormatter.
	 */
	public ReadingRecord(
			BuildInfo device,
			boolean uploaded,
			RadiationResult result,
			SensorReading sensor,
			CameraSettings failure,
			LocationFix location,
			String timeOfReading,
			String timeOfUpload,
			InitiationRecord readingControl,
			ArrayList rapidFireResults,
			int version,
			PrimaryLabel experimental,
			String nonce)  {
		// Each timestamp stays null if parsing throws for any reason, so a bad time is dropped
		// instead of failing construction; for example "yesterday" leaves timeOfReading null.
		DateTime timeOfReadingDT = null;
		DateTime timeOfUploadDT = null;
		
		try {
			timeOfReadingDT = dateFormatter.parseDateTime(timeOfReading);
		} catch (Exception e) { }
		// A separate try keeps a failed reading time from stopping the upload time being parsed.
		try {
			timeOfUploadDT = dateFormatter.parseDateTime(timeOfUpload);
		} catch (Exception e) { }
		
		this.device = device;
		this.uploaded = uploaded;
		this.result = result;
		this.sensor = sensor;
		this.failure = failure;
		this.location = location;
		this.timeOfReading = timeOfReadingDT;
		this.timeOfUpload = timeOfUploadDT;
		this.readingControl = readingControl;
		this.rapidFireResults = rapidFireResults;
		this.version = version;
		this.experimental = experimental;
		this.nonce = nonce;
	}
	
	/**
	 * Create a ReadingRecord object from a JSON string
	 * 
	 * @param json
	 */
	public ReadingRecord(String json) {
		// Locals hold the defaults a field keeps when its key is missing or parsing stops early.
		// They go into the final fields only after the try, so each final field is set exactly
		// once, on the catch path too.
		BuildInfo deviceJson = null;
		boolean uploadedJson = false;
		RadiationResult resultJson = null;
		SensorReading sensorJson = null;
		CameraSettings failureJson = null;
		LocationFix locationJson = null;
		DateTime timeOfReadingJson = null;
		DateTime timeOfUploadJson = null;
		ArrayList rapidFireResultsJson = null;
		InitiationRecord readingControlJson = null;
		int versionJson = 7;
		PrimaryLabel experimentalJson = null;
		String nonceJson = null;
		
		// Any exception in this block is printed and swallowed, whether from malformed JSON or
		// from a part's constructor. Keys read before the failure keep their values and later keys
		// keep their defaults. For example, if "sensor" is not an object, device, uploaded and
		// result are kept and the rest stay unset.
		try {
			org.json.JSONObject jo = new org.json.JSONObject(json);
			if (jo != null) {
				// Only read values that are present, to avoid a runtime exception
				if (!jo.isNull("device")) {
					deviceJson = new BuildInfo(
							jo
							.getJSONObject("device")
							.toString()
					);
				}
				if (!jo.isNull("uploaded")) {
					uploadedJson = jo.getBoolean("uploaded");
				}
				if (!jo.isNull("result")) {
					resultJson = new RadiationResult(
							jo
							.getJSONObject("result")
							.toString()
					);
				}
				if (!jo.isNull("sensor")) {
					sensorJson = new SensorReading(
							jo
							.getJSONObject("sensor")
							.toString()
					);
				}
				if (!jo.isNull("failure")) {
					failureJson = new CameraSettings(
							jo
							.getJSONObject("failure")
							.toString()
					);
				}
				if (!jo.isNull("location")) {
					locationJson = new LocationFix(
							jo
							.getJSONObject("location")
							.toString()
					);
				}
				// "time" is read only when "timeOfReading" is absent or null, and toJson writes
				// only "timeOfReading". Here a parse failure ends the whole try block.
				if (!jo.isNull("timeOfReading")) {
					timeOfReadingJson = dateFormatter.parseDateTime(jo.getString("timeOfReading"));
				}
				else if (!jo.isNull("time")) {
					timeOfReadingJson = dateFormatter.parseDateTime(jo.getString("time"));
				}
				if (!jo.isNull("timeOfUpload")) {
					timeOfUploadJson = dateFormatter.parseDateTime(jo.getString("timeOfUpload"));
				}
				if (!jo.isNull("readingControl")) {
					readingControlJson = new InitiationRecord(
							jo
							.getJSONObject("readingControl")
							.toString()
					);
				}
				// The list exists before the loop starts, so results added before a failing
				// element stay in it; an empty array gives an empty list, not null.
				if (!jo.isNull("rapidFireResults")) {
					org.json.JSONArray rapidFireJsonArray = jo.getJSONArray("rapidFireResults");
					rapidFireResultsJson = new ArrayList();
					try {
						for (int i = 0; i < rapidFireJsonArray.length(); i++) {
							rapidFireResultsJson.add(
									new RadiationResult(
											rapidFireJsonArray
											.get(i)
											.toString()
									)
								);
						}
					}
					catch (IllegalArgumentException e) {
						// The new exception carries only the original's toString text and is then
						// handled by the outer catch below.
						throw new IllegalArgumentException(e.toString());
					}
				}
				if (!jo.isNull("version")) {
					versionJson = jo.getInt("version");
				}
				if (!jo.isNull("experimental")) {
					experimentalJson = new PrimaryLabel(jo.getJSONObject("experimental").toString());
				}
				if (!jo.isNull("nonce")) {
					nonceJson = jo.getString("nonce");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.device = deviceJson;
		this.uploaded = uploadedJson;
		this.result = resultJson;
		this.sensor = sensorJson;
		this.failure = failureJson;
		this.location = locationJson;
		this.timeOfReading = timeOfReadingJson;
		this.timeOfUpload = timeOfUploadJson;
		this.readingControl = readingControlJson;
		this.rapidFireResults = rapidFireResultsJson;
		this.version = versionJson;
		this.experimental = experimentalJson;
		this.nonce = nonceJson;
	}

	public InitiationRecord getReadingControl() {
		return readingControl;
	}
	
	public BuildInfo getDevice() {
		return device;
	}
	
	public boolean getUploaded() {
		return uploaded;
	}

	public RadiationResult getResult() {
		return result;
	}

	public CameraSettings getFailure() {
		return failure;
	}

	/**
	 * A reference field matches when both sides are null or its own equals agrees, so parsed
	 * records are equal only as far as each part type compares by value. Joda DateTime equality
	 * also compares chronology and zone, not just the instant.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ReadingRecord other = (ReadingRecord) obj;
		if (device == null) {
			if (other.device != null) {
				return false;
			}
		} else if (!device.equals(other.device)) {
			return false;
		}
		if (experimental == null) {
			if (other.experimental != null) {
				return false;
			}
		} else if (!experimental.equals(other.experimental)) {
			return false;
		}
		if (failure == null) {
			if (other.failure != null) {
				return false;
			}
		} else if (!failure.equals(other.failure)) {
			return false;
		}
		if (location == null) {
			if (other.location != null) {
				return false;
			}
		} else if (!location.equals(other.location)) {
			return false;
		}
		if (nonce == null) {
			if (other.nonce != null) {
				return false;
			}
		} else if (!nonce.equals(other.nonce)) {
			return false;
		}
		// List equality is element by element in order, so the same results in another order
		// differ.
		if (rapidFireResults == null) {
			if (other.rapidFireResults != null) {
				return false;
			}
		} else if (!rapidFireResults.equals(other.rapidFireResults)) {
			return false;
		}
		if (readingControl == null) {
			if (other.readingControl != null) {
				return false;
			}
		} else if (!readingControl.equals(other.readingControl)) {
			return false;
		}
		if (result == null) {
			if (other.result != null) {
				return false;
			}
		} else if (!result.equals(other.result)) {
			return false;
		}
		if (sensor == null) {
			if (other.sensor != null) {
				return false;
			}
		} else if (!sensor.equals(other.sensor)) {
			return false;
		}
		if (timeOfReading == null) {
			if (other.timeOfReading != null) {
				return false;
			}
		} else if (!timeOfReading.equals(other.timeOfReading)) {
			return false;
		}
		if (timeOfUpload == null) {
			if (other.timeOfUpload != null) {
				return false;
			}
		} else if (!timeOfUpload.equals(other.timeOfUpload)) {
			return false;
		}
		if (uploaded != other.uploaded) {
			return false;
		}
		if (version != other.version) {
			return false;
		}
		return true;
	}

	public LocationFix getLocation() {
		return location;
	}

	public DateTime getTimeOfReading() {
		return timeOfReading;
	}

	/**
	 * Returns null, not an empty string, when unset, and toJson turns that into JSON null.
	 */
	public String getTimeOfReadingString() {
		String result = null;
		
		if (timeOfReading != null) {
			result = timeOfReading.toString(dateFormatter);
		}
		return result;
	}

	/**
	 * Uses the same fields as equals in a 31-multiplier chain, with 0 for null and 1231 or 1237
	 * for uploaded. Example: with every reference null, uploaded false and version 7, the eleven
	 * null steps give 31^11, then 31*31^11+1237, then 31 times that plus 7; int overflow wraps.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		int deviceHash = 0;
		if (device != null) {
			deviceHash = device.hashCode();
		}
		result = prime * result + deviceHash;
		int experimentalHash = 0;
		if (experimental != null) experimentalHash = experimental.hashCode();
		result = prime * result + experimentalHash;
		int failureHash = 0;
		if (failure != null) failureHash = failure.hashCode();
		result = prime * result + failureHash;
		int locationHash = 0;
		if (location != null) locationHash = location.hashCode();
		result = prime * result + locationHash;
		int nonceHash = 0;
		if (nonce != null) nonceHash = nonce.hashCode();
		result = prime * result + nonceHash;
		int rapidFireResultsHash = 0;
		if (rapidFireResults != null) rapidFireResultsHash = rapidFireResults.hashCode();
		result = prime * result + rapidFireResultsHash;
		int readingControlHash = 0;
		if (readingControl != null) readingControlHash = readingControl.hashCode();
		result = prime * result + readingControlHash;
		int resultHash = 0;
		// The prefix is needed because the local result holds the running hash here.
		if (this.result != null) resultHash = this.result.hashCode();
		result = prime * result + resultHash;
		int sensorHash = 0;
		if (sensor != null) sensorHash = sensor.hashCode();
		result = prime * result + sensorHash;
		int timeOfReadingHash = 0;
		if (timeOfReading != null) timeOfReadingHash = timeOfReading.hashCode();
		result = prime * result + timeOfReadingHash;
		int timeOfUploadHash = 0;
		if (timeOfUpload != null) timeOfUploadHash = timeOfUpload.hashCode();
		result = prime * result + timeOfUploadHash;
		result = prime * result + (uploaded ? 1231 : 1237);
		result = prime * result + version;
		return result;
	}

	public String getTimeOfUploadString() {
		String result = null;
		
		if (timeOfUpload != null) {
			result = timeOfUpload.toString(dateFormatter);
		}
		return result;
	}
	
	/**
	 * Returns the stored list itself, so changes made through it alter this record's equals and
	 * hashCode.
	 */
	public ArrayList getRapidFireResults() {
		return rapidFireResults;
	}

	public String getNonce() {
		return nonce;
	}

	/**
	 * Serialize the ReadingRecord contents as a JSON string
	 * 
	 * @return A JSON string containing the contents of the ReadingRecord
	 * @throws IllegalStateException if the contents cannot be serialized
	 */
	public String toJson() {
		// Every key is written, using JSONObject.NULL when unset, so readers always see the same
		// key set.
		org.json.JSONObject jo = null;
		
		try {
			jo = new org.json.JSONObject();
			// If a part's text is not a JSON object, for example the empty string
			// SensorReading.toJson returns on failure, the resulting JSONException becomes
			// IllegalStateException.
			if (device != null) jo.put("device", new org.json.JSONObject(device.toJson()));
			else jo.put("device", org.json.JSONObject.NULL);
			jo.put("uploaded", uploaded);
			if (result != null) jo.put("result", new org.json.JSONObject(result.toJson()));
			else jo.put("result", org.json.JSONObject.NULL);
			if (sensor != null) jo.put("sensor", new org.json.JSONObject(sensor.toJson()));
			else jo.put("sensor", org.json.JSONObject.NULL);
			if (failure != null) jo.put("failure", new org.json.JSONObject(failure.toJson()));
			else jo.put("failure", org.json.JSONObject.NULL);
			if (location != null) jo.put("location", new org.json.JSONObject(location.toJson()));
			else jo.put("location", org.json.JSONObject.NULL);
			if (getTimeOfReadingString() != null) jo.put("timeOfReading", getTimeOfReadingString());
			else jo.put("timeOfReading", org.json.JSONObject.NULL);
			if (getTimeOfUploadString() != null) jo.put("timeOfUpload", getTimeOfUploadString());
			else jo.put("timeOfUpload", org.json.JSONObject.NULL);
			if (readingControl != null) jo.put("readingControl", new org.json.JSONObject(readingControl.toJson()));
			else jo.put("readingControl", org.json.JSONObject.NULL);
			// Elements are serialized in list order; an empty list becomes an empty JSON array.
			if (rapidFireResults != null) {
				org.json.JSONArray jsonRapidFireResults = new org.json.JSONArray();
				for (RadiationResult rapidFireResult: (ArrayList<RadiationResult>) rapidFireResults) {
					jsonRapidFireResults.put(new org.json.JSONObject(rapidFireResult.toJson()));
				}
				jo.put("rapidFireResults", jsonRapidFireResults);
			}
			else jo.put("rapidFireResults", org.json.JSONObject.NULL);
			jo.put("version", 7);
			if (experimental != null) jo.put("experimental", new org.json.JSONObject(experimental.toJson()));
			else jo.put("experimental", org.json.JSONObject.NULL);
			if (nonce != null) jo.put("nonce", getNonce());
			else jo.put("nonce", org.json.JSONObject.NULL);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e.toString());
		}
		return jo.toString();
	}
}

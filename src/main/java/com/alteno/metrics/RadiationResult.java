/*
 * Holds one measurement result as an immutable set of final fields that is filled from a JSON
 * object text and can be written back to one. The constructor reads each key into a local that
 * starts at a missing marker (NaN for doubles, Integer.MIN_VALUE for ints, null for references,
 * false for booleans). It then copies every local into its field at the end, whether parsing
 * finished or stopped early. toJson reverses this, turning each missing marker into JSON null and
 * delegating the nested background, reading and experimental values to their own toJson. equals
 * and hashCode cover every field and treat doubles by their bits, so two results with the same
 * missing values compare equal.
 */
package com.alteno.metrics;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public final class RadiationResult {

	/**
	 * The background radiation statistics.
	 */
	private final Statistics background;

	/**
	 * The calibration date, stored as an instance of Joda-Time <code>DateTime</code>.
	 */
	private final DateTime calibrationDate;

	/**
	 * The calibration factor. Stored as double. The value <code>Double.NaN</code> 
	 * represents a missing value. 
	 */
	private final double calibrationFactor;

	/**
	 * The calibration error. Stored as double. The value <code>Double.NaN</code> 
	 * represents a missing value. 
	 */
	private final double calibrationError;

	/**
	 * The reduction value. Stored as double. The value <code>Double.NaN</code> 
	 * represents a missing value. 
	 */
	private final double reduction;

	/**
	 * The statistics of the reading.
	 */
	private final Statistics reading;

	/**
	 * The radiation mode value.
	 */
	private final double radiationMode;

	/**
	 * The lowest radiation value.
	 */
	private final double radiationMin;

	/**
	 * The highest radiation value.
	 */
	private final double radiationMax;

	/**
	 * The fields from here down carry no Javadoc but use the same missing markers the constructor
	 * starts them at: NaN for each double, Integer.MIN_VALUE for each int, null for each reference
	 * and false for each boolean.
	 */
	private final double timesBackgroundMin;
	private final double timesBackgroundMax;
	/**
	 * Written out as its toString and read back through PeriodUnit.fromString, so those two must
	 * agree for a value to survive a round trip.
	 */
	private final PeriodUnit annualUnit;
	private final double annualMin;
	private final double annualMax;
	private final String radiationUnit;
	private final double threshold;
	private final double threshold2;
	private final double thresholdS;
	private final double thresholdA;
	/**
	 * Like isZeroStart and simulated below, this boolean has no missing marker, so an absent key
	 * and an explicit false both end up as false.
	 */
	private final boolean isLimit;
	private final double densityFactor;
	private final double fps;
	private final double pxSizeRatio;
	/**
	 * Travels as its label text and is read back through ResultStatus.fromLabel; a label with no
	 * matching constant leaves it null, the same as an absent key.
	 */
	private final ResultStatus resultPresented;
	private final boolean isZeroStart;
	private final boolean simulated;
	private final int accumulate;
	private final int width;
	private final int height;
	private final int runningTime;
	private final SecondaryLabel experimental;
	private final int hotCount;
	private final String detectMode;

	/**
	 * The library version string.
	 */
	private final String libVersion;

	/**
	 * The ISO formatter used to parse and format the calibration date.
	 */
	private final static DateTimeFormatter dateTimeFormatter = ISODateTimeFormat.dateTime();

	/**
	 * No Exception escapes this constructor. Every failure is swallowed, and fields not read by
	 * then keep their defaults. If the text can't be turned into a JSONObject, every field keeps its
	 * default.
	 */
	public RadiationResult(final String json) {

		/*
		 * Define all the fields to appear in the JSON as local temporary variables 
		 * that can be assigned null or a default value when the underlying object 
		 * fails to properly report a value during parsing. 
		 */
		boolean isLimit = false;
		boolean isZeroStart = false;
		boolean simulated = false;
		// Doubles start at NaN, the marker toJson writes as JSON null and equals treats as
		// matching another NaN.
		double annualMax = Double.NaN;
		double annualMin = Double.NaN;
		double calibrationFactor = Double.NaN;
		double calibrationError = Double.NaN;
		double densityFactor = Double.NaN;
		double fps = Double.NaN;
		double pxSizeRatio = Double.NaN;
		double radiationMax = Double.NaN;
		double radiationMin = Double.NaN;
		double radiationMode = Double.NaN;
		double reduction = Double.NaN;
		double threshold = Double.NaN;
		double threshold2 = Double.NaN;
		double thresholdA = Double.NaN;
		double thresholdS = Double.NaN;
		double timesBackgroundMax = Double.NaN;
		double timesBackgroundMin = Double.NaN;
		// Integer.MIN_VALUE marks a missing int, so an input of exactly that number reads the same
		// as an absent key and is written back as null.
		int accumulate = Integer.MIN_VALUE;
		int height = Integer.MIN_VALUE;
		int hotCount = Integer.MIN_VALUE;
		int runningTime = Integer.MIN_VALUE;
		int width = Integer.MIN_VALUE;
		Statistics background = null;
		Statistics reading = null;
		String detectMode = null;
		String libVersion = null;
		String radiationUnit = null;
		ResultStatus resultPresented = null;
		DateTime calibrationDate = null;
		PeriodUnit annualUnit = null;
		SecondaryLabel experimental = null;




		org.json.JSONObject encodedResult = null;

		try {

			encodedResult = new org.json.JSONObject(json);

			if (null == encodedResult) {
				annualMin = Double.NaN;
				annualMax = Double.NaN;
				timesBackgroundMin = Double.NaN;
				timesBackgroundMax = Double.NaN;
				detectMode = null;
				annualUnit = null;
				radiationUnit = null;
				radiationMode = Double.NaN;
				radiationMin = Double.NaN;
				radiationMax = Double.NaN;
				isLimit = false;
				calibrationDate = null;
				calibrationFactor = Double.NaN;
				calibrationError = Double.NaN;
				reduction = Double.NaN;
				threshold = Double.NaN;
				threshold2 = Double.NaN;
				thresholdS = Double.NaN;
				thresholdA = Double.NaN;
				fps = Double.NaN;
				pxSizeRatio = Double.NaN;
				densityFactor = Double.NaN;
				width = Integer.MIN_VALUE;
				height = Integer.MIN_VALUE;
				isZeroStart = false;
				simulated = false;
				accumulate = Integer.MIN_VALUE;
				runningTime = Integer.MIN_VALUE;
				hotCount = Integer.MIN_VALUE;
				experimental = null;
			}

			// isNull is true both for an absent key and for an explicit JSON null, so either form
			// leaves the value at its marker; the else branches only restate the starting null.
			if (!encodedResult.isNull("libVersion")) {
				libVersion = encodedResult.getString("libVersion");
			}
			else {
				libVersion = null;
			}

			if (!encodedResult.isNull("background")) {
				// The nested object is turned back into text and handed to the Statistics String
				// constructor; if the value is present but not an object, getJSONObject throws and
				// the outer catch ends the parse here.
				background = new Statistics(encodedResult.getJSONObject("background").toString());
			}
			else {
				background = null;
			}

			if (!encodedResult.isNull("reading")) {
				reading = new Statistics(encodedResult.getJSONObject("reading").toString());
			}
			else {
				reading = null;
			}

			if (!encodedResult.isNull("resultPresented")) {
				// Matching is on label text, so "Alarm" yields ALARM while an unknown text such as
				// "alarm" yields null, the same as an absent key.
				resultPresented = ResultStatus.fromLabel(encodedResult.getString("resultPresented"));
			}
			else {
				resultPresented = null;
			}

			// Reads outside an inner try abort the whole parse when they throw, so the read order
			// decides what survives: if width holds "wide", getInt throws and width, height and
			// every key read after them stay at their markers, while libVersion, background,
			// reading, resultPresented and isZeroStart keep what was read.
			if (!encodedResult.isNull("isZeroStart")) {
				isZeroStart = encodedResult.getBoolean("isZeroStart");
			}

			if (!encodedResult.isNull("width")) {
				width = encodedResult.getInt("width");
			}

			if (!encodedResult.isNull("height")) {
				height = encodedResult.getInt("height");
			}

			// Wrapped on its own, so a bad calibrationFactor loses only this value and parsing
			// goes on to calibrationError.
			try {
				if (!encodedResult.isNull("calibrationFactor")) {
					calibrationFactor = encodedResult.getDouble("calibrationFactor");
				}
			}
			catch (Exception ex) {
				// An unreadable value keeps its default.
			}

			try {
				if (!encodedResult.isNull("calibrationError")) {
					calibrationError = encodedResult.getDouble("calibrationError");
				}
			}
			catch (Exception ex) {
				// An unreadable value keeps its default.
			}

			// The null check sits outside the try so an absent or null date skips parsing; text
			// that does not fit the ISO formatter's pattern throws inside and leaves the date
			// null. A parsed value is converted to the formatter's default zone, so the instant is
			// kept but getCalibrationDate may print a different offset than the input had.
			if (!encodedResult.isNull("calibrationDate")) {
				try {
					calibrationDate = dateTimeFormatter.parseDateTime(encodedResult.getString("calibrationDate"));
				}
				catch (Exception ex) {
					// An unreadable value keeps its default.
				}
			}
			else {
				calibrationDate = null;
			}

			// An absent or null isLimit stays false; a value getBoolean cannot read ends the
			// parse.
			if (!encodedResult.isNull("isLimit")) {
				isLimit = encodedResult.getBoolean("isLimit");
			}

			if (!encodedResult.isNull("radiationUnit")) {
				radiationUnit = encodedResult.getString("radiationUnit");
			}
			else {
				radiationUnit = null;
			}

			// These three reads are bare, unlike the guarded ones after them, so a non-numeric
			// radiationMode stops the parse and leaves radiationMax and every later key at its
			// marker.
			if (!encodedResult.isNull("radiationMode")) {
				radiationMode = encodedResult.getDouble("radiationMode");
			}

			if (!encodedResult.isNull("radiationMax")) {
				radiationMax = encodedResult.getDouble("radiationMax");
			}

			if (!encodedResult.isNull("radiationMin")) {
				radiationMin = encodedResult.getDouble("radiationMin");
			}

			// timesBackgroundMin, annualMin, timesBackgroundMax and annualMax each get their own
			// try, so one bad number among them does not cost the others.
			try {
				if (!encodedResult.isNull("timesBackgroundMin")) {
					timesBackgroundMin = encodedResult.getDouble("timesBackgroundMin");
				}
			}
			catch (Exception ex) {
				// An unreadable value keeps its default.
			}

			try {
				if (!encodedResult.isNull("annualMin")) {
					annualMin = encodedResult.getDouble("annualMin");
				}
			}
			catch (Exception ex) {
				// An unreadable value keeps its default.
			}

			try {
				if (!encodedResult.isNull("timesBackgroundMax")) {
					timesBackgroundMax = encodedResult.getDouble("timesBackgroundMax");
				}
			}
			catch (Exception ex) {
				// An unreadable value keeps its default.
			}

			if (!encodedResult.isNull("annualUnit")) {
				// Read bare: an exception from getString or PeriodUnit.fromString ends the parse,
				// while whatever fromString returns is stored as is.
				annualUnit = PeriodUnit.fromString(encodedResult.getString("annualUnit"));
			}
			else {
				annualUnit = null;
			}

			try {
				if (!encodedResult.isNull("annualMax")) {
					annualMax = encodedResult.getDouble("annualMax");
				}
			}
			catch (Exception ex) {
				// An unreadable value keeps its default.
			}

			// From here to the end every read is bare, so one value of the wrong type ends the
			// parse and the keys after it keep their markers.
			if (!encodedResult.isNull("reduction")) {
				reduction = encodedResult.getDouble("reduction");
			}

			if (!encodedResult.isNull("threshold")) {
				threshold = encodedResult.getDouble("threshold");
			}

			if (!encodedResult.isNull("threshold2")) {
				threshold2 = encodedResult.getDouble("threshold2");
			}

			if (!encodedResult.isNull("accumulate")) {
				accumulate = encodedResult.getInt("accumulate");
			}

			if (!encodedResult.isNull("thresholdS")) {
				thresholdS = encodedResult.getDouble("thresholdS");
			}

			if (!encodedResult.isNull("thresholdA")) {
				thresholdA = encodedResult.getDouble("thresholdA");
			}

			if (!encodedResult.isNull("fps")) {
				fps = encodedResult.getDouble("fps");
			}

			if (!encodedResult.isNull("pxSizeRatio")) {
				pxSizeRatio = encodedResult.getDouble("pxSizeRatio");
			}

			if (!encodedResult.isNull("densityFactor")) {
				densityFactor = encodedResult.getDouble("densityFactor");
			}

			if (!encodedResult.isNull("detectMode")) {
				detectMode = encodedResult.getString("detectMode");
			}
			else {
				detectMode = null;
			}

			if (!encodedResult.isNull("hotCount")) {
				hotCount = encodedResult.getInt("hotCount");
			}

			if (!encodedResult.isNull("simulated")) {
				simulated = encodedResult.getBoolean("simulated");
			}

			if (!encodedResult.isNull("runningTime")) {
				runningTime = encodedResult.getInt("runningTime");
			}

			if (!encodedResult.isNull("experimental")) {
				// Handled like background, re-serialised and given to the SecondaryLabel String
				// constructor; since nothing is read after it, a non-object value here costs only
				// this field.
				experimental = new SecondaryLabel(encodedResult.getJSONObject("experimental").toString());
			}
			else {
				experimental = null;
			}
		}
		catch (Exception ex) {
			//Ignore
		}



		/*
		 * Assign all the local variables to the object instance just once, and 
		 * do it this way so that the values can be marked final and that the 
		 * object is immutable. 
		 */
		this.libVersion = libVersion;
		this.background = background;
		this.reading = reading;
		this.resultPresented = resultPresented;
		this.isZeroStart = isZeroStart;
		this.width = width;
		this.height = height;
		this.calibrationFactor = calibrationFactor;
		this.calibrationError = calibrationError;
		this.calibrationDate = calibrationDate;
		this.isLimit = isLimit;
		this.radiationUnit = radiationUnit;
		this.radiationMode = radiationMode;
		this.radiationMin = radiationMin;
		this.radiationMax = radiationMax;
		this.timesBackgroundMin = timesBackgroundMin;
		this.timesBackgroundMax = timesBackgroundMax;
		this.annualUnit = annualUnit;
		this.annualMin = annualMin;
		this.annualMax = annualMax;
		this.reduction = reduction;
		this.threshold = threshold;
		this.threshold2 = threshold2;
		this.accumulate = accumulate;
		this.thresholdS = thresholdS;
		this.thresholdA = thresholdA;
		this.fps = fps;
		this.pxSizeRatio = pxSizeRatio;
		this.densityFactor = densityFactor;
		this.detectMode = detectMode;
		this.hotCount = hotCount;
		this.simulated = simulated;
		this.runningTime = runningTime;
		this.experimental = experimental;
	}

	/**
	 * Returns the held Statistics object itself, not a copy.
	 */
	public Statistics getReading() {
		return reading;
	}

	public ResultStatus getResultPresented() {
		return resultPresented;
	}

	/**
	 * Formats with the same ISO formatter the constructor parses with, so this text fed back into
	 * the constructor yields the same instant; a missing date gives null rather than a string.
	 */
	public String getCalibrationDate() {
		return (null == calibrationDate) ? null : calibrationDate.toString(dateTimeFormatter);
	}

	public boolean isLimit() {
		return isLimit;
	}

	public double getRadiationMode() {
		return radiationMode;
	}

	/**
	 * Doubles go through doubleToLongBits, so two NaN markers count as equal (a plain == would say
	 * NaN != NaN), while 0.0 and -0.0 count as different.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RadiationResult other = (RadiationResult) obj;
		if (accumulate != other.accumulate)
			return false;
		if (Double.doubleToLongBits(annualMax) != Double
				.doubleToLongBits(other.annualMax))
			return false;
		if (Double.doubleToLongBits(annualMin) != Double
				.doubleToLongBits(other.annualMin))
			return false;
		// Compared by reference, as resultPresented is further down; for the ResultStatus enum
		// that matches equals because each constant exists once.
		if (annualUnit != other.annualUnit)
			return false;
		// The same pattern repeats for each reference field: both null is a match, one null is a
		// mismatch, otherwise the field's own equals decides.
		if (background == null) {
			if (other.background != null)
				return false;
		} else if (!background.equals(other.background))
			return false;
		// Joda DateTime.equals checks chronology and zone as well as the instant, so the same
		// moment held in two zones compares unequal.
		if (calibrationDate == null) {
			if (other.calibrationDate != null)
				return false;
		} else if (!calibrationDate.equals(other.calibrationDate))
			return false;
		if (Double.doubleToLongBits(calibrationError) != Double
				.doubleToLongBits(other.calibrationError))
			return false;
		if (Double.doubleToLongBits(calibrationFactor) != Double
				.doubleToLongBits(other.calibrationFactor))
			return false;
		if (Double.doubleToLongBits(densityFactor) != Double
				.doubleToLongBits(other.densityFactor))
			return false;
		if (detectMode == null) {
			if (other.detectMode != null)
				return false;
		} else if (!detectMode.equals(other.detectMode))
			return false;
		if (experimental == null) {
			if (other.experimental != null)
				return false;
		} else if (!experimental.equals(other.experimental))
			return false;
		if (Double.doubleToLongBits(fps) != Double.doubleToLongBits(other.fps))
			return false;
		if (height != other.height)
			return false;
		if (hotCount != other.hotCount)
			return false;
		if (isLimit != other.isLimit)
			return false;
		if (isZeroStart != other.isZeroStart)
			return false;
		if (libVersion == null) {
			if (other.libVersion != null)
				return false;
		} else if (!libVersion.equals(other.libVersion))
			return false;
		if (Double.doubleToLongBits(pxSizeRatio) != Double
				.doubleToLongBits(other.pxSizeRatio))
			return false;
		if (Double.doubleToLongBits(radiationMax) != Double
				.doubleToLongBits(other.radiationMax))
			return false;
		if (Double.doubleToLongBits(radiationMin) != Double
				.doubleToLongBits(other.radiationMin))
			return false;
		if (Double.doubleToLongBits(radiationMode) != Double
				.doubleToLongBits(other.radiationMode))
			return false;
		if (radiationUnit == null) {
			if (other.radiationUnit != null)
				return false;
		} else if (!radiationUnit.equals(other.radiationUnit))
			return false;
		if (reading == null) {
			if (other.reading != null)
				return false;
		} else if (!reading.equals(other.reading))
			return false;
		if (Double.doubleToLongBits(reduction) != Double
				.doubleToLongBits(other.reduction))
			return false;
		if (resultPresented != other.resultPresented)
			return false;
		if (runningTime != other.runningTime)
			return false;
		if (simulated != other.simulated)
			return false;
		if (Double.doubleToLongBits(threshold) != Double
				.doubleToLongBits(other.threshold))
			return false;
		if (Double.doubleToLongBits(threshold2) != Double
				.doubleToLongBits(other.threshold2))
			return false;
		if (Double.doubleToLongBits(thresholdA) != Double
				.doubleToLongBits(other.thresholdA))
			return false;
		if (Double.doubleToLongBits(thresholdS) != Double
				.doubleToLongBits(other.thresholdS))
			return false;
		if (Double.doubleToLongBits(timesBackgroundMax) != Double
				.doubleToLongBits(other.timesBackgroundMax))
			return false;
		if (Double.doubleToLongBits(timesBackgroundMin) != Double
				.doubleToLongBits(other.timesBackgroundMin))
			return false;
		if (width != other.width)
			return false;
		// Reached only when all 34 fields match.
		return true;
	}

	public double getRadiationMin() {
		return radiationMin;
	}

	public double getRadiationMax() {
		return radiationMax;
	}

	public double getTimesBackgroundMin() {
		return timesBackgroundMin;
	}

	/**
	 * Mixes exactly the fields equals compares, with the same bit view of doubles, so equal
	 * results share a hash; the int arithmetic wraps silently on overflow.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + accumulate;
		long temp;
		temp = Double.doubleToLongBits(annualMax);
		// Each double is folded by XORing its high and low 32 bits: the NaN marker's bits
		// 0x7ff8000000000000 fold to 0x7ff80000.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(annualMin);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result
				+ ((annualUnit == null) ? 0 : annualUnit.hashCode());
		result = prime * result
				+ ((background == null) ? 0 : background.hashCode());
		result = prime * result
				+ ((calibrationDate == null) ? 0 : calibrationDate.hashCode());
		temp = Double.doubleToLongBits(calibrationError);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(calibrationFactor);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(densityFactor);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result
				+ ((detectMode == null) ? 0 : detectMode.hashCode());
		result = prime * result
				+ ((experimental == null) ? 0 : experimental.hashCode());
		temp = Double.doubleToLongBits(fps);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + height;
		result = prime * result + hotCount;
		// Booleans add 1231 for true and 1237 for false, the values Boolean.hashCode uses.
		result = prime * result + (isLimit ? 1231 : 1237);
		result = prime * result + (isZeroStart ? 1231 : 1237);
		result = prime * result
				+ ((libVersion == null) ? 0 : libVersion.hashCode());
		temp = Double.doubleToLongBits(pxSizeRatio);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(radiationMax);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(radiationMin);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(radiationMode);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result
				+ ((radiationUnit == null) ? 0 : radiationUnit.hashCode());
		result = prime * result + ((reading == null) ? 0 : reading.hashCode());
		temp = Double.doubleToLongBits(reduction);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime
				* result
				+ ((resultPresented == null) ? 0 : resultPresented.hashCode());
		result = prime * result + runningTime;
		result = prime * result + (simulated ? 1231 : 1237);
		temp = Double.doubleToLongBits(threshold);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(threshold2);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(thresholdA);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(thresholdS);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(timesBackgroundMax);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(timesBackgroundMin);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + width;
		return result;
	}

	public double getTimesBackgroundMax() {
		return timesBackgroundMax;
	}

	public PeriodUnit getAnnualUnit() {
		return annualUnit;
	}

	public double getAnnualMin() {
		return annualMin;
	}

	public double getAnnualMax() {
		return annualMax;
	}

	/**
	 * Writes every field, even missing ones: NaN, Integer.MIN_VALUE and null take the JSONObject.NULL
	 * branch. Booleans have no missing state and are always written as their value.
	 */
	public String toJson(){
		// The whole build sits in one try, so the first failing put discards the partial object.
		try {
			final org.json.JSONObject encodedResult = new org.json.JSONObject();

			if(null != libVersion){
				encodedResult.put("libVersion",libVersion);
			}
			else{
				encodedResult.put("libVersion",org.json.JSONObject.NULL);
			}

			if(null != background){
				// Nested values are parsed back from their own toJson text so they embed as JSON
				// objects rather than quoted strings; reading and experimental are handled the
				// same way.
				encodedResult.put("background",new org.json.JSONObject(background.toJson()));
			}
			else{
				encodedResult.put("background",org.json.JSONObject.NULL);
			}

			if(null != reading){
				encodedResult.put("reading",new org.json.JSONObject(reading.toJson()));
			}
			else{
				encodedResult.put("reading",org.json.JSONObject.NULL);
			}

			if(null != resultPresented){
				// Writes the label, for example "Clear", which is the text fromLabel maps back to
				// CLEAR when the constructor reads this output.
				encodedResult.put("resultPresented",resultPresented.toString());
			}
			else{
				encodedResult.put("resultPresented",org.json.JSONObject.NULL);
			}

			encodedResult.put("isZeroStart",isZeroStart);

			if(Integer.MIN_VALUE != width){
				encodedResult.put("width",width);
			}
			else{
				encodedResult.put("width",org.json.JSONObject.NULL);
			}

			if(Integer.MIN_VALUE != height){
				encodedResult.put("height",height);
			}
			else{
				encodedResult.put("height",org.json.JSONObject.NULL);
			}

			// The double checks test NaN first, the reverse of the null checks, but map the same
			// way: NaN becomes JSON null, any other value is written as a number.
			if(Double.isNaN(calibrationFactor)){
				encodedResult.put("calibrationFactor",org.json.JSONObject.NULL);
			}
			else{
				encodedResult.put("calibrationFactor",calibrationFactor);
			}

			if(Double.isNaN(calibrationError)){
				encodedResult.put("calibrationError",org.json.JSONObject.NULL);
			}
			else{
				encodedResult.put("calibrationError",calibrationError);
			}

			if(null != calibrationDate){
				// Goes through getCalibrationDate so the text uses the parsing formatter's pattern
				// and reads back through the constructor.
				encodedResult.put("calibrationDate",getCalibrationDate());
			}
			else{
				encodedResult.put("calibrationDate",org.json.JSONObject.NULL);
			}

			encodedResult.put("isLimit",isLimit);

			if(null != radiationUnit){
				encodedResult.put("radiationUnit",radiationUnit);
			}
			else{
				encodedResult.put("radiationUnit",org.json.JSONObject.NULL);
			}

			if(Double.isNaN(radiationMode)){
				encodedResult.put("radiationMode",org.json.JSONObject.NULL);
			}
			else{
				encodedResult.put("radiationMode",radiationMode);
			}

			if(Double.isNaN(radiationMin)){
				encodedResult.put("radiationMin",org.json.JSONObject.NULL);
			}
			else{
				encodedResult.put("radiationMin",radiationMin);
			}

			if(Double.isNaN(radiationMax)){
				encodedResult.put("radiationMax",org.json.JSONObject.NULL);
			}
			else{
				encodedResult.put("radiationMax",radiationMax);
			}

			if(Double.isNaN(timesBackgroundMin)){
				encodedResult.put("timesBackgroundMin",org.json.JSONObject.NULL);
			}
			else{
				encodedResult.put("timesBackgroundMin",timesBackgroundMin);
			}

			if(Double.isNaN(timesBackgroundMax)){
				encodedResult.put("timesBackgroundMax",org.json.JSONObject.NULL);
			}
			else{
				encodedResult.put("timesBackgroundMax",timesBackgroundMax);
			}

			if(null != annualUnit){
				encodedResult.put("annualUnit",annualUnit.toString());
			}
			else{
				encodedResult.put("annualUnit",org.json.JSONObject.NULL);
			}

			if(Double.isNaN(annualMin)){
				encodedResult.put("annualMin",org.json.JSONObject.NULL);
			}
			else{
				encodedResult.put("annualMin",annualMin);
			}

			if(Double.isNaN(annualMax)){
				encodedResult.put("annualMax",org.json.JSONObject.NULL);
			}
			else{
				encodedResult.put("annualMax",annualMax);
			}

			if(Double.isNaN(reduction)){
				encodedResult.put("reduction",org.json.JSONObject.NULL);
			}
			else{
				encodedResult.put("reduction",reduction);
			}

			if(Double.isNaN(threshold)){
				encodedResult.put("threshold",org.json.JSONObject.NULL);
			}
			else{
				encodedResult.put("threshold",threshold);
			}

			if(Double.isNaN(threshold2)){
				encodedResult.put("threshold2",org.json.JSONObject.NULL);
			}
			else{
				encodedResult.put("threshold2",threshold2);
			}

			if(Integer.MIN_VALUE != accumulate){
				encodedResult.put("accumulate",accumulate);
			}
			else{
				encodedResult.put("accumulate",org.json.JSONObject.NULL);
			}

			if(Double.isNaN(thresholdS)){
				encodedResult.put("thresholdS",org.json.JSONObject.NULL);
			}
			else{
				encodedResult.put("thresholdS",thresholdS);
			}

			if(Double.isNaN(thresholdA)){
				encodedResult.put("thresholdA",org.json.JSONObject.NULL);
			}
			else{
				encodedResult.put("thresholdA",thresholdA);
			}

			if(Double.isNaN(fps)){
				encodedResult.put("fps",org.json.JSONObject.NULL);
			}
			else{
				encodedResult.put("fps",fps);
			}

			if(Double.isNaN(pxSizeRatio)){
				encodedResult.put("pxSizeRatio",org.json.JSONObject.NULL);
			}
			else{
				encodedResult.put("pxSizeRatio",pxSizeRatio);
			}

			if(Double.isNaN(densityFactor)){
				encodedResult.put("densityFactor",org.json.JSONObject.NULL);
			}
			else{
				encodedResult.put("densityFactor",densityFactor);
			}

			if(null != detectMode){
				encodedResult.put("detectMode",detectMode);
			}
			else{
				encodedResult.put("detectMode",org.json.JSONObject.NULL);
			}

			if(Integer.MIN_VALUE != hotCount){
				encodedResult.put("hotCount",hotCount);
			}
			else{
				encodedResult.put("hotCount",org.json.JSONObject.NULL);
			}

			encodedResult.put("simulated",simulated);

			if(Integer.MIN_VALUE != runningTime){
				encodedResult.put("runningTime",runningTime);
			}
			else{
				encodedResult.put("runningTime",org.json.JSONObject.NULL);
			}

			if(null != experimental){
				// The same re-parse as background, so the text from experimental's toJson must be
				// a JSON object or the resulting JSONException lands in the catch below.
				encodedResult.put("experimental",new org.json.JSONObject(experimental.toJson()));
			}
			else{
				encodedResult.put("experimental",org.json.JSONObject.NULL);
			}

			// JSONObject keeps its keys unordered, so key order in this text does not follow the
			// put calls and should not be relied on.
			return encodedResult.toString();
		}
		catch(org.json.JSONException ex){
			// Any JSONException from a put or from re-parsing a nested object is rethrown as an
			// IllegalStateException built from its text only; the original exception is not
			// attached as the cause.
			throw new IllegalStateException(ex.toString());
		}
	}

}

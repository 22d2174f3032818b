/*
 * Records why and when a sampling period started: reading type, initiator, time, numeric id, and
 * user, group and messaging ids. Values come either from separate arguments or from a JSON string.
 * Both paths parse the time with a shared ISO formatter and quietly keep null when the time text
 * cannot be parsed. toJson writes every key, using JSON null for absent values; the time is
 * formatted again through getInitiatedAt. equals and hashCode cover all seven fields.
 */
package com.alteno.metrics;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores information about why and when a particular period of sampling was activated
 */
public final class InitiationRecord
{
	private final ReadingType readingType;
	private final String initiatedBy;
	/**
	 * Null when no time was given or the text could not be parsed as ISO date-time.
	 */
	private final DateTime initiatedAt;
	/**
	 * Integer.MIN_VALUE means no id was given. toJson writes that value as JSON null.
	 */
	private final int initiationId;
	private final String userId;
	private final String groupId;
	private final String messagingId;
	/**
	 * Joda's ISO date-time formatter, which includes milliseconds and an offset. It is used both
	 * to parse input and to format getInitiatedAt, so what is written can be read back.
	 */
	private static final DateTimeFormatter formatter = ISODateTimeFormat.dateTime();
	
	public InitiationRecord(ReadingType readingType,
			                String initiatedBy,
			                String initiatedAt,
			                int initiationId,
			                String userId,
			                String groupId,
			                String messagingId)
	{
	    // Null text or text that cannot be parsed throws inside the formatter. The exception is
	    // swallowed, leaving the time null while the other arguments are still stored.
	    DateTime date = null;
		try
		{
		    date = formatter.parseDateTime(initiatedAt);
		} catch (Exception e) {

		}
		
		this.readingType = readingType;
		this.initiatedBy = initiatedBy;
		this.initiatedAt = date;
		this.initiationId = initiationId;
		this.userId = userId;
		this.groupId = groupId;
		this.messagingId = messagingId;
    }
	
	public InitiationRecord(String json)
	{
	    // These locals start at the absent markers so the final fields are assigned once, whatever
	    // point parsing reaches.
	    ReadingType readingType = null;
	    String initiatedBy = null;
	    DateTime initiatedAt = null;
	    int initiationId = Integer.MIN_VALUE;
	    String userId = null;
	    String groupId = null;
	    String messagingId = null;


	    try
	    {
            final JSONObject results = new JSONObject(json);
            if(null != results)
            {
                // The type is looked up by its label, such as "W&T". An unknown label gives null.
                readingType = !results.isNull("readingType")
                            ? ReadingType.fromLabel(results.getString("readingType")) : null;
                initiatedBy = !results.isNull("initiatedBy")
                            ? results.getString("initiatedBy") : null;
                // A bad time string is caught here so that it does not stop the reading of
                // initiationId and the ids after it.
                try {
					initiatedAt = !results.isNull("initiatedAt")
								? formatter.parseDateTime(results.getString("initiatedAt"))
								: null;
				} catch (Exception e) {
						
				}
				initiationId = !results.isNull("initiationId")
							 ? results.getInt("initiationId") : Integer.MIN_VALUE;
				userId = !results.isNull("userId")
					   ? results.getString("userId") : null;
				groupId = !results.isNull("groupId")
						? results.getString("groupId") : null;
				messagingId = !results.isNull("messagingId")
							? results.getString("messagingId") : null;
            }
	    } catch (Exception e) {
	        // Catches every exception, not just JSON errors. Fields read before the failure keep
	        // their values; the rest stay absent.
	        e.printStackTrace();
	    }

		this.readingType = readingType;
		this.initiatedBy = initiatedBy;
		this.initiatedAt = initiatedAt;
		this.initiationId = initiationId;
		this.userId = userId;
		this.groupId = groupId;
		this.messagingId = messagingId;
	}
	
	public ReadingType getReadingType()
	{
		return this.readingType;
	}
	
	public String getInitiatedBy()
	{
		return this.initiatedBy;
	}
	
	/**
	 * Returns formatted text, not the DateTime. Parsing without a fixed zone converts the instant
	 * to the default zone, so this text can show a different offset than the input while naming
	 * the same instant.
	 */
	public String getInitiatedAt()
	{
		if(this.initiatedAt == null)
		{
			return null;
		}
		
		return this.initiatedAt.toString(formatter);
	}
	
	public int getInitiationId()
	{
		return this.initiationId;
	}
	
	public String getUserId()
	{
		return this.userId;
	}
	
	public String getGroupId()
	{
		return this.groupId;
	}
	
	public String getMessagingId()
	{
		return this.messagingId;
	}
	
	public String toJson()
	{
	    try
	    {
    	    JSONObject results = new JSONObject();
    	    // Every key is written, with null values as JSON null, so a reader always sees the
    	    // same set of seven keys.
    	    if(getReadingType() != null)
    	    {
    	        results.put("readingType", this.readingType.toString());
    	    } else {
    	        results.put("readingType", JSONObject.NULL);
    	    }

    	    if(getInitiatedBy() != null)
    	    {
    	        results.put("initiatedBy", this.initiatedBy);
    	    } else {
    	        results.put("initiatedBy", JSONObject.NULL);
    	    }

    	    if(getInitiatedAt() != null)
    	    {
    	        results.put("initiatedAt", getInitiatedAt());
    	    } else {
    	        results.put("initiatedAt", JSONObject.NULL);
    	    }

    	    // The sentinel becomes JSON null, which the JSON constructor turns back into
    	    // Integer.MIN_VALUE.
    	    if(getInitiationId() != Integer.MIN_VALUE)
    	    {
    	        results.put("initiationId", getInitiationId());
    	    } else {
    	        results.put("initiationId", JSONObject.NULL);
    	    }

    	    if(getUserId() != null)
    	    {
    	        results.put("userId", this.userId);
    	    } else {
    	        results.put("userId", JSONObject.NULL);
    	    }

    	    if(getGroupId() != null)
    	    {
    	        results.put("groupId", this.groupId);
    	    } else {
    	        results.put("groupId", JSONObject.NULL);
    	    }

    	    if(getMessagingId() != null)
    	    {
    	        results.put("messagingId", this.messagingId);
    	    }  else {
    	        results.put("messagingId", JSONObject.NULL);
    	    }

    	    return results.toString();
	    } catch (JSONException e) {
	        // Building from known values is not expected to throw, so a JSONException becomes an
	        // unchecked IllegalStateException.
	        e.printStackTrace();
	        
	        //Something is wrong with the JSON library or the JSON not parsing is impossible
	        throw new IllegalStateException(e.toString());
	    }
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InitiationRecord other = (InitiationRecord) obj;
		if (groupId == null) {
			if (other.groupId != null)
				return false;
		} else if (!groupId.equals(other.groupId))
			return false;
		// DateTime.equals also compares chronology and zone. Two records holding the same instant
		// in different zones are therefore not equal.
		if (initiatedAt == null) {
			if (other.initiatedAt != null)
				return false;
		} else if (!initiatedAt.equals(other.initiatedAt))
			return false;
		if (initiatedBy == null) {
			if (other.initiatedBy != null)
				return false;
		} else if (!initiatedBy.equals(other.initiatedBy))
			return false;
		if (initiationId != other.initiationId)
			return false;
		if (messagingId == null) {
			if (other.messagingId != null)
				return false;
		} else if (!messagingId.equals(other.messagingId))
			return false;
		if (readingType != other.readingType)
			return false;
		if (userId == null) {
			if (other.userId != null)
				return false;
		} else if (!userId.equals(other.userId))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the same seven fields as equals, with 0 for each null.
		result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
		result = prime * result
				+ ((initiatedAt == null) ? 0 : initiatedAt.hashCode());
		result = prime * result
				+ ((initiatedBy == null) ? 0 : initiatedBy.hashCode());
		result = prime * result + initiationId;
		result = prime * result
				+ ((messagingId == null) ? 0 : messagingId.hashCode());
		result = prime * result
				+ ((readingType == null) ? 0 : readingType.hashCode());
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
		return result;
	}
}

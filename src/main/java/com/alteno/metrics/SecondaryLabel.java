/*
 * Same structure as PrimaryLabel, but it gives the five key slots the names "x0" to "x4". The
 * class is not final, so it can be subclassed further.
 */
package com.alteno.metrics;

public class SecondaryLabel extends KeyedRecord {
    public SecondaryLabel(String label) {
	super(label);
    }
    
    @Override
    public String firstKey() {
	return "x0";
    }

    @Override
    public String secondKey() {
	return "x1";
    }

    @Override
    public String thirdKey() {
	return "x2";
    }

    @Override
    public String fourthKey() {
	return "x3";
    }
    
    @Override
    public String fifthKey() {
	return "x4";
    }

}

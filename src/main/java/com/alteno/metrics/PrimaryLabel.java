/*
 * Supplies the five key names "e0" to "e4" for the KeyedRecord slots it overrides. The label
 * itself is passed to the parent constructor.
 */
package com.alteno.metrics;

public final class PrimaryLabel extends KeyedRecord {

    public PrimaryLabel(String label) {
        super(label);
    }
    
    @Override
    public String firstKey() {
	return "e0";
    }

    @Override
    public String secondKey() {
	return "e1";
    }

    @Override
    public String thirdKey() {
	return "e2";
    }

    @Override
    public String fourthKey() {
	return "e3";
    }
    
    @Override
    public String fifthKey() {
	return "e4";
    }

}

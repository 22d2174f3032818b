/*
 * Each constant carries a display label and its size in microsieverts, and every public conversion
 * goes through the private to method, which scales by the whole-number ratio of the two sizes.
 * fromLabel and fromLocale map a string or a locale back to a unit or a label. Because toString
 * returns the label, fromLabel(unit.toString()) always gives back the same unit.
 */
package com.alteno.gammapixlibrary;

import java.util.Locale;

/**
 * Dose rate units. UNIT.toX(v) converts v, given in UNIT, into X (1 Sv = 100 R). toString gives
 * the label that formatDose prints. pref_dose_units (the doseUnits array) holds R/h or µSv/h only:
 * formatDose shows roentgen units for ROENTGENS and sievert units for every other setting.
 */
public enum DoseUnit
{
    ROENTGENS ("R/h", 10000L),
    MILLIROENTGENS ("mR/h", 10L),
    SIEVERTS ("Sv/h", 1000000L),
    MILLISIEVERTS ("mSv/h", 1000L),
    MICROSIEVERTS ("\u00b5Sv/h", 1L);

    /**
     * Printed by toString and matched exactly, case included, by fromLabel.
     */
    private final String label;
    /**
     * The size of one unit in microsieverts, so every ratio between two units is a whole number.
     */
    private final long microsieverts;

    DoseUnit (String label, long microsieverts)
    {
        this.label = label;
        this.microsieverts = microsieverts;
    }


    /**
     * Divides the larger size by the smaller, which is exact in long arithmetic since every size
     * divides the next, then multiplies or divides the value by that ratio. For example
     * ROENTGENS.toMicrosieverts(2) takes the first branch: 2 * (10000 / 1) = 20000.
     * MICROSIEVERTS.toSieverts(5) takes the second: 5 / (1000000 / 1) = 0.000005. Converting a
     * unit to itself multiplies by 1.
     */
    private double to (DoseUnit unit, double value)
    {
        if (microsieverts >= unit.microsieverts)
            return value * (microsieverts / unit.microsieverts);
        return value / (unit.microsieverts / microsieverts);
    }


    public double toSieverts (double value)
    {
        return to (SIEVERTS, value);
    }


    public double toMicrosieverts (double value)
    {
        return to (MICROSIEVERTS, value);
    }


    public double toRoentgens (double value)
    {
        return to (ROENTGENS, value);
    }


    public double toMilliroentgens (double value)
    {
        return to (MILLIROENTGENS, value);
    }


    /**
     * An unknown or null label gives MICROSIEVERTS.
     */
    public static DoseUnit fromLabel (String label)
    {
        // Linear scan in declaration order; labels are all distinct, so at most one constant can
        // match.
        for (DoseUnit unit : values())
        {
            // Calling equals on the constant's label means a null argument simply never matches
            // instead of throwing.
            if (unit.label.equals (label))
                return unit;
        }
        return MICROSIEVERTS;
    }


    /**
     * The label of the locale's usual unit: roentgens in the countries that do not use SI units
     * (United States, Liberia, Myanmar), microsieverts elsewhere.
     */
    public static String fromLocale (Locale locale)
    {
        // getCountry gives the two-letter upper-case region code, or an empty string for a locale
        // without a region, which falls through to microsieverts.
        String country = locale.getCountry();
        if ("US".equals (country) || "LR".equals (country) || "MM".equals (country))
            return ROENTGENS.toString();
        return MICROSIEVERTS.toString();
    }


    @Override
    public String toString()
    {
        // Returns the label rather than the constant name, so the string form is what users see
        // and what fromLabel accepts.
        return label;
    }
}

/*
 * Draws a live dose graph of radiation results. Adding results or replacing the list schedules a
 * redraw. onDraw then plots each result's mode dose as a colored point joined by white lines, on a
 * vertical scale rounded up from the largest dose. A bottom axis labels seconds since the first
 * result. When the unit is ROENTGENS, doses are converted with DoseUnit; setDoseUnit does not
 * redraw, so it takes effect on the next draw.
 */
package com.alteno.gammapixlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.alteno.metrics.RadiationResult;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class RealTimeGraph extends View
{

    private DoseUnit doseUnit;
    private ArrayList <RadiationResult> realTimeResults;
    private Paint textPaint;
    private Paint linePaint;
    /**
     * Overwritten by initPaints in every constructor with a value scaled by screen density.
     */
    private int radius = 5;

    public RealTimeGraph (Context context)
    {
        super (context);
        initPaints ();
    }


    public RealTimeGraph (Context context, AttributeSet attrs)
    {
        super (context, attrs);
        initPaints ();
    }


    public RealTimeGraph (Context context, AttributeSet attrs, int defStyle)
    {
        super (context, attrs, defStyle);
        initPaints ();
    }


    /**
     * Rounds a positive dose up to one significant digit. For example, a non-roentgen 0.034
     * becomes 3.4 with scale 0.01, and ceil yields 0.04. For ROENTGENS, the dose is first divided
     * by 100 with scale 100, so 250 becomes 2.5 and returns 300. A dose of zero or below would
     * never reach 1; drawGraph's starting maximum keeps it positive.
     */
    private double roundUpScale (double dose)
    {
        double scale = 1;
        if (doseUnit == DoseUnit.ROENTGENS)
        {
            dose = dose / 100;
            scale = 100;
        }
        while (dose < 1)
        {
            dose = dose * 10;
            scale = scale / 10;
        }

        return Math.ceil (dose) * scale;

    }


    /**
     * Formats number with the DecimalFormat pattern given as label; the alignment stays set on
     * textPaint afterwards.
     */
    private double drawNumberLabel (Canvas canvas, double number, String label, int x, int y, Align align)
    {
        textPaint.setTextAlign (align);
        DecimalFormat doseFormat = new DecimalFormat (label);
        canvas.drawText (doseFormat.format (number), x, y, textPaint);
        return number;
    }


    private void initPaints()
    {
        realTimeResults = new ArrayList <RadiationResult>();

        textPaint = new Paint();

        float textSize = 12;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float scaledSize = TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_SP, textSize, metrics);

        textPaint.setTextSize (scaledSize);
        textPaint.setTypeface (Typeface.DEFAULT_BOLD);
        textPaint.setColor (Color.WHITE);
        textPaint.setTextAlign (Align.CENTER);

        linePaint = new Paint();
        linePaint.setAntiAlias (true);

        // Radius in pixels grows with horizontal density: at 320 xdpi it is 320 / 160 × 4 = 8.
        radius = Math.round (getResources().getDisplayMetrics().xdpi / 160f * 4);

    } // end of initPaints()


    private void drawGraph (Canvas canvas)
    {
        if (realTimeResults == null || realTimeResults.isEmpty())
            return;

        ArrayList <Integer> colors = new ArrayList <Integer>();
        ArrayList <Double> doses = new ArrayList <Double>();
        // Floor for the top of the scale, so a run of tiny doses is not stretched to full height;
        // 3.0 applies when doses are converted for ROENTGENS.
        Double maxDose = 0.03;
        maxDose = doseUnit == DoseUnit.ROENTGENS ? 3.0 : maxDose;

        int baseHeight = 45;
        int verticalGap = getHeight() / 10;

        // At height 400 the plot runs from top 40 to bottom 315, leaving the lowest band for time
        // labels.
        int bottom = getHeight() - baseHeight - verticalGap;
        int top = verticalGap;

        // Splits the grandparent's width minus 40 px among the results, so the view must sit two
        // levels inside a View; 5 results in 540 px give 100 px each.
        int boxWidth = (((View) getParent().getParent()).getWidth() - 40) / realTimeResults.size();
        int boxSpacing = (int) textPaint.getTextSize();

        int boxStart = 20;
        int boxEnd = realTimeResults.size() * boxWidth - 3 * boxSpacing;

        Iterator <RadiationResult> it = realTimeResults.iterator();
        int x, y;

        RadiationResult result;
        int time, initialTime;
        time = initialTime = 0;
        while (it.hasNext())
        {
            result = it.next();
            double mode = result.getRadiationMode();
            double min = result.getRadiationMin();
            double max = result.getRadiationMax();
            // Color is chosen from the mode before any unit conversion.
            int btmColor = PixUtils.levelColor (mode);
            if (doseUnit == DoseUnit.ROENTGENS)
            {
                min = DoseUnit.MILLISIEVERTS.toMilliroentgens (min);
                max = DoseUnit.MILLISIEVERTS.toMilliroentgens (max);
                mode = DoseUnit.MILLISIEVERTS.toMilliroentgens (mode);
            }
            colors.add (btmColor);
            doses.add (mode);
            time = (int) (result.getReading().getTime().getMillis() / 1000);
            // The first result's time becomes the origin, and time ends as the last result's, so
            // their difference is the span on the axis.
            initialTime = initialTime == 0 ? time : initialTime;

            maxDose = Math.max (maxDose, mode);

        } // end of while

        Double displayDose = roundUpScale (maxDose);


        // draw line graph
        int last = 0;
        int prev = 0;
        int index = 0;

        while (index < colors.size())
        {
            // Higher doses sit higher: dose 0.02 on a 0.04 scale with bottom 315 and top 40 gives
            // 315 − 137 = 178.
            int txtHeight =
                                 bottom -
                                                (int) (doses.get (index) / displayDose * (bottom - top));

            x = boxStart + index * boxWidth;
            y = txtHeight;

            if (index > 0)
            {
                linePaint.setColor (Color.WHITE);
                canvas.drawLine (prev, last, x, y, linePaint);
            }

            prev = x;
            last = y;
            index++;
        }

        // draw circles around graph points
        index = 0;
        // A second pass draws the points over the line ends; a white circle one pixel larger
        // outlines each colored dot.
        while (index < colors.size())
        {
            int txtHeight =
                                 bottom -
                                                (int) (doses.get (index) / displayDose * (bottom - top));

            x = boxStart + index * boxWidth;
            y = txtHeight;

            linePaint.setColor (Color.WHITE);
            canvas.drawCircle (x, y, radius + 1, linePaint);

            linePaint.setColor (colors.get (index));
            canvas.drawCircle (x, y, radius, linePaint);

            index++;
        }

        final int GRAPH_LABEL_ITERATIONS = 20;

        int thisTime = time - initialTime;
        // Label step in seconds is span / 20 × 5 with integer division, at least 1, so a 100 s
        // span gives 25; if labels 1.5 text heights apart would overflow the axis, the step grows
        // by one.
        int measurementTimeFactor = Math.max (1, thisTime / GRAPH_LABEL_ITERATIONS * 5);

        if (thisTime / measurementTimeFactor * boxSpacing * 1.5 > boxEnd)
        {
            measurementTimeFactor++;
        }

        y = bottom + baseHeight;

        // A zero span skips the loop and so never divides by thisTime. The last slot shows sec
        // instead of a number: with span 100 and step 25, 0, 25 and 50 are numbered and 75 shows
        // sec.
        for (time = 0; time < thisTime; time += measurementTimeFactor)
        {
            x = boxStart + boxEnd * time / thisTime;
            if (time < thisTime - measurementTimeFactor)
            {
                drawNumberLabel (canvas, time, "#", x, y, Align.CENTER);
            }
            else
            {
                canvas.drawText ("sec", x, y, textPaint);
            }
        } // end of for

        linePaint.setColor (Color.WHITE);
        textPaint.setTextAlign (Align.RIGHT);
        // dose axis scale thresholds; no dose labels are drawn for them
        double floorDose = 0;
        if (doseUnit == DoseUnit.ROENTGENS)
        {
            floorDose = DoseUnit.MILLISIEVERTS.toMilliroentgens (displayDose);

            if (floorDose >= 1000)
            {
            }

        }
        else
        {
            floorDose = displayDose;
            if (floorDose >= 1000)
            {
            }
            else
                if (floorDose < 0.2 &&
                floorDose > 0)
            {
            }
        } // end of else


    } // end of drawGraph


    public void addResult (RadiationResult result)
    {
        realTimeResults.add (result);
        // postInvalidate can be called off the UI thread; the redraw itself runs on the UI thread.
        postInvalidate();
    }


    @Override
    protected void onDraw (Canvas canvas)
    {
        super.onDraw (canvas);

        if (isInEditMode())
            return;

        if (realTimeResults == null || realTimeResults.isEmpty())
            return;

        // An exception while drawing is logged instead of propagating out of onDraw.
        try
        {
            drawGraph (canvas);
        }
        catch (Exception ex)
        {
            PixUtils.logException (ex);
        }
    }


    public void setDoseUnit (DoseUnit doseUnit)
    {
        this.doseUnit = doseUnit;
    }


    public void setRealTimeResults (ArrayList <RadiationResult> rtResults)
    {
        // Keeps the caller's list itself, so later changes to it appear on the next redraw.
        realTimeResults = rtResults;
        postInvalidate();
    }

} // end of class RealTimeGraph

/*
 * Draws a horizontal dose gauge on a logarithmic axis from 0.0001 to 1000. It shows a
 * colour-graded bar, labelled ticks at each decade, and either a pointer with its dose text or,
 * for UNCLEAR results, an outlined range between the lower and upper limits. Callers set the unit
 * with setDoseUnit and the limits with setLimits. onDraw converts the limits to natural logs, lays
 * out the bar, renders everything to an offscreen bitmap and copies it to the view. When a
 * HorizontalScrollView is set, the first draw scrolls it so the pointer sits in its middle.
 */
package com.alteno.gammapixlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.alteno.metrics.ResultStatus;

public class SpectrumBarGraph extends View
{
    private final Rect m_bounds = new Rect();

    /**
     * Tick values, one per decade. Positions are linear in log value, so each of the seven decades
     * gets one seventh of the bar width.
     */
    private static final float[] scaleValues = {0.0001f, 0.001f, 0.01f, 0.1f, 1.0f, 10.0f, 100.0f, 1000.0f};
    private double minDose = 0.01;
    private double maxDose = 0.1;
    /**
     * A markerDose of -1 means no marker, and the pointer then sits at the lower limit.
     */
    private double markerDose = 0.0015;
    /**
     * logMin and logMax are the axis ends fixed in initPaints; the other log fields are recomputed
     * on every draw.
     */
    private double logMin;
    private double logMax;
    private double logLower;
    private double logUpper;
    private double logMarker;
    private Bitmap pointerBitmap;
    private Paint textPaint;
    private Paint gradientPaint;
    private Paint axisPaint;
    private Paint tickPaint;
    private ResultStatus resultType;
    private HorizontalScrollView scrollView;
    private DoseUnit doseUnit;
    private int pointerX;

    public SpectrumBarGraph(final Context context)
    {
        super(context);
        initPaints();
    }


    public SpectrumBarGraph(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initPaints();
    }

    public SpectrumBarGraph(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }



    private int measureWidth(final int measureSpec)
    {
        // Ignores the spec. The width is the larger display dimension less 180 px, never below
        // 900: a 1080×2340 display asks for 2160 px in either orientation.
        final int requestedSize = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) - 180;
        return requestedSize >= 900 ? requestedSize : 900;
    }

    private int drawPointer(final Canvas canvas, final Paint paint, final Rect bounds)
    {
        // Maps a log value to pixels linearly. With a 1000 px bar, 0.01 lies two of seven decades
        // above 0.0001, at 1000 × 2 / 7 ≈ 285 px. Each position is clamped to the bar before it is
        // drawn.
        final int lowerLoc = (int)(bounds.width() * (logLower - logMin) / (logMax - logMin));
        final int upperLoc = (int)(bounds.width() * (logUpper - logMin) / (logMax - logMin));
        final int markerLoc;
        if (markerDose != -1)
        {
            final int p1 = (int)(bounds.width() * (logMarker - logMin) / (logMax - logMin));
            final int p2 = Math.min(bounds.width(), Math.max(p1, 0));
            markerLoc = bounds.left + p2;
        }
        else
        {
            markerLoc = bounds.left + Math.min(bounds.width(), Math.max(lowerLoc, 0));
        }

        // UNCLEAR results show the whole min–max range as an 8 px outline inset 4 px vertically.
        // Other results show a single 4 px line at the marker.
        if (resultType == ResultStatus.UNCLEAR)
        {
            final int p1 = Math.min(bounds.width(), Math.max(lowerLoc, 0));
            final int p2 = Math.min(bounds.width(), Math.max(upperLoc, 0));
            final int loc1 = bounds.left + p1;
            final int loc2 = bounds.left + p2;
            paint.setColor((resultType == ResultStatus.UNCLEAR) ? getResources().getColor(ColorIds.gammapix_light_blue) : Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8);
            final Rect rect = new Rect(loc1, bounds.top + 4, loc2, bounds.bottom - 4);
            canvas.drawRect(rect, paint);
        }
        else
        {
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(4);
            canvas.drawLine(markerLoc, bounds.top, markerLoc, bounds.bottom, paint);
        }

        if (resultType != ResultStatus.UNCLEAR)
        {
            // The pointer bitmap is centred on the marker line and sits directly above the bar.
            // The dose text goes above the bitmap, shifted by the paint's ascent, which is
            // negative.
            final int bitmapLeft = markerLoc - pointerBitmap.getWidth() / 2;
            final int bitmapTop = bounds.top - pointerBitmap.getHeight();
            canvas.drawBitmap(pointerBitmap, bitmapLeft, bitmapTop, paint);

            if (markerDose != -1)
            {
                final double doseValue = markerDose;
                final double doseDiff = maxDose - minDose;
                final double normalizedValue = doseDiff / 4.0;
                textPaint.setTextAlign(Paint.Align.CENTER);
                final String doseText = PixUtils.formatDose(doseValue, doseUnit);
                canvas.drawText(doseText, markerLoc, bitmapTop + (int)paint.ascent(), textPaint);
            }
        }
        // Returns the marker x, which onDraw uses to centre the scroll view.
        return markerLoc;
    }

    private void initPaints()
    {
        pointerBitmap = BitmapFactory.decodeResource(getContext().getResources(), com.alteno.gammapixlibrary.DrawableIds.scale_pointer);

        textPaint = new Paint();
        final float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());

        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        axisPaint = new Paint();
        axisPaint.setColor(Color.rgb(0, 0, 0));
        axisPaint.setStrokeWidth(10);

        gradientPaint = new Paint();

        tickPaint = new Paint();
        tickPaint.setStrokeWidth(1);

        // Natural logs of the first and last tick values fix the axis ends used by every position
        // calculation.
        logMin = Math.log(scaleValues[0]);
        logMax = Math.log(scaleValues[scaleValues.length - 1]);
    }

    private void drawGradientBar(final Canvas canvas, final Rect bounds)
    {
        // Eight colour stops give seven equal segments, one per decade. Pure green fills the first
        // decade and pure red the last three.
        final int[] colorValues = new int[]{0xFF008000, 0xFF008000, 0xFFADFF2F, 0xFFFFFF00, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000};
        final int segmentCount = colorValues.length - 1;
        final RectF segmentRect = new RectF(bounds);
        final float segmentWidth = segmentRect.width() / segmentCount;
        segmentRect.right = segmentRect.left + segmentWidth;
        for (int i = 0; i < segmentCount; i++)
        {
            final int startColor = colorValues[i];
            final int endColor = colorValues[i + 1];
            // Three colour pairs get multi-stop gradients that hold one colour over part of the
            // segment, with stops spread evenly because positions are null. All other pairs blend
            // linearly between their two colours.
            if (startColor == 0xFF008000 && endColor == 0xFFADFF2F) {
                final int[] values = new int[]{0xFF008000, 0xFF008000, 0xFFADFF2F};
                final Shader shader = new LinearGradient(segmentRect.left, 0, segmentRect.right, 0, values, null, Shader.TileMode.MIRROR);
                gradientPaint.setShader(shader);
            }
            else if (startColor == 0xFFADFF2F && endColor == 0xFFFFFF00) {
                final int[] values = new int[]{0xFFADFF2F, 0xFFFFFF00, 0xFFFFFF00};
                final Shader shader = new LinearGradient(segmentRect.left, 0, segmentRect.right, 0, values, null, Shader.TileMode.MIRROR);
                gradientPaint.setShader(shader);
            }
            else if (startColor == 0xFFFFFF00 && endColor == 0xFFFF0000) {
                final int[] values = new int[]{0xFFFFFF00, 0xFFFFFF00, 0xFFFFA500, 0xFFFFA500, 0xFFFF0000};
                final Shader shader = new LinearGradient(segmentRect.left, 0, segmentRect.right, 0, values, null, Shader.TileMode.MIRROR);
                gradientPaint.setShader(shader);
            }
            else
            {
                Shader shader = new LinearGradient(segmentRect.left, 0, segmentRect.right, 0, startColor, endColor, Shader.TileMode.MIRROR);
                gradientPaint.setShader(shader);
            }

            // The first and last segments are drawn 2 px wider toward the outside, where MIRROR
            // tiling repeats colours from just inside the edge. Their inner half is then drawn
            // again over it.
            if (i == 0){
                segmentRect.left -= 2;
                canvas.drawRoundRect(segmentRect, 0, 0, gradientPaint);
                segmentRect.left += 2;
                segmentRect.left += segmentWidth / 2;
                canvas.drawRect(segmentRect, gradientPaint);
                segmentRect.left -= segmentWidth / 2;
            }else if (i == segmentCount - 1){
                segmentRect.right += 2;
                canvas.drawRoundRect(segmentRect, 0, 0, gradientPaint);
                segmentRect.right -= 2;
                segmentRect.right -= segmentWidth / 2;
                canvas.drawRect(segmentRect, gradientPaint);
                segmentRect.right += segmentWidth / 2;
            }
            else
            {
                canvas.drawRect(segmentRect, gradientPaint);
            }

            segmentRect.left += segmentWidth;
            segmentRect.right += segmentWidth;
        }
    }

    private int measureHeight(final int measureSpec)
    {
        // AT_MOST and EXACTLY keep the parent's size; only an unspecified spec gets 100 px.
        final int specMode = MeasureSpec.getMode (measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (specMode)
        {
            case MeasureSpec.AT_MOST:
                break;
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                size = 100;
                break;
        }

        return size;
    }

    private int drawScaleLabels(final Canvas canvas, @SuppressWarnings("UnusedParameters") final Paint paint, final Rect bounds)
    {
        // Labels sit below the bar by one and a quarter times the text ascent, and the method
        // returns twice that as the height the labels need.
        final int verticalOffset = -(int)textPaint.ascent() * 5 / 4;
        for (int i = 0; i < scaleValues.length; i++)
        {
            double value = scaleValues[i];
            final double logValue = Math.log(value);
            final int tickLoc = (int)(bounds.width() * (logValue - logMin) / (logMax - logMin));
            // The first tick keeps its 0.0001 position but is labelled "0".
            if ( i == 0)
                value = 0;

            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(value > 0 ? PixUtils.formatDose(value, doseUnit) : "0", bounds.left + tickLoc, bounds.bottom + verticalOffset, textPaint);

            final int axisX = bounds.left + tickLoc;
            final int tickSize = 10;
            tickPaint.setColor(Color.BLACK);
            // A black 8 px line one pixel to the right is drawn first, beneath the white 10 px
            // tick.
            canvas.drawLine(axisX + 1, bounds.bottom, axisX + 1, bounds.bottom - 8, tickPaint);
            tickPaint.setColor(Color.WHITE);
            canvas.drawLine(axisX, bounds.bottom, axisX, bounds.bottom - tickSize, tickPaint);
        }
        return verticalOffset * 2;
    }

    /**
     * Only stores the values. They take effect at the next onDraw, which turns them into clamped
     * log positions.
     */
    public void setLimits(final double min, final double marker, final double max, final ResultStatus result) {
        minDose = min;
        markerDose = marker;
        maxDose = max;
        resultType = result;
    }

    public void setScrollView(HorizontalScrollView scrollView)
    {
        this.scrollView = scrollView;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode())
        {
            // Limits are clamped to the axis in log space, so a limit of 0 gives negative infinity
            // from Math.log and lands on logMin. The marker is clamped only at the low end here,
            // and drawPointer clamps its pixel position at the high end.
            logLower = Math.max(logMin, Math.log(minDose));
            logUpper = Math.min(logMax, Math.log(maxDose));
            if (markerDose != -1)
            {
                logMarker = Math.max(logMin, Math.log(markerDose));
            }
            else{
                logMarker = logLower;
            }
            final int height = getHeight();
            final int width = getWidth();

            // The bar is one sixth of the view height and centred vertically. Its 90 px side
            // margins give the centred end labels room.
            final int barHeight = height / 6;
            m_bounds.top = height / 2 - barHeight / 2;
            m_bounds.bottom = height / 2 + barHeight / 2;

            m_bounds.left = 90;
            m_bounds.right = width - 90;

            System.gc();
            // Everything is drawn into a fresh full-size ARGB bitmap, which is copied to the view
            // canvas and recycled within the same call.
            final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas offscreenCanvas = new Canvas(output);


            drawGradientBar(offscreenCanvas, m_bounds);
            drawScaleLabels(offscreenCanvas, axisPaint, m_bounds);
            pointerX = drawPointer(offscreenCanvas, axisPaint, m_bounds);

            if (scrollView != null) {
                final int parentWidth = scrollView.getWidth();

                // Example: a 1080 px scroll view and a pointer at x = 900 scroll to 360, which
                // puts the pointer at the view's middle.
                final int centerX = parentWidth / 2;
                final int scrollTo = pointerX - centerX;
                if (scrollTo >= centerX && scrollTo > parentWidth)
                {
                    final int maxScroll = width - parentWidth;
                }
                // put pointer in center
                scrollView.scrollTo(pointerX - centerX, 0);
                //call once only on init
                scrollView = null;
            }

            canvas.drawBitmap(output, 0, 0, null);
            output.recycle();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        // Both dimensions come from the helpers above, and the width ignores the parent's spec.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public void setDoseUnit(DoseUnit doseUnit) {
        this.doseUnit = doseUnit;
    }
}

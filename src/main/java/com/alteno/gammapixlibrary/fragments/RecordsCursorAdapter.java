/*
 * Binds rows of the records list to a database cursor. newView inflates the row layout, and
 * bindView wraps the cursor's current row in a ResultRecord and copies its timestamp, camera
 * label, result text and image into that row. The owning RecordsFragment supplies the context for
 * formatting and string lookup, plus the dose unit used for the result text.
 */
package com.alteno.gammapixlibrary.fragments;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.ResultRecord;
import com.alteno.gammapixlibrary.StringResourceIds;
import com.alteno.gammapixlibrary.ViewIds;

import java.util.Date;

/**
 * Adapter for custom layout of Records List rows.
 */
public class RecordsCursorAdapter extends CursorAdapter {
    /**
     * Kept for its activity, its string resources and its doseUnit field, all of which bindView
     * reads.
     */
    final RecordsFragment fragment;

    public RecordsCursorAdapter(RecordsFragment frag, Context context, Cursor c, int flags) {
        super(context, c, flags);
        fragment = frag;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Custom list item layout
        return LayoutInflater.from(context).inflate(LayoutIds.records_list_item,
                parent, false);
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        // The adapter positions the cursor on the row being bound before this call, so the record
        // reads that row.
        final ResultRecord record = new ResultRecord(fragment.getActivity(), cursor);

        // Set Date and Time
        TextView textView = (TextView) view.findViewById(ViewIds.recordTimestampTextView);
        final Date date = new Date(record.getTime());
        // Joins the locale's medium date format and its time format with a single space.
        final String dateTimeText = DateFormat.getMediumDateFormat(fragment.getActivity()).format(date) + " " +
                DateFormat.getTimeFormat(fragment.getActivity()).format(date);
        textView.setText(dateTimeText);

        // Camera index and whether front or rear facing
        textView = (TextView) view.findViewById(ViewIds.cameraTextView);
        StringBuilder label = new StringBuilder();
        // A negative camera index marks a simulated reading, which gets the fixed label
        // "Simulation" in place of a camera description.
        if (record.getCameraIndex() > -1) {
            label.append(fragment.getString(StringResourceIds.camera));
            label.append(" ");
            // The index is shown one-based, so index 0 appears as 1, followed by the front- or
            // rear-facing text.
            label.append(record.getCameraIndex() + 1);
            label.append(" ");
            label.append(fragment.getString(
                    record.isFrontFacing() ? StringResourceIds.camera_front_facing : StringResourceIds.camera_rear_facing
            ));
        } else {
            label.append("Simulation");
        }
        textView.setText(label.toString());

        // Result text
        textView = (TextView) view.findViewById(ViewIds.recordResultTextView);
        // The result text view is null-checked because the row layout may lack it; the image view
        // on the following line is not checked.
        if (textView != null) {
            textView.setText(record.getResultText(fragment.doseUnit));
        }

        ((ImageView) view.findViewById(ViewIds.recordResultImageView)).setImageResource(record.getResultImageId());
    }
}

/*
 * Lists successful readings from a ReadingDatabase through a cursor adapter, and opens
 * RecordActivity for the row id of the tapped reading. The database and adapter are created in
 * onCreateView, so refreshReadings works only after the view exists, and it then swaps in a fresh
 * cursor. The dose unit is read from settings at view creation and again on every resume, and is
 * kept in a package-visible field.
 */
package com.alteno.gammapixlibrary.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alteno.gammapixlibrary.AppSettings;
import com.alteno.gammapixlibrary.DoseUnit;
import com.alteno.gammapixlibrary.DrawableIds;
import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.gammapixlibrary.ReadingDatabase;
import com.alteno.gammapixlibrary.activity.OnActionListener;
import com.alteno.gammapixlibrary.activity.RecordActivity;

public class RecordsFragment extends ListFragment {
    private ReadingDatabase database;
    private OnActionListener listener = null;
    private RecordsCursorAdapter adapter;

    /**
     * Refreshed in onCreateView and onResume, so a unit changed in settings is picked up on return
     * to this screen.
     */
    DoseUnit doseUnit;

    private void notifyListener() {
        if (listener != null) {
            listener.skipNextBind();
        }
    }

    public void refreshReadings() {
        PixUtils.logMessage("RecordsFragment onDatabaseChanged()");

        // Before onCreateView both are null, and the call only logs which one is missing.
        if (adapter != null && database != null) {
            // The count comes from a separate query, closed once counted. The adapter receives its
            // own new cursor.
            Cursor counted = database.getSuccessfulReadings(getActivity());
            PixUtils.logMessage("mReadingsDatabase.getCursorForSuccessfulReadings(): " + counted.getCount());
            counted.close();
            // CursorAdapter.changeCursor closes the adapter's previous cursor, so repeated
            // refreshes do not leave old cursors open.
            adapter.changeCursor(database.getSuccessfulReadings(getActivity()));
        }
        else {
            if (adapter == null) {
                PixUtils.logMessage("mReadingsAdapter == null");
            }
            if (database == null) {
                PixUtils.logMessage("mReadingsDatabase == null");
            }
        }
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        database = new ReadingDatabase(inflater.getContext());

        // A new database and adapter are built on every view creation, each with a fresh query of
        // successful readings.
        adapter = new RecordsCursorAdapter(this, inflater.getContext(), database.getSuccessfulReadings(getActivity()), 0);
        setListAdapter(adapter);

        doseUnit = AppSettings.getDoseUnits(inflater.getContext());

        View row = super.onCreateView(inflater, container, savedInstanceState);

        row.setBackgroundResource(DrawableIds.background_records);

        return row;
    }

    @Override
    public void onListItemClick (ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        notifyListener();

        Intent intent = new Intent(getActivity(), RecordActivity.class);

        Bundle bundle = new Bundle();
        // The id passed to the click handler is the row id the cursor adapter reports for the
        // tapped item.
        bundle.putLong("com.alteno.gammapixlibrary.recordId", id);
        bundle.putBoolean("com.alteno.gammapixlibrary.recordViewedLater", true);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume because settings can change while another screen is open.
        doseUnit = AppSettings.getDoseUnits(getActivity());
    }
}

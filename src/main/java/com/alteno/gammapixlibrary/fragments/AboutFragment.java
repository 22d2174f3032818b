/*
 * Shows a list of about-page captions loaded from a string-array resource, and on a tap opens
 * AboutActivity with that caption and the entry at the same position in a parallel content array.
 * When the tapped content equals the about-item string, the app version and the license expiry
 * date are put before it. Captions are loaded in onCreateView and kept in a field that the click
 * handler indexes, so both arrays must have the same length and order. Before each launch the
 * optional listener is told to skip its next bind.
 */
package com.alteno.gammapixlibrary.fragments;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alteno.gammapixlibrary.AppSettings;
import com.alteno.gammapixlibrary.DrawableIds;
import com.alteno.gammapixlibrary.PixUtils;
import com.alteno.gammapixlibrary.StringIds;
import com.alteno.gammapixlibrary.StringResourceIds;
import com.alteno.gammapixlibrary.activity.AboutActivity;
import com.alteno.gammapixlibrary.activity.OnActionListener;

import java.util.ArrayList;
import java.util.Date;

public class AboutFragment extends ListFragment {
    /**
     * Filled by loadCaptions and read by onListItemClick by list position, so it must be populated
     * before any click.
     */
    private ArrayList captions;
    private OnActionListener listener = null;
    private String libraryVersion = "Unknown";

    /**
     * Copies every entry of the caption typed array into a fresh list, replacing any earlier one,
     * and returns it as the adapter's data.
     */
    private ArrayList loadCaptions() {
        TypedArray ta = getResources().obtainTypedArray(StringIds.about_caption);
        if (ta != null) {
            captions = new ArrayList();
            int n = ta.length();
            for (int i = 0; i < n; ++i) {
                captions.add(ta.getString(i));
            }
        }
        // Recycled once read, since Android pools TypedArray objects.
        ta.recycle();
        return captions;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.skipNextBind();
        }
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void setLibraryVersion(String text) {
        libraryVersion = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setListAdapter(new ArrayAdapter(inflater.getContext(), android.R.layout.simple_list_item_1, loadCaptions()));

        View row = super.onCreateView(inflater, container, savedInstanceState);

        row.setBackgroundResource(DrawableIds.background_about);

        return row;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Intent intent;
        TypedArray ta = getResources().obtainTypedArray(StringIds.about_content);

        // The about item is found by comparing its content text with a known resource string, not
        // by its position.
        if (ta.getString(position).equals(getResources().getString(StringResourceIds.about_item_content_about))) {
            String versionName = PixUtils.getAppVersion(getActivity());
            // expiry is stored in seconds
            long expiresEpoch = AppSettings.getLicenseExpiry(getActivity());
            String expiresDate = "Unknown";
            if (expiresEpoch > 0) {
                // Seconds are multiplied by 1000 because Date takes milliseconds, so 86400 becomes
                // 86,400,000 ms, one day after the epoch; zero or a negative value keeps
                // "Unknown".
                expiresDate = DateFormat.getDateFormat(getActivity()).format(new Date(expiresEpoch * 1000));
            }
            String versionLabel = getString(StringResourceIds.version);
            String expiresLabel = getString(StringResourceIds.library_expires);
            String aboutMessage = ta.getString(position);

            notifyListener();

            intent = new Intent(getActivity(), AboutActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("caption", (String) captions.get(position));
            // Gives a version line and an expiry line, then a blank line, then the about text.
            bundle.putString("content", versionLabel + ": " + versionName + "\n" + expiresLabel + ": " + expiresDate + "\n\n" + aboutMessage);
            intent.putExtras(bundle);
        }
        else {
            notifyListener();

            intent = new Intent(getActivity(), AboutActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("caption", (String) captions.get(position));
            bundle.putString("content", ta.getString(position));

            intent.putExtras(bundle);
        }
        ta.recycle();
        startActivity(intent);
    }
}

/*
 * Hosts a SettingsFragment as the whole window content and hands it the camera entries from the
 * Intent extra when there are any. The up arrow acts like Back, and the StateHolder is locked
 * while this screen is in the foreground.
 */
package com.alteno.gammapixlibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.alteno.gammapixlibrary.StateHolder;
import com.alteno.gammapixlibrary.fragments.SettingsFragment;

public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CharSequence[] info = getIntent().getCharSequenceArrayExtra("com.alteno.gammapixlibrary.CAMERA_INFO");

        SettingsFragment settingsFragment = new SettingsFragment();
        // The extra is optional; setEntries is called only when it is present.
        if (info != null) {
            settingsFragment.setEntries(info);
        }

        getFragmentManager().beginTransaction().replace(android.R.id.content, settingsFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        boolean handled = true;

        switch ( item.getItemId() ) {
            case android.R.id.home:
                // Unlike the other screens, which call finish here, home goes through
                // onBackPressed.
                onBackPressed();
                break;

            default:
                handled = super.onOptionsItemSelected( item );
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();

        StateHolder.getInstance().unlock();
    }

    @Override
    public void onResume() {
        super.onResume();

        StateHolder.getInstance().lock();
    }
}

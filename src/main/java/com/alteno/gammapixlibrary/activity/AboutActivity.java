/*
 * Shows a scrollable text page whose caption and body come from the launching Intent's "caption"
 * and "content" extras, drawn over a fixed background. The action bar's up arrow closes the page,
 * and the shared StateHolder is locked while the page is in the foreground and unlocked when it
 * pauses.
 */
package com.alteno.gammapixlibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alteno.gammapixlibrary.DrawableIds;
import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.StateHolder;
import com.alteno.gammapixlibrary.StringResourceIds;
import com.alteno.gammapixlibrary.ViewIds;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( LayoutIds.activity_about );
		View scrollView = findViewById(ViewIds.aboutScrollView);
		
		scrollView.setBackgroundResource(DrawableIds.background_about);
		
		Bundle extras = getIntent().getExtras();
		setTitle( getString( StringResourceIds.tab_about ) );
		// The caption extra replaces the tab title set on the line above.
		setTitle(extras.getString("caption"));
		
		TextView contentTextView = (TextView) findViewById( ViewIds.contentTextView);
		contentTextView.setText(extras.getString("content"));
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}


	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean handled = true;

		switch ( item.getItemId() ) {
		case android.R.id.home:
			finish();
			break;

		default:
			handled = super.onOptionsItemSelected( item );
		}
		return handled;
	}


	@Override
	public void onPause() {
		super.onPause();
		// Paired with the lock in onResume, so the lock is held only while this page is visible.
		StateHolder.getInstance().unlock();
	}


	@Override
	public void onResume() {
		super.onResume();
		StateHolder.getInstance().lock();
	}
}

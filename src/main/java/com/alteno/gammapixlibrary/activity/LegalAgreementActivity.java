/*
 * Shows the legal agreement and holds the user there until they agree or disagree. The agree and
 * disagree buttons start hidden and disabled, and any event from the legal scroll view reveals
 * them. Agreeing records acceptance, starts the subclass's next activity and closes this screen.
 * Disagreeing shows a toast and closes this screen. When the settings say the agreement need not
 * be shown, onCreate forwards straight to the next activity with the incoming extras.
 */
package com.alteno.gammapixlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alteno.gammapixlibrary.AppSettings;
import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.LegalScrollView;
import com.alteno.gammapixlibrary.LibraryEvent;
import com.alteno.gammapixlibrary.LibraryEventListener;
import com.alteno.gammapixlibrary.StateHolder;
import com.alteno.gammapixlibrary.StringResourceIds;
import com.alteno.gammapixlibrary.ViewIds;
import com.alteno.gammapixlibrary.migration.PreferencesLoader;

/**
 * Class responsible to show legal agreements.
 */
public abstract class LegalAgreementActivity extends Activity implements View.OnClickListener, LibraryEventListener {

  /**
   * Show and enable, or hide and disable, the agree and disagree buttons.
   *
   * @param visible whether the buttons are shown and enabled.
   */
  private void setButtonsVisible(boolean visible) {

    Button agreeButton = (Button)findViewById(ViewIds.agreeButton);
    Button disagreeButton = (Button)findViewById(ViewIds.disagreeButton);

    // INVISIBLE hides the buttons but keeps their space in the layout, so revealing them does not
    // shift the other views.
    if (visible) {
      agreeButton.setVisibility(View.VISIBLE);
      disagreeButton.setVisibility(View.VISIBLE);
    } else {
      agreeButton.setVisibility(View.INVISIBLE);
      disagreeButton.setVisibility(View.INVISIBLE);
    }
    // The enabled state follows the same flag, so hidden buttons cannot be clicked.
    agreeButton.setEnabled(visible);
    disagreeButton.setEnabled(visible);
  }

  /**
   * Child classes must provide {@link Activity} class which is next in application flow.
   *
   * @return {@link Class} instance which is next in application flow.
   */
  protected abstract Class nextActivityClass();

  /**
   * Callback from the legal scroll view; reveals the buttons.
   */
  @Override
  public void onLibraryEvent(LibraryEvent event) {
    // The event's content is not read: any event from the scroll view reveals both buttons.
    setButtonsVisible(true);
  }

  void showToast(String message) {
    final Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    toast.show();
  }

  @Override
  public void onClick(View view) {

    if (view.getId() == ViewIds.agreeButton) {
      // Acceptance is recorded before the next activity starts, and finish() keeps this screen out
      // of the back stack.
      AppSettings.acceptEula(this);
      startActivity(new Intent(this, nextActivityClass()));
      finish();

    } else if (view.getId() == ViewIds.disagreeButton) {
      showToast(getString(StringResourceIds.must_agree_eula));
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(LayoutIds.activity_legal);

    TextView caption = (TextView)findViewById(ViewIds.captionTextView);
    TextView content = (TextView)findViewById(ViewIds.contentTextView);
    View mainLinearLayout = findViewById(ViewIds.mainLinearLayout);

    // ARGB colour: black with alpha 0xA0 (160 of 255), so the background is partly see-through.
    mainLinearLayout.setBackgroundColor(0xA0000000);

    // The buttons stay hidden until onLibraryEvent runs.
    setButtonsVisible(false);

    LegalScrollView legalScrollView = (LegalScrollView)findViewById(ViewIds.legalScrollView);
    legalScrollView.setScrollListener(this);

    // The EULA state is applied before the settings are loaded, and the check below reads the
    // loaded settings.
    PreferencesLoader.applyEulaState(this);
    AppSettings settings = AppSettings.load(this);

    if (settings.isShowEula()) {
      caption.setText(getString(StringResourceIds.caption_eula));
      content.setText(getString(StringResourceIds.about_item_content_eula));

      // The click listeners are attached only when the agreement is shown.
      findViewById(ViewIds.agreeButton).setOnClickListener(this);
      findViewById(ViewIds.disagreeButton).setOnClickListener(this);

      showToast(getString(StringResourceIds.scroll_down));

      settings.save(this);

    } else {
      Intent intent = new Intent(this, nextActivityClass());
      // All incoming extras are copied, so the next activity gets the same extras this one
      // received.
      Intent i = getIntent();
      if (i != null) {
        Bundle b = i.getExtras();
        if (b != null) {
          intent.putExtras(b);
        }
      }

      startActivity(intent);
      finish();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    StateHolder.getInstance().unlock();
  }

  @Override
  public void onResume() {
    super.onResume();
    // StateHolder is locked while this screen is resumed and unlocked in onPause.
    StateHolder.getInstance().lock();
  }
}

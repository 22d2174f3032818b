package com.alteno.gammapixlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alteno.gammapixlibrary.Engine;
import com.alteno.gammapixlibrary.EngineFactory;
import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.StateHolder;

import java.util.Timer;

/**
 * Splash screen shown for a second before starting the next activity with the library version
 * and the incoming extras.
 */
public abstract class SplashActivity extends Activity {

  /**
   * Set to null by SplashTimerTask once it fires.
   */
  Timer timer;

  /**
   * Child class must provide {@link Activity} class which is next in application flow.
   *
   * @return {@link Class} instance which is next in application flow.
   */
  protected abstract Class nextActivityClass();

  /**
   * Child class must provide the {@link EngineFactory} used to query the library version.
   *
   * @return {@link EngineFactory} instance.
   */
  protected abstract EngineFactory engineFactory();

  /**
   * Called to start the next activity in the application flow.
   */
  protected void startNextActivity() {
    // Fallback used when no factory or engine is available.
    String version = "Unknown Version";
    Intent intent = new Intent(this, nextActivityClass());

    if(engineFactory() != null) {
      Engine engine = engineFactory().createEngine("");
      if(engine != null) {
        version = engine.getVersion();
      }
    }

    // The version is put before the incoming extras are copied, so an incoming extra with the same
    // key replaces it.
    intent.putExtra("com.alteno.gammapixlibrary.libraryVersion", version);
    Intent i = getIntent();
    if (i != null) {
      Bundle b = i.getExtras();
      if (b != null) {
        intent.putExtras(b);
      }
    }

    startActivity(intent);

    // Do not allow application to back to splash screens
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(LayoutIds.splash_screen);

    timer = new Timer();
    // The next activity starts after 1000 ms, on the timer's background thread rather than the UI
    // thread.
    timer.schedule(new SplashTimerTask(this), 1000);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // A splash screen closed before its second is up starts nothing.
    Timer pending = timer;
    if (pending != null) {
      pending.cancel();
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
    StateHolder.getInstance().lock();
  }
}

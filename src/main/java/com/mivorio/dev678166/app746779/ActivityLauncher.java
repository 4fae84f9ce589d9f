/*
 * Every screen start goes through the shared interstitial helper: launch hands showThen a runnable
 * that starts the intent, so the start happens whenever the helper runs its pending action.
 */
package com.mivorio.dev678166.app746779;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens, each through the interstitial.
 */
public final class ActivityLauncher {

  private static final InterstitialHelperBase interstitial = new InterstitialHelper();

  public static void launch(final Activity activity, final Intent intent) {
    interstitial.showThen(new Runnable() {
      @Override
      public void run() {
        activity.startActivity(intent);
      }
    });
  }

  private ActivityLauncher() {
  }
}

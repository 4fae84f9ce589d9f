/*
 * Returns the same theme resource for any context; the context is not read.
 */
package com.mivorio.dev678166.app746779;

import android.content.Context;

public final class AppSettings {
  // The app's theme resource
  public static int getDefaultTheme(Context context) {
    return R.style.AppTheme;
  }

  private AppSettings() {
  }
}

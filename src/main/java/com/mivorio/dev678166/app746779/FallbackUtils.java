package com.mivorio.dev678166.app746779;

import android.app.Activity;
import android.content.Intent;

/**
 * How this build sets a wallpaper when the "set as" chooser can't be used.
 */
public final class FallbackUtils {

  // Whether the chooser is also taken before Gingerbread; this build sets the wallpaper directly there
  public static boolean useChooser() {
    return false;
  }

  // Whether this build has its own way when no app takes the chooser; it has not, so the screens
  // set the wallpaper directly
  public static boolean handlesMissingChooser() {
    return false;
  }

  // Opens the system's wallpaper picker
  public static void handleMissingChooser(Activity activity) {
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }

  private FallbackUtils() {
  }
}

package com.mivorio.dev678166.app746779;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceUtils {
  // A large or extra large screen counts as a tablet
  public static boolean isTablet(Context context) {
    int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  // The screen width in pixels
  public static int screenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  private DeviceUtils() {
  }
}

package com.mivorio.dev678166.app746779;

/**
 * When InterstitialHelperBase runs its pending action.
 */
public final class AdState {
  // At once, before the ad is looked at
  public static final int IMMEDIATE = 0;
  // When the ad is shown
  public static final int ON_SHOW = 1;
  // When the ad is closed
  public static final int ON_CLOSE = 2;
  // When the ad is closed or fails
  public static final int ON_CLOSE_OR_FAIL = 3;

  private AdState() {
  }
}

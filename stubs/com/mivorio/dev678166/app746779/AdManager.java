// Stand-in for the ad service, which is not part of this build: there is no ad network, so the
// banner slot stays empty and hidden, and an interstitial's end needs nothing done.
package com.mivorio.dev678166.app746779;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdManager {

  public static void loadBanner(Activity activity, LinearLayout bannerLayout, AdConfig.Placement placement) {
    if (bannerLayout != null) {
      bannerLayout.setVisibility(View.GONE);
    }
  }

  public static void onInterstitialFinished() {
  }

  private AdManager() {
  }
}

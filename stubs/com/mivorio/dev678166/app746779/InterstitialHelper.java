// Stand-in for the ad service's interstitial, which is not part of this build: no ad is ever
// loaded or ready, so InterstitialHelperBase.showThen runs its action at once.
package com.mivorio.dev678166.app746779;

import android.app.Activity;

public final class InterstitialHelper extends InterstitialHelperBase {

  @Override
  protected int getState() {
    return AdState.ON_CLOSE;
  }

  @Override
  protected boolean isActivityEligible(Activity activity) {
    return false;
  }

  @Override
  protected boolean isLoaded() {
    return false;
  }

  @Override
  protected boolean isAdReady() {
    return false;
  }

  @Override
  protected void load() {
  }
}

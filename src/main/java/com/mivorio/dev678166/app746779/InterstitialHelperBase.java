package com.mivorio.dev678166.app746779;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Base class for interstitial helpers; it runs a pending action at a point
// that depends on the state reported by the subclass
public abstract class InterstitialHelperBase {  
  static boolean canResume;
  static AudioItem pausedAudioItem;
  
  static Context appContext;
  static AudioServiceReceiver audioServiceReceiver;
  private Runnable pendingAction;
  
  boolean enabled = true;

  // This keeps the audio item that was paused, if resuming it is allowed
  public static class AudioServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        String action = intent.getAction();
        if ("".equals(action)) {
          String extra = intent.getStringExtra("");
          AudioPlayer.PlaybackState state = AudioPlayer.PlaybackState.valueOf(extra);
          switch (state) {
            case Paused: {
              // canResume allows one capture: the first paused item is stored, then the flag is
              // cleared.
              if (canResume) {
              	pausedAudioItem = intent.getParcelableExtra("");
          	    canResume = false;
              }
            } break;
          }
        }
      }
    }
  }
  
  protected abstract int getState();
  protected abstract boolean isActivityEligible(Activity activity);
  protected abstract boolean isLoaded();
  protected abstract boolean isAdReady();
  protected abstract void load();
  
  protected void onAdDismissed() {
  }
  
  // Runs the pending action for the states that wait for the ad to close
  protected final void onAdClosed() {
    // Only the ON_CLOSE and ON_CLOSE_OR_FAIL states waited for the close. The finish is reported
    // in every state.
    if (getState() == AdState.ON_CLOSE || getState() == AdState.ON_CLOSE_OR_FAIL) {
      runPendingAction();
    }

    AdManager.onInterstitialFinished();
  }

  // Runs the pending action for the state that also waits for a failure
  protected final void onAdFailed() {
    if (getState() == AdState.ON_CLOSE_OR_FAIL) {
      runPendingAction();
    }

    AdManager.onInterstitialFinished();
  }

  private void runPendingAction() {
    if (pendingAction != null) {
      pendingAction.run();
      // Cleared after running, so a later close or failure callback does not run the action again.
      pendingAction = null;
    }
  }

  // This is the main entry point to showing the interstitial; the action is run
  // either right away or once the ad is done, depending on the state
  public final boolean showThen(Runnable action) {
    boolean canShow = false;

    // Replaces any action still pending from an earlier call without running it.
    pendingAction = action;

    // After this runs, the check below finds no pending action, so the action still runs only
    // once.
    if (getState() == AdState.IMMEDIATE) {
      // Run the action immediately
      runPendingAction();
      
      AdManager.onInterstitialFinished();
    }
          
    canShow = isAdReady();
    // When no ad is ready, or the state is ON_SHOW, the action runs now. Otherwise it waits for
    // onAdClosed or onAdFailed. The return value tells the caller whether an ad can be shown.
    if (!canShow || getState() == AdState.ON_SHOW) {
      // Run the action immediately, since the ad isn't shown or doesn't wait for it
      runPendingAction();

      AdManager.onInterstitialFinished();
    }
    
    return canShow;
  }
}

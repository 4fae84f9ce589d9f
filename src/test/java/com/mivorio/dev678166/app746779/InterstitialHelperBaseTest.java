/*
 * Tests how InterstitialHelperBase.showThen runs its action for each state from getState.
 * IMMEDIATE and ON_SHOW run it inside showThen. ON_CLOSE waits for onAdClosed. ON_CLOSE_OR_FAIL
 * also runs it on onAdFailed. A pending action runs once at most, and a later showThen replaces
 * it. The last two tests cover AudioServiceReceiver's static pausedAudioItem and canResume, and an
 * AudioItem's trip through a Parcel.
 */
package com.mivorio.dev678166.app746779;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

  // A ready interstitial whose state the test sets
  static final class Interstitial extends InterstitialHelperBase {
    /**
     * The stub reports itself eligible, loaded and ready, so showThen's outcome depends only on
     * this state.
     */
    int state;

    Interstitial(int state) {
      this.state = state;
    }

    @Override protected int getState() { return state; }
    @Override protected boolean isActivityEligible(Activity activity) { return true; }
    @Override protected boolean isLoaded() { return true; }
    @Override protected boolean isAdReady() { return true; }
    @Override protected void load() { }
  }

  /**
   * Counts its runs so the tests can check that an action ran exactly once.
   */
  static final class Counter implements Runnable {
    int runs;

    @Override public void run() { runs++; }
  }

  @Test
  public void immediateAndOnShowRunTheActionOnceAtOnce() {
    for (int state : new int[] {AdState.IMMEDIATE, AdState.ON_SHOW}) {
      Interstitial ad = new Interstitial(state);
      Counter action = new Counter();
      assertTrue(ad.showThen(action));
      assertEquals(1, action.runs);
      // Close and failure callbacks after an immediate run must not run the action again.
      ad.onAdClosed();
      ad.onAdFailed();
      assertEquals(1, action.runs);
    }
  }

  @Test
  public void onCloseWaitsForTheCloseNotForAFailure() {
    Interstitial ad = new Interstitial(AdState.ON_CLOSE);
    Counter action = new Counter();
    ad.showThen(action);
    ad.onAdFailed();
    assertEquals(0, action.runs);
    ad.onAdClosed();
    // A second close leaves the count at 1, so the pending action is cleared once it runs.
    ad.onAdClosed();
    assertEquals(1, action.runs);
  }

  @Test
  public void onCloseOrFailAlsoRunsOnAFailure() {
    Interstitial ad = new Interstitial(AdState.ON_CLOSE_OR_FAIL);
    Counter action = new Counter();
    ad.showThen(action);
    assertEquals(0, action.runs);
    ad.onAdFailed();
    ad.onAdClosed();
    assertEquals(1, action.runs);
  }

  @Test
  public void aSecondShowReplacesThePendingAction() {
    Interstitial ad = new Interstitial(AdState.ON_CLOSE);
    Counter first = new Counter();
    Counter second = new Counter();
    ad.showThen(first);
    // The second showThen replaces the first action before the close, so only the second action
    // runs.
    ad.showThen(second);
    ad.onAdClosed();
    assertEquals(0, first.runs);
    assertEquals(1, second.runs);
  }

  @Test
  public void thePausedAudioItemIsKeptOnceWhileResumeIsAllowed() {
    Parcel parcel = Parcel.obtain();
    // An AudioItem is read from a parcel that holds a single int zero, so the test needs no
    // constructor of its own.
    parcel.writeInt(0);
    parcel.setDataPosition(0);
    final AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
    parcel.recycle();
    // The action and both extras have the same (empty) name, so the intent answers each
    Intent paused = new Intent("") {
      @Override public String getStringExtra(String name) { return AudioPlayer.PlaybackState.Paused.name(); }
      @Override public <T extends Parcelable> T getParcelableExtra(String name) { return (T) item; }
    };
    InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
    // These fields are static, so the test sets each one before the step that depends on it.
    InterstitialHelperBase.pausedAudioItem = null;

    InterstitialHelperBase.canResume = false;
    receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
    // While canResume is false, a Paused broadcast keeps no item.
    assertNull(InterstitialHelperBase.pausedAudioItem);

    InterstitialHelperBase.canResume = true;
    receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
    assertSame(item, InterstitialHelperBase.pausedAudioItem);
    // When canResume is true, the item is kept and canResume is cleared, so the next Paused
    // broadcast keeps no further item until resume is allowed again.
    assertFalse(InterstitialHelperBase.canResume);
  }

  @Test
  public void anAudioItemSurvivesAParcel() {
    Parcel parcel = Parcel.obtain();
    // writeParcelable records the class before the item's fields, so readParcelable with the app's
    // class loader can find CREATOR and rebuild an AudioItem.
    parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
    parcel.setDataPosition(0);
    Parcelable back = parcel.readParcelable(AudioItem.class.getClassLoader());
    parcel.recycle();
    assertTrue(back instanceof AudioItem);
  }
}

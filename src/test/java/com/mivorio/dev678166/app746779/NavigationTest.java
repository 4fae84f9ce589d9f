/*
 * Tests the toolbar spinner on Gallery128641 and the store links built by Market229148 and
 * StoreUtils. StoreUtils.store is a static field that some tests change, so the @After method
 * restores GOOGLE_PLAY for the tests that follow. next() reads starts from the application's
 * shadow, so it also sees starts made by activities built inside a test.
 */
package com.mivorio.dev678166.app746779;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

  private static final String PACKAGE = "com.mivorio.dev678166.app746779";

  @After
  public void backToThisBuildsStore() {
    StoreUtils.store = StoreUtils.Store.GOOGLE_PLAY;
  }

  private static Intent next() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  /**
   * Looks only at the toolbar's direct children; null means the screen has no spinner.
   */
  private static Spinner spinner(MivorioActivity activity) {
    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      if (toolbar.getChildAt(i) instanceof Spinner) {
        return (Spinner) toolbar.getChildAt(i);
      }
    }
    return null;
  }

  private static void choose(Spinner spinner, int position) {
    spinner.setSelection(position);
    // Selection listeners are called through the main looper, so it is drained after each choice.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void theToolbarSpinnerRunsTheTopLevelScreens() {
    Gallery128641 activity = Robolectric.setupActivity(Gallery128641.class);
    Spinner spinner = spinner(activity);
    assertEquals(3, spinner.getCount());
    assertEquals("Send feedback", spinner.getItemAtPosition(1).toString());
    assertEquals(0, spinner.getSelectedItemPosition());
    // The content screen has no spinner in its toolbar.
    assertNull(spinner(Robolectric.setupActivity(Gallery128641_Content.class)));

    choose(spinner, 0);
    // Choosing position 0, which is already selected, starts nothing.
    assertNull(next());

    choose(spinner, 1);
    Intent email = next();
    assertEquals(Intent.ACTION_SENDTO, email.getAction());
    assertEquals(Uri.parse("mailto:" + activity.getString(R.string.Email26305_address)), email.getData());
    assertEquals(activity.getString(R.string.Email26305_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals(activity.getString(R.string.Email26305_text), email.getStringExtra(Intent.EXTRA_TEXT));
    // After sending the mail intent the spinner is back at position 0, so choosing feedback again
    // would fire again.
    assertEquals(0, spinner.getSelectedItemPosition());

    choose(spinner, 2);
    assertEquals(Uri.parse("market://details?id=" + PACKAGE), next().getData());
  }

  @Test
  public void aStoreLinkNoAppTakesOpensOnTheWeb() {
    String web = "http://play.google.com/store/apps/details?id=" + PACKAGE;
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    browser.activityInfo.packageName = "browser";
    browser.activityInfo.name = "Browser";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

    new Market229148().runIntent(Robolectric.setupActivity(Activity.class));

    assertEquals(Uri.parse(web), next().getData());
  }

  @Test
  public void otherStoresTakeThePackageOutOfTheSublink() {
    assertEquals("com.example.app", StoreUtils.extractPackageName("details?id=com.example.app"));
    // Without an id= part, both the package and the alternate store link come back empty.
    assertEquals("", StoreUtils.extractPackageName("search?q=cars"));
    assertEquals("", StoreUtils.getAlternateStoreLink(RuntimeEnvironment.getApplication(), "search?q=cars"));

    StoreUtils.store = StoreUtils.Store.AMAZON;
    new Market229148().runIntent(Robolectric.setupActivity(Activity.class));
    assertEquals(Uri.parse("amzn://apps/" + PACKAGE), next().getData());

    StoreUtils.store = StoreUtils.Store.ALTERNATE;
    new Market229148().runIntent(Robolectric.setupActivity(Activity.class));
    // The alternate store's link is ALTERNATE_STORE_APP_LINK followed by the package.
    assertEquals(Uri.parse(StoreUtils.ALTERNATE_STORE_APP_LINK + PACKAGE), next().getData());
  }
}

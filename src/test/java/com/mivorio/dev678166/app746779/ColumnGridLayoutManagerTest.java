/*
 * Checks how many columns ColumnGridLayoutManager uses in a RecyclerView 1300 px wide. Under the
 * default configuration the count passed in, 2, stays. Under a large-screen configuration the
 * count becomes 3, whether the manager is set before or after the first layout.
 */
package com.mivorio.dev678166.app746779;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ColumnGridLayoutManagerTest {

  // A 1300 px wide recycler, with the manager set before or after its first layout
  private static ColumnGridLayoutManager attach(boolean afterLayout) {
    Activity activity = Robolectric.setupActivity(Activity.class);
    RecyclerView recycler = new RecyclerView(activity);
    ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
    if (!afterLayout) {
      recycler.setLayoutManager(manager);
    }
    activity.setContentView(recycler, new FrameLayout.LayoutParams(1300, ViewGroup.LayoutParams.MATCH_PARENT));
    if (!afterLayout) {
      // Before any layout pass the count is still the one passed in.
      assertEquals(2, manager.getSpanCount());
    }
    // Idling the main looper runs the pending layout pass, which is when the count can change.
    shadowOf(Looper.getMainLooper()).idle();
    if (afterLayout) {
      // Set after the layout, the manager meets a recycler that already has its width.
      recycler.setLayoutManager(manager);
    }
    return manager;
  }

  @Test
  public void aPhoneKeepsTheGivenCount() {
    assertEquals(2, attach(true).getSpanCount());
  }

  // The ideal column is 800 / 2 = 400 px: 1300 px fit three columns of 433 px best
  @Test
  @Config(qualifiers = "w800dp-h1280dp-large-mdpi")
  public void aTabletPicksTheCountClosestToTheIdealColumnWidth() {
    assertEquals(3, attach(true).getSpanCount());
    assertEquals(3, attach(false).getSpanCount());
  }
}

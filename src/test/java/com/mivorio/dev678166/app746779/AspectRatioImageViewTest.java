/*
 * Measures AspectRatioImageView with a 600x400 drawable under different adjust flags, width ratios
 * and measure specs, and reads each result as a "WxH" string. With both sides adjustable, the
 * expected sizes keep the drawable's 3:2 ratio inside the space given. With one side adjustable,
 * that side follows the fixed one. A named ancestor limits the width by the ratio, and a view with
 * no drawable, or with no intrinsic size, keeps the exact spec.
 */
package com.mivorio.dev678166.app746779;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {

  // A view with the given adjust flags and width ratio, showing a 600x400 drawable
  private static AspectRatioImageView view(String adjust, String widthRatio) {
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.adjust, adjust)
        .addAttribute(R.attr.widthRatio, widthRatio)
        .addAttribute(R.attr.parentId, "@id/photo_page")
        .build();
    AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attrs);
    // ShapeDrawable reports the intrinsic size set on it, which gives the 3:2 ratio behind the
    // expected values.
    ShapeDrawable drawable = new ShapeDrawable();
    drawable.setIntrinsicWidth(600);
    drawable.setIntrinsicHeight(400);
    view.setImageDrawable(drawable);
    return view;
  }

  private static String measure(AspectRatioImageView view, int width, int widthMode, int height, int heightMode) {
    view.measure(makeMeasureSpec(width, widthMode), makeMeasureSpec(height, heightMode));
    return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
  }

  @Test
  public void bothSidesFitTheDrawablesRatio() {
    // A width of 300 gives 300 * 400/600 = 200 high, inside the 400 limit.
    assertEquals("300x200", measure(view("height|width", "1.0"), 300, AT_MOST, 400, AT_MOST));
    // Here the 400 px height is the tighter limit: 400 * 600/400 = 600 of the 900 px width
    // available.
    assertEquals("600x400", measure(view("height|width", "1.0"), 900, AT_MOST, 400, AT_MOST));
    // A vertically scrolling parent leaves the height unspecified
    assertEquals("300x200", measure(view("height|width", "1.0"), 300, EXACTLY, 0, UNSPECIFIED));
  }

  @Test
  public void oneSideFollowsTheOther() {
    // Only the height adjusts, so the exact width of 300 gives 300 * 400/600 = 200.
    assertEquals("300x200", measure(view("height", "1.0"), 300, EXACTLY, 1000, AT_MOST));
    // Only the width adjusts, so the exact height of 200 gives 200 * 600/400 = 300.
    assertEquals("300x200", measure(view("width", "1.0"), 1000, AT_MOST, 200, EXACTLY));
  }

  @Test
  public void theNamedAncestorCapsTheSpaceByItsRatio() {
    AspectRatioImageView view = view("height|width", "0.5");
    FrameLayout outer = new FrameLayout(RuntimeEnvironment.getApplication());
    outer.setId(R.id.photo_page);
    // The outer frame is never measured or laid out, so its 400 px width comes only from these
    // layout params.
    outer.setLayoutParams(new FrameLayout.LayoutParams(400, 1000));
    FrameLayout inner = new FrameLayout(RuntimeEnvironment.getApplication());
    // The inner frame puts one level between them, so the named ancestor sits above the direct
    // parent.
    inner.addView(view);
    outer.addView(inner);

    // The ancestor is 400 px wide and the ratio is 0.5, so the width is held to 200 despite 1000
    // available; 200 * 400/600 = 133.3 gives 133.
    assertEquals("200x133", measure(view, 1000, AT_MOST, 1000, AT_MOST));
  }

  @Test
  public void withoutADrawableOrAnIntrinsicSizeTheImageViewMeasures() {
    AspectRatioImageView view = view("height|width", "1.0");
    view.setImageDrawable(null);
    assertEquals("300x400", measure(view, 300, EXACTLY, 400, EXACTLY));
    // A ColorDrawable has no intrinsic size, so like a null drawable it leaves the exact 300x400
    // spec unchanged.
    view.setImageDrawable(new ColorDrawable(0xFF000000));
    assertEquals("300x400", measure(view, 300, EXACTLY, 400, EXACTLY));
  }
}

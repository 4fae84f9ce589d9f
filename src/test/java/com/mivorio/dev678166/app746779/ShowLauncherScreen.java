/*
 * The launcher intent comes from the package manager, so whichever activity the manifest marks as
 * the launcher is started. The native graphics mode draws real pixels into the PNG.
 */
package com.mivorio.dev678166.app746779;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (README): opens the launcher screen, lets its thumbnails
 * load, draws the window into target/launcher-screen.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowLauncherScreen {

  @Test
  public void start() throws Exception {
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    Activity activity = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    View root = activity.getWindow().getDecorView();
    // This allows at most 100 rounds of 50 ms, about five seconds. If the thumbnails are still
    // missing after that, the picture is taken anyway and the test does not fail.
    for (int i = 0; i < 100 && !thumbnailsLoaded(root); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }

    // The bitmap takes the decor view's laid-out size, so the PNG matches the window.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The path is relative to the working directory and made absolute, so the printed location can
    // be opened as shown.
    File png = new File("target/launcher-screen.png").getAbsoluteFile();
    FileOutputStream out = new FileOutputStream(png);
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();
    System.out.println("Screen: " + png);
    printTexts(root);
  }

  /**
   * Returns true when every thumbnail ImageView in the tree has a drawable. Other views count as
   * loaded, so a tree with no thumbnails returns true at once.
   */
  private static boolean thumbnailsLoaded(View view) {
    if (view instanceof ImageView && view.getId() == R.id.thumbnail) {
      return ((ImageView) view).getDrawable() != null;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (!thumbnailsLoaded(((ViewGroup) view).getChildAt(i))) {
          return false;
        }
      }
    }
    return true;
  }

  private static void printTexts(View view) {
    // isShown skips labels that are hidden themselves or under a hidden ancestor. Texts print in
    // depth-first order.
    if (view instanceof TextView && view.isShown()) {
      System.out.println("Text: " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}

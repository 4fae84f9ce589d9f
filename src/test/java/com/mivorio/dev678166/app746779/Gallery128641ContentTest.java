/*
 * Drives the gallery's photo screen through Robolectric. It covers starting at the intent's
 * position, each page's title, caption and image, the captions toggle, and setting the current
 * photo as wallpaper from the menu and from the long press. It also covers the storage permission
 * request, the wallpaper-changed toast, sharing and Up. Helpers start the screen, reach a page's
 * view through the adapter's fragment cache, and pick a context menu item by its group id. The
 * WRITE permission, the exported files and the asset bytes come from Gallery128641Test.
 */
package com.mivorio.dev678166.app746779;

import static com.mivorio.dev678166.app746779.Gallery128641Test.WRITE;
import static com.mivorio.dev678166.app746779.Gallery128641Test.asset;
import static com.mivorio.dev678166.app746779.Gallery128641Test.exported;
import static com.mivorio.dev678166.app746779.Gallery128641Test.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Gallery128641ContentTest {

  private static final String PHOTOS = "Gallery128641/gallery_746779_678166_128641/";

  private static ActivityController<Gallery128641_Content> open(int position) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery128641_Content.class);
    // A negative position leaves the extra out, which checks that the screen then opens on page 0.
    if (position >= 0) {
      intent.putExtra("index_position", position);
    }
    return Robolectric.buildActivity(Gallery128641_Content.class, intent).setup();
  }

  private static View page(Gallery128641_Content activity, int position) {
    // Needs the fragment at that position to be in the adapter's cache with its view made;
    // otherwise this throws.
    return activity.pagerAdapter.fragmentCache.get(position).get().getView();
  }

  private static int captionVisibility(Gallery128641_Content activity, int position) {
    return page(activity, position).findViewById(R.id.caption_panel).getVisibility();
  }

  private static boolean longPressAndChoose(Gallery128641_Content activity, int groupId) {
    ContextMenu menu = new ContextMenuBuilder(activity);
    // The photo's context menu is built through the activity, because the page registered the
    // photo there, and it must hold exactly two items.
    page(activity, activity.pager.getCurrentItem()).findViewById(R.id.photo).createContextMenu(menu);
    assertEquals(2, menu.size());
    for (int i = 0; i < menu.size(); i++) {
      // Items are matched by group id, not by order; the wallpaper test uses group 1 and the share
      // test group 3.
      if (menu.getItem(i).getGroupId() == groupId) {
        return activity.onContextItemSelected(menu.getItem(i));
      }
    }
    throw new AssertionError("no item of group " + groupId);
  }

  @Test
  public void pagesShowEachPhotoWithItsTitleAndCaptionFromTheIntentsPosition() throws Exception {
    // Emptying the shared cache forces a load through ImageLoadTask, so the background path is
    // what sets the drawable.
    ImageLoader.getInstance(RuntimeEnvironment.getApplication()).cache.evictAll();
    assertEquals(0, open(-1).get().pager.getCurrentItem());
    Gallery128641_Content activity = open(1).get();
    assertEquals(3, activity.pagerAdapter.getCount());
    // The position extra picks the starting page.
    assertEquals(1, activity.pager.getCurrentItem());

    View page = page(activity, 1);
    assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
    assertEquals("A green placeholder photo", ((TextView) page.findViewById(R.id.caption)).getText().toString());
    final ImageView photo = page.findViewById(R.id.photo);
    assertTrue(photo instanceof AspectRatioImageView);
    // Waits for the background decode to set the drawable, which must be the very object cached
    // under position 1's asset, photo_2.jpg.
    idleUntil(() -> photo.getDrawable() != null);
    assertSame(ImageLoader.getInstance(activity).cache.get(PHOTOS + "photo_2.jpg"), photo.getDrawable());
  }

  @Test
  public void theCaptionsItemTogglesEveryLivePageAndTheStateOutlivesRecreation() {
    ActivityController<Gallery128641_Content> controller = open(0);
    Gallery128641_Content activity = controller.get();
    assertEquals(View.VISIBLE, captionVisibility(activity, 0));

    // One click hides the caption on the page in view, with an animation, and on page 1, which the
    // pager already holds.
    shadowOf(activity).clickMenuItem(R.id.captions);
    assertEquals(View.INVISIBLE, captionVisibility(activity, 0));
    assertNotNull(page(activity, 0).findViewById(R.id.caption_panel).getAnimation());
    assertEquals(View.INVISIBLE, captionVisibility(activity, 1));
    // Page 2 is made only now, so it must take the hidden state when it is created.
    activity.pager.setCurrentItem(2, false);
    assertEquals(View.INVISIBLE, captionVisibility(activity, 2));

    // After recreation one click shows the captions, which proves the hidden state survived and
    // the toggle started from it.
    activity = controller.recreate().get();
    shadowOf(activity).clickMenuItem(R.id.captions);
    assertEquals(View.VISIBLE, captionVisibility(activity, activity.pager.getCurrentItem()));
  }

  @Test
  public void wallpaperFromTheMenuAndTheLongPressExportsTheCurrentPhoto() throws Exception {
    Gallery128641_Content activity = open(2).get();
    shadowOf(activity.getApplication()).grantPermissions(WRITE);
    // Earlier exports are removed so the names start over: the first export is wallpaper.jpg, and
    // the next, with that file present, is wallpaper1.jpg.
    exported("wallpaper.jpg").delete();
    exported("wallpaper1.jpg").delete();

    shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
    // Position 2 is photo_3.jpg, and the exported file must hold exactly its bytes.
    assertArrayEquals(asset(PHOTOS + "photo_3.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
    // The started intent carries an ACTION_ATTACH_DATA intent in EXTRA_INTENT, and that intent has
    // its data set.
    Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertNotNull(attach.getData());

    assertTrue(longPressAndChoose(activity, 1));
    assertArrayEquals(asset(PHOTOS + "photo_3.jpg"), Files.readAllBytes(exported("wallpaper1.jpg").toPath()));
    assertNotNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void withoutPermissionTheCurrentPhotoWaitsForTheGrant() throws Exception {
    Gallery128641_Content activity = open(0).get();
    exported("wallpaper.jpg").delete();

    shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
    // Without the grant, the screen asks for the permission with request code 2.
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    shadowOf(activity).getNextStartedActivity(); // the system's permission screen
    activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
    // A denial starts nothing.
    assertNull(shadowOf(activity).getNextStartedActivity());

    shadowOf(activity.getApplication()).grantPermissions(WRITE);
    // The app-level grant comes first; then the granted result with code 2 completes the pending
    // export of position 0, photo_1.jpg.
    activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
    assertArrayEquals(asset(PHOTOS + "photo_1.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
  }

  @Test
  public void withNoAppForTheChooserOnlyThisScreensWallpaperIsAnnounced() {
    Gallery128641_Content activity = open(1).get();
    shadowOf(activity.getApplication()).grantPermissions(WRITE, android.Manifest.permission.SET_WALLPAPER);
    // With activity checking on, a start that no activity resolves fails, so the chooser finds no
    // app; SET_WALLPAPER is granted as well.
    shadowOf(activity.getApplication()).checkActivities(true);

    activity.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    // A wallpaper change the screen did not make brings no toast.
    assertEquals(0, ShadowToast.shownToastCount());

    shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
    activity.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    // After the menu sets the wallpaper, the change broadcast brings exactly one success toast.
    assertEquals(1, ShadowToast.shownToastCount());
  }

  @Test
  public void shareFromTheMenuAndTheLongPressSendsTheCurrentPhoto() {
    Gallery128641_Content activity = open(1).get();
    Uri expected = Uri.parse("content://com.mivorio.dev678166.app746779.provider.FileAssetProvider/" + PHOTOS + "photo_2.jpg");
    assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.share).getIcon());

    // The menu item and the long press each start one chooser, so two are checked below.
    shadowOf(activity).clickMenuItem(R.id.share);
    assertTrue(longPressAndChoose(activity, 3));

    for (int i = 0; i < 2; i++) {
      Intent chooser = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_SEND, send.getAction());
      assertEquals("image/jpeg", send.getType());
      // Each chooser wraps a JPEG ACTION_SEND whose stream is the provider URI of photo_2.jpg.
      assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
  }

  @Test
  public void upReturnsToTheIndexScreen() {
    Gallery128641_Content activity = open(0).get();
    ActionBar actionBar = activity.getSupportActionBar();
    // The detail screen shows the Up arrow.
    assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

    // The home click reaches onSupportNavigateUp, which starts the manifest's parent, the index
    // screen, and finishes this one.
    shadowOf(activity).clickMenuItem(android.R.id.home);

    assertEquals(Gallery128641.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }
}

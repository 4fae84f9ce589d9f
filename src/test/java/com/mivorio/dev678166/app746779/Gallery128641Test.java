/*
 * Robolectric tests for the photo grid Gallery128641. Every test starts from open(), which empties
 * the ImageLoader cache before building the activity, so no thumbnail is left over from an earlier
 * test. The tests cover the grid's cells, thumbnail loading through the cache, taps that start the
 * content screen, the long-press share and wallpaper items, the storage-permission flow, and the
 * adapter being dropped. Thumbnail loads finish off the main thread and post back to the main
 * looper, so idleUntil sleeps and then drains the looper. longPressAndChoose fills a real context
 * menu from a cell and hands the item of a given group to the activity.
 */
package com.mivorio.dev678166.app746779;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class Gallery128641Test {

  /**
   * The permission the wallpaper export checks; tests grant it through the shadow application or
   * leave it ungranted to reach the request path.
   */
  static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

  // Runs the main looper until the condition holds, while background loads finish
  static void idleUntil(Callable<Boolean> condition) throws Exception {
    // This allows at most 200 rounds of 10 ms, about two seconds. The sleep gives the loader
    // thread time to run, and idle() then runs whatever it posted to the main looper.
    for (int i = 0; i < 200 && !condition.call(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // The condition is checked once more, so a timeout fails here as an assertion instead of
    // letting the test go on.
    assertTrue(condition.call());
  }

  /**
   * Reads a whole asset so the wallpaper tests can compare exported files with it byte for byte.
   */
  static byte[] asset(String path) throws Exception {
    InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
    byte[] bytes = new byte[in.available()];
    in.read(bytes);
    in.close();
    return bytes;
  }

  /**
   * The file the wallpaper export writes under the public Pictures directory; the tests look for
   * wallpaper.jpg first and then wallpaper1.jpg.
   */
  static File exported(String name) {
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Gambar Modifikasi Mobil/" + name);
  }

  private static Gallery128641 open() {
    // Empties the cache so each test starts cold. Otherwise a cached thumbnail would appear at
    // once, and the load tests would pass without any background load.
    ImageLoader.getInstance(RuntimeEnvironment.getApplication()).cache.evictAll();
    // setupActivity runs the activity through resume and makes it visible, so the RecyclerView
    // lays out its cells. The tests then read cells by child index.
    return Robolectric.setupActivity(Gallery128641.class);
  }

  /**
   * The child index matches the adapter position only while all cells are laid out from the top,
   * as they are in these tests.
   */
  private static ImageView thumbnail(Gallery128641 activity, int position) {
    RecyclerView recycler = activity.findViewById(R.id.recycler);
    return recycler.getChildAt(position).findViewById(R.id.thumbnail);
  }

  // The long-press menu of a cell, and the item of the group chosen from it
  private static boolean longPressAndChoose(Gallery128641 activity, int position, int groupId) {
    // createContextMenu on the cell's view fills this menu through the cell's own listener, as a
    // real long press would.
    ContextMenu menu = new ContextMenuBuilder(activity);
    RecyclerView recycler = activity.findViewById(R.id.recycler);
    recycler.getChildAt(position).createContextMenu(menu);
    // The wallpaper and share items share the same item id, so they are told apart by group id.
    // The first item in the wanted group is sent to onContextItemSelected, and its result is
    // returned for tests that assert it was handled.
    for (int i = 0; i < menu.size(); i++) {
      if (menu.getItem(i).getGroupId() == groupId) {
        return activity.onContextItemSelected(menu.getItem(i));
      }
    }
    throw new AssertionError("no item of group " + groupId);
  }

  @Test
  public void launcherScreenShowsTitleAndOneCellPerPhoto() {
    Gallery128641 activity = open();

    Toolbar toolbar = activity.findViewById(R.id.toolbar);
    assertEquals(activity.getString(R.string.Gallery128641_activity_title), toolbar.getTitle().toString());
    RecyclerView recycler = activity.findViewById(R.id.recycler);
    // One cell is expected per entry of the photo index array; the other tests use positions 0 to
    // 2 and wait for three cached thumbnails.
    int photos = activity.getResources().getStringArray(R.array.Gallery128641_photo_index_files).length;
    assertEquals(photos, recycler.getChildCount());
  }

  @Test
  public void thumbnailsLoadInTheBackgroundAndComeFromTheCacheOnRebind() throws Exception {
    final Gallery128641 activity = open();
    String[] files = activity.getResources().getStringArray(R.array.Gallery128641_photo_index_files);
    ImageLoader loader = ImageLoader.getInstance(activity);
    for (int i = 0; i < files.length; i++) {
      final int position = i;
      idleUntil(() -> thumbnail(activity, position).getDrawable() != null);
      // assertSame checks that the view holds the very drawable stored under the asset path
      // "Gallery128641/gallery_746779_678166_128641/" plus the file name.
      assertSame(loader.cache.get("Gallery128641/gallery_746779_678166_128641/" + files[i]), thumbnail(activity, i).getDrawable());
    }

    RecyclerView recycler = activity.findViewById(R.id.recycler);
    Gallery128641.GalleryAdapter.PhotoViewHolder holder = (Gallery128641.GalleryAdapter.PhotoViewHolder) recycler.getChildViewHolder(recycler.getChildAt(0));
    // Clearing the view and binding position 1 into the first holder should show the cached
    // drawable straight away. No idling happens before the assert, so the bind must set it
    // synchronously from the cache.
    holder.thumbnail.setImageDrawable(null);
    activity.adapter.onBindViewHolder(holder, 1);
    assertSame(loader.cache.get("Gallery128641/gallery_746779_678166_128641/" + files[1]), holder.thumbnail.getDrawable());
    // After a bind served from the cache, the view's tag is expected to stay null.
    assertNull(holder.thumbnail.getTag());
  }

  @Test
  public void aCellReboundBeforeItsLoadEndsKeepsTheNewPicture() throws Exception {
    Gallery128641 activity = open();
    final ImageLoader loader = ImageLoader.getInstance(activity);
    final String first = "Gallery128641/gallery_746779_678166_128641/thumb_1.jpg";
    // Waiting until all three thumbnails are cached ensures no first-round load is still running
    // when the cache is emptied.
    idleUntil(() -> loader.cache.snapshot().size() == 3);
    loader.cache.evictAll();
    // A 2x2 bitmap under thumb_2's key means position 1 binds from the cache. thumb_1, used by
    // position 0, is missing, so binding position 0 starts a background load.
    BitmapDrawable other = new BitmapDrawable(activity.getResources(), android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888));
    loader.cache.put("Gallery128641/gallery_746779_678166_128641/thumb_2.jpg", other);

    RecyclerView recycler = activity.findViewById(R.id.recycler);
    Gallery128641.GalleryAdapter.PhotoViewHolder holder = (Gallery128641.GalleryAdapter.PhotoViewHolder) recycler.getChildViewHolder(recycler.getChildAt(0));
    // The holder is bound to position 0, then to position 1 before thumb_1's load ends.
    activity.adapter.onBindViewHolder(holder, 0);
    activity.adapter.onBindViewHolder(holder, 1);
    // Once thumb_1 reaches the cache, its late load has finished. The next assert checks that this
    // load did not overwrite the newer picture.
    idleUntil(() -> loader.cache.get(first) != null);

    assertSame(other, holder.thumbnail.getDrawable());
  }

  @Test
  public void tappingAThumbnailOpensTheContentScreenAtItsPosition() {
    Gallery128641 activity = open();
    RecyclerView recycler = activity.findViewById(R.id.recycler);

    // Child 2 should start the content screen with index_position 2; the default of -1 makes a
    // missing extra fail the check.
    recycler.getChildAt(2).performClick();

    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Gallery128641_Content.class.getName(), started.getComponent().getClassName());
    assertEquals(2, started.getIntExtra("index_position", -1));
    // A second null start shows the tap started exactly one activity.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void longPressOffersWallpaperAndShareForThatPosition() {
    Gallery128641 activity = open();
    ContextMenu menu = new ContextMenuBuilder(activity);
    ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1).createContextMenu(menu);

    // There are two items: group 1 (wallpaper) and group 3 (share). Both have item id 1, so only
    // the group tells them apart.
    assertEquals(2, menu.size());
    assertEquals(1, menu.getItem(0).getGroupId());
    assertEquals(3, menu.getItem(1).getGroupId());
    assertEquals(1, menu.getItem(0).getItemId());
    assertEquals(1, menu.getItem(1).getItemId());
  }

  @Test
  public void shareSendsThePhotoThroughTheAssetProvider() {
    Gallery128641 activity = open();

    // Group 3 on position 1 is the share item.
    assertTrue(longPressAndChoose(activity, 1, 3));

    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    // The stream is a content URI of the FileAssetProvider authority followed by the asset path;
    // position 1 maps to photo_2.jpg.
    assertEquals(Uri.parse("content://com.mivorio.dev678166.app746779.provider.FileAssetProvider/Gallery128641/gallery_746779_678166_128641/photo_2.jpg"),
        send.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void wallpaperExportsThePhotoAndOffersTheSetAsChooser() throws Exception {
    Gallery128641 activity = open();
    // The permission is granted and earlier exports are deleted, so the file name chosen for the
    // export starts again at wallpaper.jpg.
    shadowOf(activity.getApplication()).grantPermissions(WRITE);
    exported("wallpaper.jpg").delete();
    exported("wallpaper1.jpg").delete();

    assertTrue(longPressAndChoose(activity, 1, 1));

    // Position 1 is exported as wallpaper.jpg with the bytes of photo_2.jpg.
    assertArrayEquals(asset("Gallery128641/gallery_746779_678166_128641/photo_2.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertNotNull(attach.getData());
    // The first MediaStore insert records the exported file's path in its DATA column.
    assertEquals(exported("wallpaper.jpg").getAbsolutePath(),
        shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));

    // The name is taken now, and the MediaStore has the row
    shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
      // This cursor answers any column with 42, so the lookup for the exported file finds row 42.
      @Override public boolean moveToFirst() { return true; }
      @Override public int getColumnIndex(String column) { return 0; }
      @Override public int getInt(int column) { return 42; }
      @Override public void close() {}
    });
    // Position 0 goes to wallpaper1.jpg because wallpaper.jpg now exists.
    longPressAndChoose(activity, 0, 1);

    assertArrayEquals(asset("Gallery128641/gallery_746779_678166_128641/photo_1.jpg"), Files.readAllBytes(exported("wallpaper1.jpg").toPath()));
    attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    // The attach data is EXTERNAL_CONTENT_URI with 42 appended, the id of the row the query found.
    assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), attach.getData());
  }

  @Test
  public void withoutPermissionTheWallpaperWaitsForTheGrant() throws Exception {
    Gallery128641 activity = open();
    exported("wallpaper.jpg").delete();

    // Without the permission, choosing wallpaper on position 2 asks for it with request code 2.
    longPressAndChoose(activity, 2, 1);
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertEquals(2, request.requestCode);
    assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
    // The shadow records the system permission screen as a started activity. It is consumed here
    // so the later null checks see only starts made by the activity.
    shadowOf(activity).getNextStartedActivity(); // the system's permission screen

    // A denied result starts nothing and exports nothing.
    activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
    assertNull(shadowOf(activity).getNextStartedActivity());

    shadowOf(activity.getApplication()).grantPermissions(WRITE);
    // After the grant, the position chosen before the request (2, so photo_3.jpg) is exported and
    // the chooser starts.
    activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
    assertArrayEquals(asset("Gallery128641/gallery_746779_678166_128641/photo_3.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
    assertNotNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void theRationaleDialogRequestsOnlyFromItsPositiveButton() {
    Gallery128641 activity = open();
    // With a rationale due, choosing wallpaper shows a dialog instead of requesting at once.
    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);

    longPressAndChoose(activity, 0, 1);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertNull(shadowOf(activity).getLastRequestedPermission());

    // The negative button requests nothing; idle runs any click handling posted to the looper.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(activity).getLastRequestedPermission());

    longPressAndChoose(activity, 0, 1);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
  }

  @Test
  public void withNoAppForTheChooserTheWallpaperIsSetDirectlyAndAnnouncedOnce() {
    Gallery128641 activity = open();
    Application app = activity.getApplication();
    // SET_WALLPAPER is granted too. checkActivities(true) makes starting an intent that no
    // activity resolves fail, so the chooser cannot open and the wallpaper goes through
    // WallpaperManager instead.
    shadowOf(app).grantPermissions(WRITE, Manifest.permission.SET_WALLPAPER);
    shadowOf(app).checkActivities(true);

    longPressAndChoose(activity, 0, 1);
    assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

    // The first WALLPAPER_CHANGED broadcast shows the success toast. A second broadcast adds none,
    // so the count stays at 1.
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, ShadowToast.shownToastCount());
  }

  @Test
  public void theGridDropsItsAdapterWhenTheWindowGoes() {
    Gallery128641 activity = open();
    RecyclerView recycler = activity.findViewById(R.id.recycler);
    assertNotNull(recycler.getAdapter());

    ((ViewGroup) recycler.getParent()).removeView(recycler);

    assertNull(recycler.getAdapter());
  }
}

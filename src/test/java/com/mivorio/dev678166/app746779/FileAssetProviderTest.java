/*
 * Reaches the content provider at this authority through a ContentResolver, as another app would,
 * using a URI whose path is an asset path. For an existing photo, the query gives one row with
 * name, size, type and data columns, both open calls return the asset's bytes, and insert, update
 * and delete change nothing. For a missing asset, the row has no size column, and both open calls
 * throw FileNotFoundException with the unable_to_open_file message naming the URI.
 */
package com.mivorio.dev678166.app746779;

import static com.mivorio.dev678166.app746779.Gallery128641Test.asset;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

  private static final String PHOTO = "Gallery128641/gallery_746779_678166_128641/photo_1.jpg";
  /**
   * The part after the authority is the same asset path that asset(PHOTO) reads for the expected
   * bytes.
   */
  private static final Uri URI = Uri.parse("content://com.mivorio.dev678166.app746779.provider.FileAssetProvider/" + PHOTO);
  private static final Uri MISSING = Uri.parse("content://com.mivorio.dev678166.app746779.provider.FileAssetProvider/none.jpg");

  private static byte[] read(AssetFileDescriptor afd) throws Exception {
    InputStream in = afd.createInputStream();
    // The array is sized from the descriptor's length, so the single read must fill it exactly; a
    // short read fails the check instead of comparing a partial array.
    byte[] bytes = new byte[(int) afd.getLength()];
    assertEquals(bytes.length, in.read(bytes));
    in.close();
    return bytes;
  }

  @Test
  public void anotherAppReadsASharedPhoto() throws Exception {
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    Cursor cursor = resolver.query(URI, null, null, null, null);
    assertEquals(1, cursor.getCount());
    cursor.moveToFirst();
    assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
    assertEquals(asset(PHOTO).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
    assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
    // The data column holds only the file name, not a path.
    assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
    assertEquals("image/jpeg", resolver.getType(URI));

    assertArrayEquals(asset(PHOTO), read(resolver.openAssetFileDescriptor(URI, "r")));
    assertArrayEquals(asset(PHOTO), read(resolver.openTypedAssetFileDescriptor(URI, "image/*", null)));

    // Writes are refused without error: insert gives null and update and delete count zero rows,
    // and the reopen after them shows the asset unchanged.
    assertNull(resolver.insert(URI, new ContentValues()));
    assertEquals(0, resolver.update(URI, new ContentValues(), null, null));
    assertEquals(0, resolver.delete(URI, null, null));
    assertArrayEquals(asset(PHOTO), read(resolver.openAssetFileDescriptor(URI, "r")));
  }

  @Test
  public void aMissingAssetHasNoSizeAndCannotBeOpened() {
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    Cursor cursor = resolver.query(MISSING, null, null, null, null);
    // A result of -1 means the cursor lacks the size column entirely, yet it still has a row to
    // move to.
    assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
    assertTrue(cursor.moveToFirst());

    // The expected text formats the URI into unable_to_open_file, and both open calls must throw
    // exactly it.
    String message = RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, MISSING);
    try {
      resolver.openAssetFileDescriptor(MISSING, "r");
      fail();
    } catch (FileNotFoundException e) {
      assertEquals(message, e.getMessage());
    }
    try {
      resolver.openTypedAssetFileDescriptor(MISSING, "image/*", null);
      fail();
    } catch (FileNotFoundException e) {
      assertEquals(message, e.getMessage());
    }
  }
}

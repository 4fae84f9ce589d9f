package com.mivorio.dev678166.app746779;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Loads asset images in the background and keeps them in a memory cache.
 */
public final class ImageLoader {

  private static ImageLoader instance;

  // The cache takes an eighth of the memory the app may use, counted in kilobytes
  final LruCache<String, BitmapDrawable> cache =
      new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
          return value.getBitmap().getByteCount() / 1024;
        }
      };

  public static synchronized ImageLoader getInstance(Context context) {
    if (instance == null) {
      instance = new ImageLoader();
    }
    return instance;
  }

  // Gives the cached drawable at once; else starts the task, which sets the view later, and gives null
  public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
    BitmapDrawable drawable = cache.get(assetPath);
    if (drawable == null) {
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    return drawable;
  }

  private ImageLoader() {
  }
}

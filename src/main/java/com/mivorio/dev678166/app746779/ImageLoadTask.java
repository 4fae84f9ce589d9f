package com.mivorio.dev678166.app746779;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset image off the main thread, caches it and sets it on the view, as long as the
 * view's tag still names the asset: a view rebound to another path meanwhile keeps its own.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

  private final WeakReference<ImageView> viewRef;
  private final Context context;
  private final String assetPath;

  public ImageLoadTask(ImageView view, String assetPath) {
    this.viewRef = new WeakReference<ImageView>(view);
    this.context = view.getContext().getApplicationContext();
    this.assetPath = assetPath;
  }

  @Override
  protected BitmapDrawable doInBackground(Void... params) {
    try {
      InputStream in = context.getAssets().open(assetPath);
      try {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      return null;
    }
  }

  @Override
  protected void onPostExecute(BitmapDrawable drawable) {
    if (drawable == null) {
      return;
    }
    ImageLoader.getInstance(context).cache.put(assetPath, drawable);
    ImageView view = viewRef.get();
    if (view != null && assetPath.equals(view.getTag())) {
      view.setImageDrawable(drawable);
    }
  }
}

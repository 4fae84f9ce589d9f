/*
 * Configures Glide so that decoded bitmaps prefer the ARGB_8888 format, and registers no extra
 * components.
 */
package com.mivorio.dev678166.app746779;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

// This class tells Glide to decode bitmaps as ARGB_8888
public class GlideConfiguration implements GlideModule {
  @Override
  public final void applyOptions(Context context, GlideBuilder builder) {
    // ARGB_8888 keeps full colour and alpha at four bytes per pixel.
    builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
  }

  @Override
  public final void registerComponents(Context context, Glide glide) {
  }
}

package com.mivorio.dev678166.app746779;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo screen's pager; currentView is the page view in use, reset when the page changes.
 */
public class PhotoViewPager extends ViewPager {

  View currentView;

  public PhotoViewPager(Context context) {
    super(context);
  }

  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}

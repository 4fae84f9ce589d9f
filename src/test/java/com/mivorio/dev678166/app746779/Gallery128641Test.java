package com.mivorio.dev678166.app746779;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Gallery128641Test {

  @Test
  public void launcherScreenShowsTitleAndOneCellPerPhoto() {
    Gallery128641 activity = Robolectric.setupActivity(Gallery128641.class);

    Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
    assertEquals(activity.getString(R.string.Gallery128641_activity_title), toolbar.getTitle().toString());
    RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
    int photos = activity.getResources().getStringArray(R.array.Gallery128641_photo_index_files).length;
    assertEquals(photos, recycler.getChildCount());
  }
}

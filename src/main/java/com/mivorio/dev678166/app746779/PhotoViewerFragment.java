/*
 * Builds one pager page from its argument bundle, which holds the asset path, title, caption and
 * whether the caption panel shows. The image comes from ImageLoader, either as a cached drawable
 * set at once or through an ImageLoadTask that sets it later if the view's tag still names the
 * path. setCaptionVisible writes the flag back into the arguments, so views inflated afterwards
 * take the current state. It touches the panel only while a view exists.
 */
package com.mivorio.dev678166.app746779;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {

  private static final String ARG_PATH = "path";
  private static final String ARG_TITLE = "title";
  private static final String ARG_CAPTION = "caption";
  private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

  private ImageLoader imageLoader;
  private View captionPanel;

  public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, ImageLoader imageLoader) {
    Bundle args = new Bundle();
    args.putString(ARG_PATH, path);
    args.putString(ARG_TITLE, title);
    args.putString(ARG_CAPTION, caption);
    args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
    PhotoViewerFragment fragment = new PhotoViewerFragment();
    fragment.setArguments(args);
    // The loader is held only in a field, not in the bundle, so a fragment the system recreates
    // from its arguments has it null; onCreateView falls back for that case.
    fragment.imageLoader = imageLoader;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();
    View page = inflater.inflate(R.layout.photo_page, container, false);
    ((TextView) page.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
    ((TextView) page.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
    captionPanel = page.findViewById(R.id.caption_panel);
    // INVISIBLE rather than GONE keeps the panel's space in the layout.
    captionPanel.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.INVISIBLE);

    AspectRatioImageView photo = page.findViewById(R.id.photo);
    // The activity, not the fragment, is registered, so the activity builds and handles the
    // photo's long-press menu.
    getActivity().registerForContextMenu(photo);
    String path = args.getString(ARG_PATH);
    // A page restored by the pager was not handed a loader; the loader is the app's one instance
    ImageLoader loader = imageLoader != null ? imageLoader : ImageLoader.getInstance(getActivity());
    // The tag must be set before loading, because ImageLoadTask compares it with its path before
    // setting the drawable; a view rebound to another path meanwhile keeps its newer image.
    photo.setTag(path);
    BitmapDrawable drawable = loader.loadDrawable(path, new ImageLoadTask(photo, path));
    // Null means a cache miss, and the task that loadDrawable started sets the drawable once
    // decoding ends.
    if (drawable != null) {
      photo.setImageDrawable(drawable);
    }
    return page;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // With the panel cleared, setCaptionVisible skips the dead view but still saves the flag.
    captionPanel = null;
  }

  // Shows or hides the caption, fading it when animate is set; a page not yet shown takes it on creation
  public void setCaptionVisible(boolean visible, boolean animate) {
    getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
    if (captionPanel != null) {
      if (animate) {
        // Fades alpha from 0 to 1 when showing and from 1 to 0 when hiding, over 300 ms. The
        // visibility set right after is the state that holds once the animation ends.
        AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
        fade.setDuration(300);
        captionPanel.startAnimation(fade);
      }
      captionPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
  }
}

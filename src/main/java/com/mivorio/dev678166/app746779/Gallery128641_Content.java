package com.mivorio.dev678166.app746779;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen that pages through this gallery's photo assets. It listens for page changes to
 * keep caption visibility the same on every page, and offers wallpaper and share actions from the
 * options and context menus.
 */
public class Gallery128641_Content 
  extends MivorioActivity
  implements ViewPager.OnPageChangeListener {
  
  // Save the ActivityHelper for use in overriding isParentReachable()
  private static MivorioActivity.ActivityHelper sharedHelper = new MivorioActivity.ActivityHelper(); 

  // The adapter and PhotoViewPager, with this activity listening for page
  // changes to update the caption visibility of the images

  private int permissionRequestCode;
  
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int lastPosition = -1;

  // Whether the starting page may be taken from the Intent
  private boolean restoreIndexFromIntent = true;

  // Whether wallpaper may be set
  // (This is evaluated to enable/disable the menu items)
  private boolean wallpaperEnabled = !StoreUtils.isWallpaperDisabled();
  
  // By default, this allows the image to be shared
  // (This is evaluated to enable/disable the menu item)
  private boolean shareEnabled = true;

  // By default, this allows showing captions on the images
  // (This is evaluated for the enable/disable menu item and
  //  initializing captionsVisible on restoring this activity)
  private boolean captionsEnabled = true;
  
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
  /**
   * Set only when this screen starts a wallpaper change, so a wallpaper change broadcast from
   * anywhere else shows no toast.
   */
  private boolean wallpaperPending = false;

  // This keeps track of if the captions are visible during scrolling
  // (to show or hide the captions while scrolling if they're visible
  // or not)
  private boolean captionsVisible = captionsEnabled;
  
  // The ImageLoader passed on to the photo fragments
  private ImageLoader imageLoader = null;

  // The wallpaperReceiver is used to listen for the system broadcast
  // when the wallpaper has been set, so we can display a toast message
  // for the user.
  private final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        // Cleared after one toast, so a later change made outside this screen is not announced.
        wallpaperPending = false;
      }
    }
  }

  // This copies the image to external storage so it can be used
  // to create a wallpaper from the image, and asks the media scanner
  // to add it so it can be used from other apps
  private Uri exportImage(int position, boolean forWallpaper) {
    // No export is attempted for a position with no photo; null is returned then.
    String photoPath = getPhotoPath(position);
    if (photoPath != "") {
      File exportFile = null;
      Uri imageUri = Uri.parse(photoPath);
      if (imageUri != null) {
        String imageName = imageUri.getLastPathSegment();
        // The extension includes the dot, e.g. "car.jpg" gives ".jpg".
        String extension = imageName.substring(imageName.lastIndexOf("."));
        String baseName = imageName;
      
        // For a wallpaper the base name is always "wallpaper" with the source extension, so
        // "car.png" is exported as "wallpaper.png", then "wallpaper1.png" and so on. Other exports
        // keep the asset's own name.
        if (forWallpaper) {
          if (imageName == null || "".equals(imageName)) {
            baseName = "wallpaper";
            extension = ".jpg";
          }
          else {
            baseName = "wallpaper";
            extension = imageName.substring(imageName.lastIndexOf("."));
          }
        }
        else {
          if (imageName == null || "".equals(imageName)) {
            baseName = "image";
            extension = ".jpg";
          }
        }
      
        File exportPath;
        
        // From FROYO the public Pictures directory comes from the platform. Older versions build
        // the same Pictures path under external storage by hand.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.FROYO) {
          exportPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Gambar Modifikasi Mobil");
        }
        else {
          exportPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Gambar Modifikasi Mobil");
        }
      
        if (!exportPath.exists()) {
          // The mkdirs result is not checked. If the folder is missing, the copy below throws and
          // the exception is caught.
          exportPath.mkdirs();
        }
        
        String newUri = null;
        String exportedPath = exportPath.getAbsolutePath();
        if (exportedPath != null) {
          newUri = uniqueFileUri(exportedPath, baseName, extension);
        }
        
        Uri pictureUri = null;
        if (newUri != null) {
          pictureUri = Uri.parse(newUri);
          
          if (pictureUri != null) {
            exportFile = new File(pictureUri.getPath());
          }
        }
        
        if (exportFile != null) {
          try {
            AssetManager am = getResources().getAssets();

            // openFd only works for assets stored uncompressed in the APK. Otherwise it throws
            // IOException and the copy is skipped.
            AssetFileDescriptor afd = am.openFd(photoPath);

            copyAssetToFile(afd, exportFile);
            
            // The scan broadcast asks the media scanner to index the new file, so other apps can
            // find it.
            Intent scanIntent = new Intent();
            scanIntent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scanIntent.setData(pictureUri);
            sendBroadcast(scanIntent);
            
            return pictureUri;
          }
          catch (IOException ex) {
            ex.printStackTrace();
            // A failed copy leaves no partial file behind
            exportFile.delete();
          }
        }
        
        // Reached when the copy threw: there is no file to offer.
        return null;
      }
    }
    return null;
  }
  
  // This is used to find a unique filename in the specified folder using
  // an incrementing integer to find a unique name among files with the
  // same name
  private static String uniqueFileUri(String path, String name, String extension) {
    String fileName = name + extension;
    File file = new File(path, fileName);
    int fileNumber = 0;
    while (file.exists()) {
      fileNumber++;
      fileName = name + fileNumber + extension;
      file = new File(path, fileName);
    }
    
    return "file://" + path + File.separator + fileName;
  }

  // This sets up for requesting permissions to save the image for the wallpaper
  private void requestStoragePermission() {
    // Must match the case 2 handled in onRequestPermissionsResult.
    permissionRequestCode = 2;
    
    // Here, check for WRITE_EXTERNAL_STORAGE

    if (ContextCompat.checkSelfPermission(
          this,
          android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(
            this,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        String rationale = getString(R.string.file_save_permission_request); 

        // Show a dialog box with the rationale for the permission request
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            // Only the positive button requests the permission. Any other button just closes the
            // dialog and nothing is set.
            switch (id) {
              case DialogInterface.BUTTON_POSITIVE: {
                ActivityCompat.requestPermissions(
                  Gallery128641_Content.this,
                  new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                  permissionRequestCode);
              } break;
            }
          }
        };
        
        AlertDialog alertDialog = 
            (new AlertDialog.Builder(this))
            .setMessage(rationale)
              .setPositiveButton(android.R.string.ok, click)
              .setNegativeButton(android.R.string.cancel, click)
              .create();
        
        alertDialog.show();
      }
      else {
        // Request permissions without the rationale of the previous request
        ActivityCompat.requestPermissions(
          this,
          new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
          permissionRequestCode);
      }
    }
    else {
      // Permission is already held, so the current page goes straight to setAsWallpaper.
      setAsWallpaper(pager.getCurrentItem());
    }
  }

  

  @Override
  public void onRequestPermissionsResult(
        int requestCode,
        String[] permissions,
        int[] grantResults) {
    switch (requestCode) {
      case 2: {// Storage permission for setting the wallpaper
        // An empty result array happens when the request is interrupted. It is treated like a
        // denial: nothing is set.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(pager.getCurrentItem());
        }
      } break;
      default : {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      } break;
    }
  }
  
  
  // This copies the asset from the APK to a file in the system
  private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {   
    BufferedInputStream in = null;
    BufferedOutputStream out = null;

    try {
      // The file is copied in 8 KB chunks. Errors are logged and rethrown so exportImage can give
      // up on this file.
      byte[] buff = new byte[8192];

      in = new BufferedInputStream(asset.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(file));

      int read = 0;

      // read returns -1 at end of stream. Only the bytes actually read are written, so a short
      // last chunk is copied exactly.
      while ((read = in.read(buff)) != -1) {
        out.write(buff, 0, read);
      }
    }
    catch (IOException ex) {
      ex.printStackTrace();
      throw ex;
    }
    finally {
      try {
        if (in != null) in.close();
        if (out != null) out.close();
      }
      catch (IOException ex) {
        ex.printStackTrace();
        throw ex;
      }
    }
  }

  // This is called to update the fragment for changing the caption visibility
  private void refreshFragment(int position, boolean visible, boolean animate) {
    // Bounds checking
    if (position < 0 || position >= pagerAdapter.getCount()) return;
    
    // Get a reference to the object and update its captions if it isn't null
    PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
    // instantiateItem returns the adapter's fragment for this position and records it in
    // fragmentCache.
    if (fragment != null) {
      fragment.setCaptionVisible(visible, animate);
    }
  }

  // This creates a chooser intent for sharing the selected image
  private Intent createShareIntent(int position) {
    // Returns null when sharing is off or the position has no photo. The stream URI is the app's
    // asset provider with the asset path appended. The MIME type is always image/jpeg, whatever
    // the file extension.
    Intent shareIntent = null;
    if (shareEnabled) {
      if (shareEnabled) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/jpeg");
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
          Uri streamUri = Uri.parse(
            "content://com.mivorio.dev678166.app746779.provider.FileAssetProvider/" + photoPath);
          sendIntent.putExtra(Intent.EXTRA_STREAM, streamUri);
        }
        else {
           sendIntent = null;
        }
      
        if (sendIntent != null) {
          shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
        }
      }
    }
    
    return shareIntent;
  }
  
  // This fetches the asset path of the selected photo
  private String getPhotoPath(int position) {
    Resources resources = getResources();
    // Positions are indexes into this array, the same one the adapter counts.
    String [] photoFiles = resources.getStringArray(R.array.Gallery128641_photo_files);

    // Make sure the value is valid and return it, otherwise
    // return an empty string
    if (position >= 0 && position < photoFiles.length && photoFiles[position] != "") {
      // Joins the gallery asset folder with the file entry, e.g. entry "a.jpg" becomes
      // ".../gallery_746779_678166_128641/a.jpg".
      return "Gallery128641/gallery_746779_678166_128641/" + photoFiles[position];
    } else {
      return "";
    }
  }
  
  // This sets the selected image as the wallpaper for the phone
  private void setAsWallpaper(int position) {
    Uri wallpaperUri = null;
    
    // Before GINGERBREAD, when FallbackUtils.useChooser() is false, the wallpaper is set directly
    // from the asset stream. Otherwise the image is exported to a file and offered to a "Set as"
    // chooser.
    if (wallpaperEnabled && (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !FallbackUtils.useChooser())) {
      // Set the wallpaper directly from the asset
      String photoPath = getPhotoPath(position);
      if (photoPath != "") {
        
        try {
          // Set before setStream so the change broadcast that follows is announced. It is reset if
          // the asset cannot be read.
          wallpaperPending = true;
          InputStream source = getResources().getAssets().open(photoPath);
          try {
            WallpaperManager.getInstance(this).setStream(source);
          } finally {
            source.close();
          }
        } catch (IOException e) {
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }
    else if (wallpaperEnabled) {
      String photoPath = getPhotoPath(position);
      if (photoPath != "") {
        // wallpaperEnabled is always true in this branch, so the file is exported under the
        // "wallpaper" base name.
        wallpaperUri = exportImage(position, wallpaperEnabled);
        if (wallpaperUri == null) {
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          return;
        }
        
        File fileToSet = new File(wallpaperUri.getPath());

        String filePath = fileToSet.getAbsolutePath();
        Cursor cursor = getContentResolver().query(
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          new String[]{ MediaStore.MediaColumns._ID },
          MediaStore.MediaColumns.DATA + "=? ",
          new String[]{ filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
          int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
          wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else if (fileToSet.exists()) {
          ContentValues contentValues = new ContentValues();
          contentValues.put(MediaStore.MediaColumns.DATA, filePath);
          wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        if (cursor != null) {
          cursor.close();
        }
        
        if (wallpaperUri != null) {                    
          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(wallpaperUri, "image/*");
          intent.putExtra("mimeType", "image/*");
          // Lets the app chosen in the chooser open the image URI.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

          Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
          // NEW_TASK makes the chooser start in its own task.
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          try {
            startActivity(chooserIntent);
          }
          catch (ActivityNotFoundException ex) {
            // Runs when no app can take ACTION_ATTACH_DATA. Either FallbackUtils handles it, or
            // the wallpaper is set directly from the asset as on older versions.
            if (FallbackUtils.handlesMissingChooser()) {
              FallbackUtils.handleMissingChooser(this);
            } else {
              try {
                if (photoPath != "") {
                  try {
                    wallpaperPending = true;
                    InputStream source = getResources().getAssets().open(photoPath);
                    try {
                      WallpaperManager.getInstance(this).setStream(source);
                    } finally {
                      source.close();
                    }
                  } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  }
                }
              } catch (NullPointerException e) {
                // Ignored: the wallpaper is simply not set
              }
            }
          }
        }
      }
    }
  }
    
  @Override
  public void onPageScrolled(
      int position,
      float positionOffset,
      int positionOffsetPixels) {
    // Applies the current caption state to this page and the next one. refreshFragment ignores
    // position + 1 when it is past the last page.
    refreshFragment(position, captionsVisible, false);
    refreshFragment(position + 1, captionsVisible, false);
  }
    
  @Override
  public void onPageSelected(int position) {
    pager.currentView = null;
    // Applies the current caption state to the page at this position.
    refreshFragment(position, captionsVisible, false);
  }
    
  @Override
  public void onPageScrollStateChanged(int position) {
  }
  
  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery128641_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  protected int getDetailOverridesResId() {
    // Swaps each unpinned detail style for its pinned counterpart. Any other style is returned
    // unchanged.
    int super_value = super.getDetailOverridesResId();
    if (super_value == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      return R.style.DetailOverrides_PinnedWithBackgroundImage;
    }
    else if (super_value == R.style.DetailOverrides_UnpinnedNoImage) {
      return R.style.DetailOverrides_PinnedNoImage;
    }
    return super_value;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return  true;
  }

  @Override
  protected boolean isParentReachable() {
    return sharedHelper.isParentReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int position = pager.getCurrentItem();
    boolean handled = false;

    if (position != -1) {
      handled = true;
      // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
      // is not added there and does nothing here.
      switch (item.getGroupId()) {
        case 1: {
          if (wallpaperEnabled) {
            requestStoragePermission();
          }
        } break;
        
        case 2: {
        } break;
        
        case 3: {
          if (shareEnabled) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          
            handled = true;
          }
        } break;

        default: {
          // Other groups return the superclass result directly, skipping the handled check below.
          return super.onContextItemSelected(item);
        }
      }
    }
    
    if (!handled) {
      handled = super.onContextItemSelected(item);
    }
    
    return handled;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery128641_activity_title);

    // Here, we get the CaptionState saved in the Bundle to restore its state,
    // and if none was saved, we use whether captions are enabled

    if (savedInstanceState != null) {
      // If the bundle has no "CaptionState", the default is true, not captionsEnabled.
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }
    else {
      captionsVisible = captionsEnabled;
    }

    // Get the ImageLoader instance that is passed to the photo fragments
    imageLoader = ImageLoader.getInstance(this);
    
    IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy. Unregistering a receiver that was never
    // registered throws IllegalArgumentException, so the two must stay paired.
    registerReceiver(wallpaperReceiver, wallpaperFilter);
    
    // This sets up the views and the adapter / listener to move between the photos
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = findViewById(R.id.pager);
    // A 16 dp margin between pages, converted to pixels, e.g. 32 px at density 2.0.
    pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(this);
    
    // The optional "index_position" extra picks the starting page. A missing extra or -1 keeps the
    // first page. The adapter is set first so that page exists.
    if (restoreIndexFromIntent ) {
      int index_position = -1;
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
        index_position = extras.getInt("index_position", -1);
      }
      if (index_position != -1) {
        pager.setCurrentItem(index_position, false);
      }
    }

    LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
    AdManager.loadBanner(this, contentAdLayout, AdConfig.Placement.CONTENT);
}

  @Override
  public void onCreateContextMenu(
    ContextMenu menu,
    View v,
    ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled) {
      // These group ids are the ones onContextItemSelected switches on.
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

    if (menu != null && !captionsEnabled) {
      menu.removeItem(R.id.captions);
    }

    if (menu != null && !wallpaperEnabled) {
      menu.removeItem(R.id.set_as_wallpaper);
    }

    if (shareEnabled) {
      // Added in code rather than from the menu resource, always shown as an action with the share
      // icon.
      MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
      if (shareMenuItem != null) {
        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      }
      if (shareMenuItem != null) {
        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
      }
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(wallpaperReceiver);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;

    switch (item.getItemId()) {
      // The current page is refreshed with animation. Other pages still cached are updated without
      // it. Cleared weak references belong to destroyed pages, which pick up captionsVisible when
      // they are created again.
      case R.id.captions: {
        // Toggle the visiblity of the captions and update this and all the other visible views
        captionsVisible = !captionsVisible;

        // This references the current view and fragment
        int currentPosition = pager.getCurrentItem();
        PhotoViewerFragment fragment;

        // Refresh the current fragment with animation
        refreshFragment(currentPosition, captionsVisible, true);
      
        // Iterate through all the other views to refresh them
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
          WeakReference<Fragment> weakRef = pagerAdapter.fragmentCache.get(i);
          fragment = (PhotoViewerFragment)(weakRef != null ? weakRef.get() : null);
          if (i != currentPosition && fragment != null) {
            fragment.setCaptionVisible(captionsVisible, false);
          }
        }
        
        handled = true;
      } break;
      
      case R.id.set_as_wallpaper: {
        // Checks the storage permission before setting the wallpaper
        requestStoragePermission();
        handled = true;
      } break;
      
      case R.id.share: {
        Intent shareIntent = createShareIntent(pager.getCurrentItem());
        startActivity(shareIntent);
        handled = true;
      } break;
      
      default: {
        handled = super.onOptionsItemSelected(item);
      } break;
    }
  
    return handled;
  }

  @Override
  protected void onPause() {
    super.onPause();
  }
  
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Reads the same key that onSaveInstanceState writes.
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }

    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);

    if (savedInstanceState != null) {
      // The key must match the one read in onCreate and onRestoreInstanceState.
      savedInstanceState.putBoolean("CaptionState", captionsVisible);
    }
  }
  
  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }
  
  /**
   * This is used to implement the PagerAdapter and keep track of the fragments 
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
  /**
   * Weak references to the fragments created by this adapter, by position
   */
   Map<Integer, WeakReference<Fragment>> fragmentCache;

  /**
   * A public constructor to set up the fragment cache
   */
  public PhotoPagerAdapter(FragmentManager fm) {
    // fragmentCache maps position to a weak reference, so it never keeps a fragment alive after
    // the pager drops it.
    super(fm);
    // Initialize the map for recording the cached fragments
    fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
  }
  
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    super.destroyItem(container, position, object);
    // The reference is cleared but the map entry stays. Caption toggling then skips this position
    // until it is instantiated again.
    WeakReference<Fragment> weakRef = fragmentCache.get(position);
    if (weakRef != null) {
      weakRef.clear();
    }
  }
  
  @Override
  public int getCount() {
    Resources resources = getResources();
    String [] photoFiles = resources.getStringArray(R.array.Gallery128641_photo_files);
    // The page count comes from the files array. getItem reads titles and captions at the same
    // position, so those arrays must be at least this long.
    return photoFiles.length;
  }
  
    @Override
    public Fragment getItem(int position) {
      PhotoViewerFragment fragment = null;
      Resources resources = getResources();
      if (resources != null) {
        String [] photoFiles = resources.getStringArray(R.array.Gallery128641_photo_files);
        String [] photoTitles = resources.getStringArray(R.array.Gallery128641_photo_titles);
        String [] photoCaptions = resources.getStringArray(R.array.Gallery128641_photo_captions);
        if (photoFiles != null && photoTitles != null && photoCaptions != null) {
          // Passing captionsVisible here makes a newly created page start in the current caption
          // state.
          fragment = 
              PhotoViewerFragment.newInstance("Gallery128641/gallery_746779_678166_128641/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageLoader);
        }
      }
      return fragment;
    }
  
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    Object obj = super.instantiateItem(container, position);
    if (obj != null) {
      PhotoViewerFragment fragment = ((PhotoViewerFragment)obj);
      // Any older reference for this position is replaced by the fragment just returned.
      WeakReference<Fragment> weakRef = fragmentCache.get(position);
      if (weakRef != null) {
        weakRef.clear();
      }
      
      fragmentCache.put(position, new WeakReference<Fragment>(fragment));
    }
    return obj;
  }
  }
}

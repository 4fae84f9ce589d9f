/*
 * Shows a grid of image thumbnails drawn from app assets that are named in string arrays. Tapping
 * a thumbnail opens a content activity, and a long press offers wallpaper and share actions in a
 * context menu. GalleryAdapter builds thumbnail paths from one array, while getAssetPath resolves
 * paths from a second array for the menu actions. The wallpaper action stores the position in
 * selectedPosition and asks for external storage write permission if needed. setAsWallpaper then
 * either exports the asset to a public Pictures file and offers a "set as" chooser, or streams the
 * asset into WallpaperManager, in which case wallpaperPending stays set until WallpaperReceiver
 * shows a success toast.
 */
package com.mivorio.dev678166.app746779;

import android.Manifest;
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implements ItemClickListener so each PhotoViewHolder can report taps back to onItemClick;
 * onCreate passes this activity to the adapter as its listener.
 */
public class Gallery128641 extends MivorioActivity implements ItemClickListener {


    /**
     * Static and read once when the class is loaded, so it is shared by the activity and the
     * static view holder; it gates both the wallpaper menu entry and setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !StoreUtils.isWallpaperDisabled();

    /**
     * Never changed here, so it stays true; together with wallpaperEnabled it decides whether
     * holders register a context menu listener and whether the share entry appears.
     */
    private static boolean shareEnabled = true;


    /**
     * Image chosen from the context menu, kept across the asynchronous permission request so
     * onRequestPermissionsResult can set the same image.
     */
    private int selectedPosition;

    /** Helper used to check whether the parent activity is reachable.
     */
    private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();

    /**
     * Assigned in onCreate from layoutMode: linear for 0 or any unknown value, a grid with
     * columnCount columns for 1.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Null when the layout has no view with id recycler, in which case onCreate builds no adapter
     * or layout manager.
     */
    protected RecyclerView recyclerView;

    GalleryAdapter adapter;


    /**
     * The default theme for this activity.
     */
    int defaultTheme = -1;


    /**
     * Returns an image Uri for the specified asset index, after creating the external asset file if necessary.
     *
     * @param position The asset array index of an image file
     * @param forWallpaper If true the file is intended to be used as a wallpaper.
     */
    private Uri exportImageUri(int position, boolean forWallpaper)
    {
        // Stays null when the asset slot is empty, when no output path can be built or when the
        // copy fails; setAsWallpaper treats null as failure.
        Uri uri = null;
        File file = null;
        // An empty entry in the photo array gives an empty path from getAssetPath, and no export
        // is attempted for it.
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            uri = Uri.parse(assetPath);
            if (uri != null)
            {
                // The last path segment is the asset's file name, for example photo.jpg from a
                // path ending in /photo.jpg.
                String leafName = uri.getLastPathSegment();

                // Keeps the dot: for photo.jpg, lastIndexOf finds index 5, so the extension is
                // .jpg.
                String extension = leafName.substring(leafName.lastIndexOf("."));

                // For a wallpaper export the name is replaced by wallpaper and the extension kept,
                // so photo.png becomes wallpaper.png before uniqueness numbering.
                if (forWallpaper) {
                    if ((leafName == null) || "".equals(leafName))	{
                        leafName = "wallpaper";
                        extension = ".jpg";
                    }
                    else
                    {
                        extension = leafName.substring(leafName.lastIndexOf("."));
                        leafName = "wallpaper";
                    }
                }
                else {
                    // Other exports keep the original leaf name; image.jpg is the fallback for a
                    // null or empty segment.
                    if ((leafName == null) || "".equals(leafName)) {
                        leafName = "image";
                        extension = ".jpg";
                    }
                }

                File productFolder;
                // From FROYO the public Pictures directory is used. Older versions build the same
                // location by hand under external storage.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    productFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Gambar Modifikasi Mobil");
                } else {
                    productFolder = new File( Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Gambar Modifikasi Mobil");
                }
                // mkdirs also creates missing parent folders; if the folder still cannot be made,
                // the copy below throws and is handled there.
                if (!productFolder.exists()) {
                    productFolder.mkdirs();
                }
                String outputDirURI = productFolder.getAbsolutePath();

                if (outputDirURI != null)
                {
                    outputDirURI = uniqueFileUri(outputDirURI, leafName, extension);
                }

                if (outputDirURI != null)
                {
                    // From here uri points at the exported file rather than the asset, so the scan
                    // broadcast and the return value both refer to the public copy.
                    uri = Uri.parse(outputDirURI);

                    if (uri != null)
                    {
                        file = new File(uri.getPath());
                    }
                }
                else
                {
                    uri = null;
                }

                if (file != null)
                {
                    try
                    {
                        // openFd gives a descriptor over the asset's bytes; copyStream closes both
                        // streams it opens before returning or rethrowing.
                        copyStream(getResources().getAssets().openFd(assetPath),
                                file);
                        // Asks the media scanner to index the new file, so it appears in gallery
                        // apps and in MediaStore.
                        sendBroadcast(new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // A failed copy leaves no partial file and no Uri to offer
                        file.delete();
                        uri = null;
                    }
                }
            }
        }

        return uri;
    }

    /**
     * Returns a unique file Uri by adding an incremented number to leafName if necessary.
     */
    private static String uniqueFileUri(String dirUri, String leafName, String fileType)
    {
        // Tries the plain name first, then inserts 1, 2, 3 and so on before the extension until no
        // file of that name exists; with wallpaper.jpg and wallpaper1.jpg present, the result ends
        // in wallpaper2.jpg.
        String candidateName = leafName + fileType;

        File imageFile = new File(dirUri, candidateName);
        int count = 0;
        while (imageFile.exists()) {
            count += 1;
            candidateName = leafName + count + fileType;
            imageFile = new File(dirUri, candidateName);
        }

        return "file://" + dirUri + File.separator + candidateName;
    }



    /**
     * Copies a stream
     *
     * @param assetFile  The AssetFileDescriptor for the input asset
     * @param toFile    The destination output file
     *
     */
    private static void copyStream(AssetFileDescriptor assetFile, File toFile) throws IOException
    {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try
        {
            // Copies in 8 KB chunks; read returns -1 at end of stream and may return a short
            // count, so only len bytes of each chunk are written.
            byte[] buf = new byte[8192];
            input = new BufferedInputStream(assetFile.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(toFile));
            int len = 0;
            while ((len = input.read(buf)) != -1)
            {
                output.write(buf, 0, len);
            }
        }
        catch (IOException e)
        {
            // Logged and rethrown, so the caller still sees the failure and deletes the partial
            // file.
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                // Runs whether or not the copy succeeded; closing the buffered output also flushes
                // its last bytes to the file.
                if (input != null) { input.close(); }
                if (output != null) { output.close(); }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }


    private int selectedIndex = -1;

    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or by
     * WallpaperReceiver, so the success toast is shown only while a direct set is pending.
     */
    private boolean wallpaperPending = false;

    /**
     * Called once write permission is granted, from onContextItemSelected or
     * onRequestPermissionsResult. On GINGERBREAD and newer, or when FallbackUtils.useChooser
     * returns true, it exports the asset and opens a "set as" chooser; otherwise it streams the
     * asset straight into WallpaperManager. A failed export or stream shows the
     * failed_to_set_wallpaper toast.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled)
        {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || FallbackUtils.useChooser())
            {
                // Export the image to a public file and offer it to a "set as" chooser
                if (wallpaperEnabled)
                {
                    Intent setAsSelect = null;
                    String assetPath = getAssetPath(position);
                    if (assetPath != "") {
                        // wallpaperEnabled is true inside this branch, so the asset is always
                        // exported under the wallpaper name.
                        Uri uri = exportImageUri(position, wallpaperEnabled);
                        if (uri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File file = new File(uri.getPath());
                        String assetPathName = file.getAbsolutePath();
                        Uri mediaStoreUri = null;
                        String[] projection = { MediaStore.Images.Media._ID };
                        // The chooser needs a MediaStore content Uri rather than the file path.
                        // This looks up an existing row whose _data column equals the exported
                        // path. Failing that, it inserts one as long as the file exists. If
                        // neither works, mediaStoreUri stays null and no chooser is shown.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ",
                                new String[] { assetPathName }, null);
                        // moveToFirst is false on an empty result, which sends the code to the
                        // insert branch.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            mediaStoreUri = Uri
                                    .withAppendedPath(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, assetPathName);
                            // If insert returns null, mediaStoreUri stays null and no chooser is
                            // started.
                            mediaStoreUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // Closed after either branch, once the id has been read.
                        if (cursor != null) { cursor.close(); }

                        if (mediaStoreUri != null)
                        {
                            // ACTION_ATTACH_DATA offers the image to apps that can use it, such as
                            // a wallpaper or contact photo setter.
                            setAsSelect = new Intent(Intent.ACTION_ATTACH_DATA);
                            setAsSelect.setDataAndType(mediaStoreUri, "image/*");

                            setAsSelect.putExtra("mimeType", "image/*");

                            // The read and write grants travel with the content Uri to the app the
                            // user picks.
                            setAsSelect.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // Wrapping in a chooser makes the system show the picker each time
                            // instead of using a saved default.
                            setAsSelect = Intent.createChooser(setAsSelect,
                                    getString(R.string.set_as_chooser_title));

                            setAsSelect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try
                            {
                                startActivity(setAsSelect);
                            }
                            catch (ActivityNotFoundException e)
                            {
                                // No chooser available: use the fallback, or set the wallpaper directly
                                if (FallbackUtils.handlesMissingChooser()) {
                                    FallbackUtils.handleMissingChooser(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // Set before setStream so the wallpaper-changed
                                                // broadcast handled by WallpaperReceiver finds it
                                                // set.
                                                wallpaperPending = true;
                                                InputStream inputStream = getResources().getAssets().open(assetPath);
                                                try {
                                                    // setStream replaces the system wallpaper with the
                                                    // decoded asset; the finally block closes the stream
                                                    // whether or not this succeeds.
                                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                                } finally {
                                                    inputStream.close();
                                                }
                                            } catch (IOException ignored) {
                                                // Reset on failure so a later, unrelated wallpaper
                                                // change does not show a success toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ignored) {}
                                }
                            }
                        }
                    }

                }

            }
            else
            {
                // Older platform path without a chooser: the asset is streamed directly, with the
                // same pending flag handling as the fallback above.
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(Gallery128641.this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                    } catch (IOException ignored) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };


    /**
     * Returns the appropriate asset path for handling the picture index position for the activity.
     */
    private String getAssetPath(int index)
    {
        // Indexes photo_files, while the adapter shows photo_index_files; the two arrays must list
        // the same images in the same order for a menu action to act on the pressed thumbnail. An
        // index past the end throws ArrayIndexOutOfBoundsException.
        String[] assets = getResources().getStringArray(R.array.Gallery128641_photo_files);

        String assetPath = "";

        // Non-empty entries get the asset folder prefix, for example
        // Gallery128641/gallery_746779_678166_128641/photo.jpg; an empty entry gives an empty
        // path.
        if (!"".equals(assets[index])) { assetPath = "Gallery128641/" + "gallery_746779_678166_128641/" + assets[index]; }

        return assetPath;
    }


    /**
     * Binds one thumbnail per entry of photo_index_files; each holder gets a square of
     * thumbnailSize pixels and reports taps and context menu requests by its adapter position.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.PhotoViewHolder>
    {



        private final LayoutInflater inflater;

        /**
         * Side length in pixels computed in onCreate; every holder's thumbnail gets this width and
         * height.
         */
        private int thumbnailSize;

        private ItemClickListener clickListener;


        private ImageLoader imageLoader = null;

        Resources resources;

        String[] photoFiles;

        /**
         * Thumbnail array; its length is the item count, so an empty array gives an empty grid.
         */
        int arrayId = R.array.Gallery128641_photo_index_files;


        public GalleryAdapter(Context ctx, int size, ItemClickListener listener)
        {
            inflater = LayoutInflater.from(ctx);
            imageLoader = ImageLoader.getInstance(ctx);
            resources = ctx.getResources();
            photoFiles = resources.getStringArray(arrayId);
            thumbnailSize = size;
            clickListener = listener;
        }



        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }



        @Override
        public final void onBindViewHolder(PhotoViewHolder holder, int position)
        {
            if ((holder != null) && (holder.thumbnail != null))
            {
                // Same folder prefix as getAssetPath, but the file comes from the thumbnail array.
                String srcFile = "Gallery128641/" + "gallery_746779_678166_128641/" + photoFiles[position];

                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, srcFile);

                // The tag marks the view as waiting for srcFile and is cleared below when
                // loadDrawable returns the image at once; ImageLoadTask receives the same view and
                // path.
                holder.thumbnail.setTag(srcFile);

                BitmapDrawable image = imageLoader.loadDrawable(srcFile, task);

                // On a null result the view keeps its tag and whatever drawable it already shows.
                if (image != null) {
                    holder.thumbnail.setImageDrawable(image);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context ctx = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(ctx);

            // Inflate the custom layout
            View contentView = inflater.inflate(R.layout.index_grid_entry, parent, false);

            // Return a new holder instance
            return new PhotoViewHolder(contentView, thumbnailSize, clickListener);
        }

        /**
         * Provide a reference to the views for each data item.
         * Complex data labels may need more than one view per item, and
         * you provide access to all the views for a data item in a view holder
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            /**
             * Null when the entry layout has no thumbnail view; sizing and binding then skip it.
             */
            ImageView thumbnail = null;

            private ItemClickListener listener;

            public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
                // Stores the itemView in a public final member variable that can be used
                // to access the context from any ViewHolder instance.
                super(itemView);

                this.listener = listener;

                itemView.setOnClickListener(this);
                // The listener is registered only when at least one menu action is enabled, so
                // with both off no context menu opens.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView
                        .findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces a square cell of thumbnailSize by thumbnailSize pixels;
                    // LinearLayout.LayoutParams must match the type of the thumbnail's parent in
                    // index_grid_entry.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null)
                {
                    // The adapter position is passed to onItemClick as is and becomes the
                    // index_position extra.
                    final int position = getAdapterPosition();

                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The adapter position becomes the menu item id, which is how
                // onContextItemSelected recovers the image; group 1 marks wallpaper and group 3
                // marks share.
                final int position = getAdapterPosition();

                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /** Starts the content activity for the clicked position.
     */
    @Override
    public final void onItemClick(int position)
    {
        Intent intent;
        Class launchActivity;

        try {
            // The content activity is looked up by name at run time; if the class is absent,
            // ClassNotFoundException is caught and the tap does nothing.
            String name = "com.mivorio.dev678166.app746779.Gallery128641_Content";
            launchActivity = Class.forName(name);
            intent = new Intent(this, launchActivity);
            // CLEAR_TOP reuses an instance of the content activity already on the back stack and
            // closes any activities above it, instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The tapped position travels under the index_position key.
            intent.putExtra("index_position", position);

            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException ignored)
        {

        }
    }



    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery128641_activity_title);
    }



    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }



    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }


    /**
     * Gets a list of the parent activity class names for the spinner adapter
     */
    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }



    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared static helper, passing this activity and the material key.
        return helper.isParentReachable(this, "material");
    }



    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    public boolean onContextItemSelected(android.view.MenuItem item)
    {
        // Groups 1, 2 and 3 always report true, even when their action is disabled; other items
        // get the superclass result.
        boolean handled = false;

        // Holders store the adapter position as the item id, so the id is an image index here;
        // item id 4 in group 1 means set image 4 as wallpaper.
        int position = item.getItemId();
        // getAdapterPosition returns NO_POSITION when the holder had no position. Such an item is
        // not treated as a gallery action and goes to the superclass.
        if (position == RecyclerView.NO_POSITION)
        {
            handled = super.onContextItemSelected(item);
        }
        else
        {
            switch (item.getGroupId())
            {
                case 3:
                    if (shareEnabled)
                    {
                        Intent intent = null;

                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            // The share is typed image/jpeg whatever the file's extension.
                            intent.setType("image/jpeg");

                            String path = getAssetPath(position);
                            if (path != "") {
                                // The stream Uri is the FileAssetProvider authority followed by
                                // the asset path; no file is exported for sharing.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri
                                        .parse("content://com.mivorio.dev678166.app746779.provider.FileAssetProvider/"
                                                + path));
                                // createChooser makes the user pick the target app each time.
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        }
                        if (intent != null)
                        {
                            startActivity(intent);
                        }
                    }
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 1:
                    if (wallpaperEnabled)
                    {
                        // Request code 2 ties the permission result back to this wallpaper action
                        // in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        // Kept in a field because the permission result arrives later, in a
                        // separate callback.
                        selectedPosition = position;
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)
                        {

                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.

                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {

                                //Prompt the user once explanation has been shown
                                String message = getString(R.string.file_save_permission_request);
                                // Only the positive button requests the permission; cancel just
                                // closes the dialog and the wallpaper is not set.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        switch (which)
                                        {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery128641.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();

                            } else {

                                // No explanation needed, we can request the permission.

                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        }
                        else {
                            // Permission is already granted, so the wallpaper is set right away.
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    handled = true;
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        }

        return handled;
    }


    /**
     * Request code used by the rationale dialog's request; set to 2 before either request path
     * runs.
     */
    int permissionRequestCode;

    /**
     * Constructs the activity layout from the default (non-theme) view resource
     */
    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registered for the activity's whole lifetime and unregistered in onDestroy, so
        // WallpaperReceiver hears every change made while this screen exists.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // defaultTheme starts at -1, so the settings value is read once per instance.
        if (defaultTheme == -1) {
            defaultTheme = AppSettings.getDefaultTheme(this);
        }

        setToolbarTitle(R.string.Gallery128641_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter screen side. On a 1080 by 1920 screen that is
            // 360, so columnCount is 1080 / 360 = 3 with no remainder and the size stays 360.
            thumbnailSize = Math.min(display.getWidth()			/ 3, display.getHeight() / 3);

            columnCount = display.getWidth()			/ thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple: on a 1920 by
            // 1080 screen the first size is 360, and 1920 / 360 is 5 in integer math but 5.33 as a
            // double, so there are 6 columns.
            if (columnCount < ((double) display.getWidth()			/ thumbnailSize))
            {
                columnCount += 1;
            }
            // Recomputing from the final column count makes cells span the full width, apart from
            // any remainder of the integer division; in the 1920 example each cell is 1920 / 6 =
            // 320 pixels.
            thumbnailSize = display.getWidth() / columnCount;

            // Item changes do not alter the RecyclerView's own size, so it can skip measuring
            // itself again when items change.
            recyclerView.setHasFixedSize(true);

            // 0 = list, 1 = grid
            switch (layoutMode)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Adapter
            adapter = new GalleryAdapter(this, thumbnailSize, this);

            if (layoutMode == 1)
            {
                // Spacing is added only for the grid; a list layout would get none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Ad banner
        LinearLayout bannerLayout = findViewById(R.id.contentAdLayout);
        AdManager.loadBanner(this, bannerLayout, AdConfig.Placement.CONTENT);
    }


    /**
     * Computed in onCreate before the adapter is built; zero until then.
     */
    private int thumbnailSize = 0;

    private int columnCount = 0;

    /**
     * Never changed here, so onCreate always uses the grid layout and the spacing decoration.
     */
    private int layoutMode = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * One receiver instance, so onDestroy unregisters the same object that onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onPause()
    {
        super.onPause();
    }



    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here; other codes go to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // selectedPosition still holds the image chosen before the prompt; a denial or
                    // cancelled request does nothing further.
                    setAsWallpaper(selectedPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     *  Listens for the WallpaperManager broadcast that the wallpaper has been changed and displays feedback to the user.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Every wallpaper change arrives here, but a toast is shown only while a direct set
            // from this activity is pending.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so the success toast is shown once per set.
                wallpaperPending = false;
            }
        }
    }



    @Override
    protected void onResume()
    {
        super.onResume();
    }



    @Override
    protected void onStart()
    {
        super.onStart();
    }



    @Override
    protected void onStop()
    {
        super.onStop();
    }
}

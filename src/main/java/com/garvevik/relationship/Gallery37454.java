/*
 * Shows a grid of photo thumbnails read from packaged assets and, for each photo, offers a context
 * menu to set it as wallpaper or to share it. Tapping a cell opens a detail activity at that
 * index. Long-pressing builds a context menu in which the group id picks the action and the item
 * id carries the adapter position. Setting a picture checks the external-storage write permission
 * first. It then either streams the asset straight to WallpaperManager, or copies it into a public
 * Pictures folder, registers it with MediaStore and offers an ACTION_ATTACH_DATA chooser. The
 * wallpaperPending flag links the wallpaper writes to the broadcast receiver registered in
 * onCreate and removed in onDestroy.
 */
package com.garvevik.relationship;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

import com.garvevik.relationship.ads.AdIds;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery37454 extends AndromoActivity
{
  /**
   * Static, so one checker is shared by every instance of this activity; here it is only used to
   * answer isParentReachable.
   */
  private static ParentChecker parentChecker = new ParentChecker();
  private int selectedIndex = -1;
  /**
   * Fixed once per instance at construction. When false, setPhotoAs returns at once, no wallpaper
   * menu item is added, and holders attach a context menu listener only if sharing is enabled.
   */
  private boolean wallpaperEnabled = (MarketHelper.isWallpaperRestricted() == false);
  private boolean shareEnabled = true;

  protected RecyclerView recyclerView;
  PhotoAdapter adapter;
  protected RecyclerView.LayoutManager layoutManager;

  /**
   * Set to true just before a WallpaperManager write and reset on an IOException or by the
   * wallpaper-changed receiver. The receiver shows its success toast only while this is true, so
   * wallpaper changes made elsewhere show nothing.
   */
  private boolean wallpaperPending = false;

  private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();

  private int pendingItemId; // used with permission requests
  /**
   * Read later by the rationale dialog's OK handler. It is set to 2, which is the case handled in
   * onRequestPermissionsResult.
   */
  int permissionRequestCode;

  /**
   * Both thumbnailSize and spanCount are computed in onCreate. ThumbnailHolder sizes every
   * thumbnail from thumbnailSize, so holders must be created after onCreate has set it.
   */
  private int thumbnailSize = 0;
  private int spanCount = 0;
  /**
   * The value -1 means not yet known; onCreate fills it from NavigationState only in that case.
   */
  int sourceIndex = -1;

  /**
   * A value of 1 gives a grid with spacing decoration; 0 or any other value gives a vertical list.
   */
  private int layoutMode = 1;

  @Override
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isParentReachable()
  {
    return parentChecker.isParentReachable(this, "material");
  }

  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery37454_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo Index";
  }

  @Override
  protected boolean isDetailActivity()
  {
    return false;
  }

  @Override
  protected boolean isToolbarEnabled()
  {
    return true;
  }

  /**
   * Copies the asset for itemId into a public Pictures subfolder under a name that doesn't clash,
   * and asks the media scanner to index it. It returns the copy's file URI, or null if the item
   * has no path or the copy fails. For a wallpaper export of "photo.png", the file is named
   * "wallpaper.png", or "wallpaper1.png" if that name is taken.
   */
  private Uri exportPhoto(int itemId, boolean forWallpaper)
  {
    Uri photoUri = null;
    String photoPath = getPhotoPath(itemId);

    if (photoPath != "")
    {
      photoUri = Uri.parse(photoPath);
    }
    else
    {
      return null;
    }

    if (photoUri == null)
    {
      return null;
    }

    String outputFileNameRoot = photoUri.getLastPathSegment();
    String fileName = "";
    String fileSuffix = outputFileNameRoot.substring(outputFileNameRoot.lastIndexOf("."));

    if (forWallpaper)
    {
      fileName = "wallpaper";

      if ((outputFileNameRoot != null) && (!"".equals(outputFileNameRoot)))
      {
        fileSuffix = outputFileNameRoot.substring(outputFileNameRoot.lastIndexOf("."));
      }
      else
      {
        fileSuffix = ".jpg";
      }
    }
    else
    {
      fileName = "image";

      if ((outputFileNameRoot != null) && (!"".equals(outputFileNameRoot)))
      {
        fileName = outputFileNameRoot;
      }
      else
      {
        fileSuffix = ".jpg";
      }
    }

    File filesDir;

    // From API 8 the platform's public Pictures directory is used; older versions build the same
    // folder path by hand under the external storage root.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
    {
      filesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Relationship Quote Wallpapers");
    }
    else
    {
      filesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Relationship Quote Wallpapers");
    }

    // The folder and any missing parents are created on the first export; later exports reuse it.
    if (!filesDir.exists())
    {
      filesDir.mkdirs();
    }

    String exportLocation = filesDir.getAbsolutePath();

    if (exportLocation != null)
    {
      exportLocation = uniqueFileUri(exportLocation, fileName, fileSuffix);
    }

    Uri wallpaperUri = null;
    File wallpaperFile = null;

    if (exportLocation != null)
    {
      wallpaperUri = Uri.parse(exportLocation);
      if (wallpaperUri != null)
      {
        wallpaperFile = new File(wallpaperUri.getPath());
      }
    }

    if (wallpaperFile != null)
    {
      try
      {
        // openFd reads the asset directly from the package. Any IOException it throws, including
        // FileNotFoundException, or that the copy throws, is printed and no URI is returned.
        AssetFileDescriptor photoAsset = getResources().getAssets().openFd(photoPath);
        copyAssetToFile(photoAsset, wallpaperFile);
        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri);
        sendBroadcast(mediaScanIntent);
      }
      catch (IOException e)
      {
        e.printStackTrace();
        return null;
      }
    }

    return wallpaperUri;
  }

  /**
   * Maps an item position to its asset path by indexing the photo file list resource and prefixing
   * the gallery's asset folder. An empty entry yields an empty string, which callers treat as no
   * photo, and an itemId outside the array throws ArrayIndexOutOfBoundsException. The adapter
   * counts items from a different array resource, so positions only match if the two arrays are
   * parallel.
   */
  private String getPhotoPath(int itemId)
  {
    String photoFiles[] = getResources().getStringArray(R.array.Gallery37454_photo_files);
    String photoPath = "";

    if (photoFiles[itemId] != "")
    {
      photoPath = "Gallery37454/gallery_352565_377952_37454/" + photoFiles[itemId];
    }
    return photoPath;
  }


  // Returns a file URI in the given directory that doesn't clash with an existing file.
  private static String uniqueFileUri(String basePathPart, String fileNamePart, String extensionPart)
  {
    String returnFileName = fileNamePart + extensionPart;
    File testFile = new File(basePathPart, returnFileName);

    // With base "wallpaper" and ".jpg", this tries wallpaper.jpg, then wallpaper1.jpg, then
    // wallpaper2.jpg, and so on until a name is free.
    int duplicateCount = 0;
    while (testFile.exists())
    {
      ++duplicateCount;
      returnFileName = fileNamePart + duplicateCount + extensionPart;
      testFile = new File(basePathPart, returnFileName);
    }

    return "file://" + basePathPart + File.separator + returnFileName;
  }

  /**
   * Streams the asset into output in 8 KB chunks, replacing any existing file contents. Any
   * IOException is printed and rethrown, so exportPhoto sees the failure.
   */
  private static void copyAssetToFile(AssetFileDescriptor input, File output) throws IOException
  {

    InputStream in = null;
    OutputStream out = null;

    try
    {

      in = new BufferedInputStream(input.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(output));

      byte[] buffer = new byte[8192];
      int count;

      // read returns -1 at the end, and a read may fill only part of the buffer, so exactly count
      // bytes are written each time.
      while ((count = in.read(buffer)) != -1)
      {
        out.write(buffer, 0, count);
      }

      // Each stream is nulled right after a successful close so that the finally block closes only
      // what an exception left open.
      in.close();
      in = null;
      out.close();
      out = null;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      try
      {
        if (in != null)
        {
          in.close();
        }
        if (out != null)
        {
          out.close();
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Sets the photo at itemId as wallpaper by one of two routes. Before Gingerbread, and when
   * IntentUtils doesn't ask for a chooser, it streams the asset straight to WallpaperManager.
   * Otherwise it exports a copy, finds or creates a MediaStore row for it and launches a "set as"
   * chooser on that row's URI.
   */
  private void setPhotoAs(int itemId)
  {
    if (wallpaperEnabled == false)
    {
      return;
    }

    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!IntentUtils.useSetAsChooser()))
    {
      String photoPath = getPhotoPath(itemId);

      if (photoPath != "")
      {
        try
        {
          // The flag is raised before setStream so that the wallpaper-changed broadcast after a
          // successful write finds it true and shows the success toast; an IOException lowers it
          // again.
          wallpaperPending = true;
          InputStream photoStream = getResources().getAssets().open(photoPath);

          WallpaperManager manager = WallpaperManager.getInstance(this);
          try
          {
            manager.setStream(photoStream);
          }
          finally
          {
            photoStream.close();
          }

          // Two events are tracked: one carries the asset path and one has no label.
          EventTracker.trackEvent("Photo", "Set as wallpaper", photoPath);
          EventTracker.trackEvent("Photo", "Set as wallpaper");
        }
        catch (IOException e)
        {
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }
    else
    {
      if (wallpaperEnabled == false)
      {
        return;
      }

      String photoPath = getPhotoPath(itemId);

      if (photoPath != "")
      {
        Uri newImageUri = null;
        // The second argument is wallpaperEnabled, which the earlier checks leave true here, so
        // the copy is named as a wallpaper file.
        Uri filePathUri = exportPhoto(itemId, wallpaperEnabled);

        if (filePathUri == null)
        {
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          return;
        }

        File imageFile = new File(filePathUri.getPath());
        String filePath = imageFile.getAbsolutePath();
        ContentResolver cr = getContentResolver();
        // Looks for an existing MediaStore row whose DATA column equals the exported path, so the
        // chooser gets a content URI for the copy.
        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
            new String[] { filePath }, null);
        if (c != null && c.moveToFirst())
        {
          int imageId = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
          newImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        }
        else if (imageFile.exists())
        {
          // No row matched but the file exists, so a minimal row holding only the path is
          // inserted. If neither case applies, newImageUri stays null and nothing is launched.
          ContentValues values = new ContentValues();
          values.put(MediaStore.Images.Media.DATA, filePath);
          newImageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        if (c != null)
        {
          c.close();
        }

        if (newImageUri != null)
        {
          Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
          setAsIntent.setDataAndType(newImageUri, "image/*");
          setAsIntent.putExtra("mimeType", "image/*");

          Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));

          // NEW_TASK is added to the chooser intent before it is started.
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          EventTracker.trackEvent("Photo", "Set picture as", photoPath);
          EventTracker.trackEvent("Photo", "Set picture as");

          try
          {
            startActivity(chooserIntent);
          }
          catch (ActivityNotFoundException ex)
          {
            // Reached when no activity handles the chooser. Without an IntentUtils fallback, the
            // asset is written directly with WallpaperManager, as in the pre-Gingerbread route,
            // and a NullPointerException there is swallowed. Otherwise IntentUtils shows its own
            // fallback.
            if (!IntentUtils.hasSetAsFallback())
            {
              try
              {
                // Fall back to the wallpaper APIs.
                if (photoPath != "")
                {
                  try
                  {
                    wallpaperPending = true;
                    InputStream photoStream = getResources().getAssets().open(photoPath);

                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    try
                    {
                      manager.setStream(photoStream);
                    }
                    finally
                    {
                      photoStream.close();
                    }

                    EventTracker.trackEvent("Photo", "Set as wallpaper", photoPath);
                    EventTracker.trackEvent("Photo", "Set as wallpaper");
                  }
                  catch (IOException e)
                  {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  }
                }
              }
              catch (NullPointerException e)
              {
                // fail silently
              }
            }
            else
            {
              IntentUtils.showSetAsFallback(this);
            }
          }
        }
      }
    }
  }


  /**
   * Request code 2 is the storage write permission asked for from the context menu. A grant
   * resumes setPhotoAs with the item saved in pendingItemId, a denial or an empty (cancelled)
   * result does nothing, and other codes go to the superclass.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    switch (requestCode)
    {
    case 2:
    {
      // If request is cancelled, the result arrays are empty.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
      {
        setPhotoAs(pendingItemId);
      }
      return;
    }
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void setContentView()
  {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Paired with the unregisterReceiver call in onDestroy, so the receiver lives as long as this
    // activity.
    registerReceiver(wallpaperChangedReceiver, filter);

    if (sourceIndex == -1)
    {
      sourceIndex = NavigationState.getSourceIndex(this);
    }

    setToolbarTitle(R.string.Gallery37454_activity_title);

    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null)
    {
      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

      final int cellsAcrossWidth = 3;
      final int cellsAcrossHeight = 3;
      // For a 1080x1920 screen this gives min(360, 640) = 360 and 1080/360 = 3 spans, so the
      // thumbnail stays 360. For 1920x1080 it gives min(640, 360) = 360, and 1920/360 truncates to
      // 5 while 5.33 is larger, so the span count becomes 6 and the thumbnail 1920/6 = 320. The
      // cells then fill the width with no partial column.
      thumbnailSize = Math.min((display.getWidth() / cellsAcrossWidth), (display.getHeight() / cellsAcrossHeight));
      spanCount = display.getWidth() / thumbnailSize;

      if (((double) spanCount < ((double) display.getWidth() / thumbnailSize))) // need to expand the span overall to avoid fractional amounts
      {
        ++spanCount;
      }

      thumbnailSize = display.getWidth() / spanCount;

      recyclerView.setHasFixedSize(true);

      switch (layoutMode)
      {
      case 1:
        layoutManager = new GridLayoutManager(this, spanCount);
        break;
      case 0:
        layoutManager = new LinearLayoutManager(this);
        break;
      default:
        layoutManager = new LinearLayoutManager(this);
      }

      recyclerView.setLayoutManager(layoutManager);

      // Created only after thumbnailSize is final, because each ThumbnailHolder sizes its image
      // from it.
      adapter = new PhotoAdapter(this);

      if (layoutMode == 1)
      {
        recyclerView.addItemDecoration(new GridSpacingDecoration(this));
      }

      recyclerView.setAdapter(adapter);
    }

    // Load ads
    final LinearLayout contentAdLayout = this.findViewById(R.id.contentAdLayout);
    // The banner is loaded whether or not the recycler view was found.
    AdBanner.loadBanner(this, contentAdLayout, AdIds.CONTENT);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();

    unregisterReceiver(wallpaperChangedReceiver);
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

  /**
   * As an inner class it reads and clears the activity's wallpaperPending, so only a change this
   * activity started produces the toast.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      if (wallpaperPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  /**
   * The group id chooses the action (1 wallpaper, 3 share, 2 nothing), and the item id is the
   * adapter position set in onCreateContextMenu. Groups 1 to 3 report the item as handled by
   * returning true, even when no action runs.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    final int itemId = item.getItemId();

    // An item id of NO_POSITION means no adapter position, since getAdapterPosition reports it
    // for a view that is no longer bound.
    if (itemId == RecyclerView.NO_POSITION)
    {
      return super.onContextItemSelected(item);
    }

    switch (item.getGroupId())
    {
    case 1: // set as wallpaper
    {
       if (wallpaperEnabled)
       {
         // The request code and item are kept in fields because the dialog listener and
         // onRequestPermissionsResult run later and need them to resume.
         permissionRequestCode = 2;
         pendingItemId = itemId;

         int permissionCheck = ContextCompat.checkSelfPermission(this,
             Manifest.permission.WRITE_EXTERNAL_STORAGE);

         if (permissionCheck != PackageManager.PERMISSION_GRANTED)
         {
           // A rationale dialog is shown first. Only its OK button requests the permission; Cancel
           // matches no case in the listener, so nothing happens.
           if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
           {
             String message = getString(R.string.file_save_permission_request);
             DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
             {
               @Override
               public void onClick(DialogInterface dialog, int which)
               {
                 switch (which)
                 {
                   case DialogInterface.BUTTON_POSITIVE:
                     ActivityCompat.requestPermissions(Gallery37454.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                     break;
                 }
               }
             };

             new AlertDialog.Builder(this)
                 .setMessage(message)
                 .setPositiveButton(android.R.string.ok, listener)
                 .setNegativeButton(android.R.string.cancel, listener)
                 .create()
                 .show();

             break;
           }
           else
           {
             // request the permission we don't have
             ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
             break;
           }
         }
         else
         {
           // The permission is already granted, so the wallpaper is set straight away.
           setPhotoAs(pendingItemId);
           break;
         }
       }

       break;
    }
      case 2:
        break;
      case 3: // share
      {
        Intent shareIntent = null;

        if (shareEnabled)
        {
          shareIntent = new Intent(Intent.ACTION_SEND);
          shareIntent.setType("image/jpeg");

          String photoPath = getPhotoPath(itemId);

          if (photoPath != "")
          {
            // The receiving app reads the asset through the app's FileAssetProvider via this
            // content URI. The type is always image/jpeg, whatever the asset's extension.
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                Uri.parse("content://com.garvevik.relationship.provider.FileAssetProvider/" + photoPath));
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
          }
          else
          {
            shareIntent = null;
          }

        }

        // When sharing is disabled or the item has no path, nothing is launched.
        if (shareIntent != null)
        {
          startActivity(shareIntent);
        }
        break;
      }
      default:
      {
        return super.onContextItemSelected(item);
      }

    }

    return true;
  }

  /**
   * Reads the thumbnail file names once, when the adapter is built. Each bound cell asks the
   * ViewerSettings instance for a drawable of that asset, passing a ThumbnailLoadTask aimed at the
   * cell's ImageView.
   */
  public final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder>
  {
    private final LayoutInflater inflater;
    private Context context;
    private ViewerSettings imageLoader = null;
    int photoArrayId = R.array.Gallery37454_photo_index_files;
    /**
     * Field initializers run in order, so resources must be assigned before photoFiles reads from
     * it.
     */
    Resources resources = getResources();

    String[] photoFiles = resources.getStringArray(photoArrayId);

    public PhotoAdapter(Context context)
    {
      this.context = context;
      inflater = LayoutInflater.from(context);
      imageLoader = ViewerSettings.getInstance(context);
    }

    public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnCreateContextMenuListener
    {
      ImageView thumbnail = null;

      public ThumbnailHolder(View v)
      {
        super(v);

        v.setOnClickListener(this);

        // A context menu listener is attached only when at least one menu action would be
        // available.
        if ((wallpaperEnabled) || (shareEnabled))
        {
          v.setOnCreateContextMenuListener(this);
        }

        thumbnail = v.findViewById(R.id.thumbnail);
        if (thumbnail != null)
        {
          // Every cell gets a square of thumbnailSize pixels, matching the span width computed in
          // onCreate.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }

      @Override
      public void onClick(View v)
      {
        // The position is passed as "index_position" to a detail activity looked up by class name.
        // If that class can't be loaded, the tap does nothing.
        int position = getAdapterPosition();

        try
        {
          Class<?> c = Class.forName("com.garvevik.relationship.Gallery37454_Content");
          Intent intent = new Intent(Gallery37454.this, c);

          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

          intent.putExtra("index_position", position);

          ActivityStarter.start(Gallery37454.this, intent);
        }
        catch (ClassNotFoundException e)
        {
        }

      }

      @Override
      public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
      {
        int position = getAdapterPosition();

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
        {
          // The group id encodes the action and the item id encodes the adapter position, which
          // onContextItemSelected decodes.
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled)
        {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }

    @Override
    public final void onBindViewHolder(final ThumbnailHolder holder, final int iPosition)
    {
      if (holder != null)
      {
        if (holder.thumbnail != null)
        {
          // The path is set as the view's tag before the lookup and cleared only when a drawable
          // comes back at once. When null is returned, the image isn't changed here and the tag
          // stays set.
          String artAssetPath = "Gallery37454/gallery_352565_377952_37454/" + photoFiles[iPosition];

          ThumbnailLoadTask task = new ThumbnailLoadTask(holder.thumbnail, artAssetPath);
          holder.thumbnail.setTag(artAssetPath);
          BitmapDrawable value = imageLoader.getDrawable(artAssetPath, task);

          if (value != null)
          {
            holder.thumbnail.setImageDrawable(value);
            holder.thumbnail.setTag(null);
          }
        }
      }
    }

    @Override
    public final ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      // Inflated without attaching to the parent, since RecyclerView attaches item views itself.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
      ThumbnailHolder holder = new ThumbnailHolder(view);
      return holder;
    }

    @Override
    public final int getItemCount()
    {
      // The count comes from the thumbnail index array, which getPhotoPath's array is expected to
      // match position for position.
      return photoFiles.length;
    }
  }
}

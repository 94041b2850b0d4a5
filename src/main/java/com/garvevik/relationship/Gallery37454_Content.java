/*
 * Shows the photos bundled in the app's assets in a swipeable full-screen pager, and lets the user
 * set the current photo as wallpaper, share it, or toggle its caption. Photo paths come from a
 * string-array resource prefixed with a fixed asset folder. PhotoPagerAdapter builds one
 * PhotoViewerFragment per page and keeps weak references so that caption changes can reach pages
 * that are still alive. Setting a wallpaper goes through ensureStoragePermission and then
 * setPhotoAs, which copies the asset to public Pictures storage, resolves a MediaStore URI and
 * offers a "set as" chooser, or writes the wallpaper directly through WallpaperManager. The
 * wallpaperPending flag links that direct write to WallpaperReceiver, which shows a success toast
 * when the system broadcasts the wallpaper change.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garvevik.relationship.ads.AdIds;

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
 * Full-screen pager over the gallery's bundled asset photos, with set-as-wallpaper, share and a
 * captions toggle. It listens to its own pager's page changes.
 */
public class Gallery37454_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Created in onCreate; the menu, caption and page-change handlers all assume onCreate has
	 * already run.
	 */
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	/**
	 * Set to 2 in ensureStoragePermission, which matches the only case handled in
	 * onRequestPermissionsResult.
	 */
	private int permissionRequestCode;
	int selectedIndex = -1;
    /**
     * When true, onCreate jumps the pager to the "index_position" intent extra.
     */
    private boolean restorePosition = true;
    /**
     * Evaluated once when the activity is constructed; it gates the wallpaper menu entries and
     * every path in setPhotoAs.
     */
    private boolean wallpaperSupported = !MarketHelper.isWallpaperRestricted();
    private boolean shareEnabled = true;
	/**
	 * Because this is false, onCreateOptionsMenu removes the captions item, and a fresh start
	 * begins with captions hidden.
	 */
	private boolean captionsAvailable = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set to true just before a direct WallpaperManager write and cleared on IOException or by the
	 * receiver, so wallpaper changes made by other apps produce no toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * This initial value is replaced in onCreate, either from saved state (defaulting to true) or
	 * from captionsAvailable.
	 */
	private boolean captionsShown = captionsAvailable;
	/**
	 * Stays null until onCreate; it is handed to every PhotoViewerFragment that getItem creates.
	 */
	private ViewerSettings viewerSettings = null;
	/**
	 * Static, so every instance of this activity shares one checker.
	 */
	private static ParentChecker parentChecker = new ParentChecker();

    private Uri exportPhoto(int position, boolean isWallpaper)
    {
        String filePath = getPhotoPath(position);
        if(filePath == "")
            return null;

        Uri assetUri = Uri.parse(filePath);
        if(assetUri == null)
            return null;

        String fileName = assetUri.getLastPathSegment();
        String ext = fileName.substring(fileName.lastIndexOf("."));
        if(isWallpaper) {
            if(fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                ext = ".jpg";
            }
            else {
                ext = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        }
        else {
            if(fileName == null || "".equals(fileName)) {
                fileName = "image";
                ext = ".jpg";
            }
        }

        File dir;
        // On FROYO and later the platform supplies the public Pictures folder; older versions
        // build the same path by hand.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                File.separator + "Relationship Quote Wallpapers");
        } else
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +
                "Relationship Quote Wallpapers");
        // The result of mkdirs is not checked; if the folder cannot be created, opening the output
        // stream throws and the method returns null.
        if(!dir.exists()) {
            dir.mkdirs();
        }

        String fileUrl = dir.getAbsolutePath();
        // Appends a counter to the name until it no longer collides with an existing file.
        if (fileUrl != null)
            fileUrl = uniqueFileUrl(fileUrl, fileName, ext);

        Uri fileUri = null;
        File file = null;
        if (fileUrl != null) {
            fileUri = Uri.parse(fileUrl);
            if (fileUri != null)
                file = new File(fileUri.getPath());
        }

        if(file != null){
            try {
                copyAsset(this.getResources().getAssets().openFd(filePath), file);
                // Asks the media scanner to index the new file so it shows up in gallery apps and
                // in the MediaStore query in setPhotoAs.
                this.sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                return null;
            }
        }

        return fileUri;
    }

	private static String uniqueFileUrl(String dir, String fileName, String ext) {
		String newFileName = fileName + ext;
		File newFile = new File(dir, newFileName);
		int count = 0;
		while (newFile.exists()) {
			count++;
			newFileName = fileName + count + ext;
			newFile = new File(dir, newFileName);
		}

		return "file://" + dir + File.separator + newFileName;
	}

    /**
     * Receives ACTION_WALLPAPER_CHANGED, as registered in onCreate. It toasts success only when
     * this activity set wallpaperPending, and clears the flag so one change gives one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter with one page per entry in the photo_files array. fragmentRefs
     * maps each position to a weak reference to its current fragment, so onOptionsItemSelected can
     * push caption changes to pages that are still alive without keeping them from being
     * collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Re-read from resources on every call, so the page count always equals the length of
            // the photo_files array.
            return getResources().getStringArray(R.array.Gallery37454_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Resources resources = getResources();
            if(resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery37454_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery37454_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery37454_photo_captions);
                // All three arrays are indexed by the same position, so titles and captions must
                // be at least as long as photo_files. Each new page starts with the current
                // captionsShown value.
                if (photoFiles != null && titles != null && captions != null)
                    fragment = PhotoViewerFragment.newInstance("Gallery37454/gallery_352565_377952_37454/" + photoFiles[position], titles[position], captions[position], captionsShown, viewerSettings);
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already attached at this position or creates one through
            // getItem; the cast requires every page to be a PhotoViewerFragment.
            Object result = super.instantiateItem(container, position);
            if(result != null) {
                Fragment fragment = (PhotoViewerFragment)result;
                WeakReference<Fragment> weakRef = fragmentRefs.get(position);
                // Clears the old reference before replacing it, so a stale fragment for this
                // position is no longer reachable through the map.
                if(weakRef != null)
                    weakRef.clear();
                weakRef = new WeakReference<>(fragment);
                fragmentRefs.put(position, weakRef);
            }

            return result;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays, but its reference is cleared, so the caption loop in
            // onOptionsItemSelected skips destroyed pages.
            final WeakReference<Fragment> reference = fragmentRefs.get(position);
            if(reference != null)
                reference.clear();
        }
    }

	/**
	 * setPhotoAs writes to shared storage, so it needs WRITE_EXTERNAL_STORAGE first. If the
	 * permission is held, this goes straight to setPhotoAs. Otherwise it requests the permission,
	 * first showing an explanation dialog when the platform says a rationale is due. The result
	 * arrives in onRequestPermissionsResult under code 2, and Cancel in the dialog does nothing.
	 */
	private void ensureStoragePermission() {
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			    DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery37454_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }

                };

				String message = getString(R.string.file_save_permission_request);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message)
						.setPositiveButton(android.R.string.ok, permissionListener)
						.setNegativeButton(android.R.string.cancel, permissionListener);
				builder.create().show();
			} else {
				// Literal 2, the same value as permissionRequestCode and the case in
				// onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		}
		else {
			setPhotoAs(pager.getCurrentItem());
		}
	}

	/**
	 * Ignores positions outside the adapter's range, so onPageScrolled can pass position + 1 on
	 * the last page. instantiateItem returns the existing fragment for that position or creates
	 * one.
	 */
	private void updatePhotoCaptions(int position, boolean shown, boolean animated) {
		if(position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment viewerFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if(viewerFragment != null)
				viewerFragment.showCaptions(shown, animated);
		}
	}

	/**
	 * Streams the asset into outFile through an 8 KB buffer. Both streams are closed in the try
	 * block and again in finally. IOExceptions are printed and rethrown, which makes exportPhoto
	 * return null.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File outFile) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try
		{
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outFile));
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			in.close();
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

    /**
     * Builds a SEND chooser whose stream URI is the app's FileAssetProvider authority followed by
     * the asset path. It returns null when sharing is disabled or the position has no photo. The
     * MIME type is always image/jpeg, whatever the file's extension.
     */
    private Intent createShareIntent(int position){
        Intent intent = null;
        if(this.shareEnabled) {
            if (this.shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String photoPath = getPhotoPath(position);
                if(photoPath != "")
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.garvevik.relationship.provider.FileAssetProvider/" + photoPath));
                else
                    intent = null;
            }

            if(intent != null) {
				intent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return intent;
    }

    /**
     * Returns the asset-relative path for position, or an empty string for out-of-range positions
     * or blank entries; callers treat the empty result as "no photo".
     */
    private String getPhotoPath(int position){
        String [] photoFiles = getResources().getStringArray(R.array.Gallery37454_photo_files);
        return position >= 0 && position < photoFiles.length && photoFiles[position] != "" ? "Gallery37454/gallery_352565_377952_37454/" + photoFiles[position] : "";
    }

    /**
     * On GINGERBREAD and later, or when IntentUtils asks for the chooser, this exports the photo,
     * finds or inserts its MediaStore row to get a content URI, and launches an ATTACH_DATA "set
     * as" chooser. If no activity can take the chooser, it uses the IntentUtils fallback when one
     * exists, or else writes the asset directly with WallpaperManager. Older devices always take
     * the direct path. Each direct write sets wallpaperPending first.
     */
    private void setPhotoAs(int position) {
		if(wallpaperSupported) {
		    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || IntentUtils.useSetAsChooser()) {
                if (wallpaperSupported) {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        Uri uri = exportPhoto(position, true);
                        if (uri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }

                        File file = new File(uri.getPath());
                        String filePath = file.getAbsolutePath();

                        Cursor cursor = null;

                        ContentResolver cr = this.getContentResolver();
                        // Looks up an existing MediaStore row by file path. A match gives a
                        // content URI such as .../images/media/42 built from its _ID.
                        cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);

                        int id = 0;
                        if (cursor != null && cursor.moveToFirst()) {
                            id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else {
                            // With no matching row, a new row is inserted for the exported file;
                            // if the insert returns null, the uri is null and no chooser is
                            // launched.
                            if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, filePath);
                                uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (cursor != null)
                            cursor.close();

                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");

                            intent.putExtra("mimeType", "image/*");

                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                            // The chooser is started with NEW_TASK.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            EventTracker.trackEvent("Photo", "Set picture as", photoPath);
                            EventTracker.trackEvent("Photo", "Set picture as");

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException anfex) {
                                if (IntentUtils.hasSetAsFallback()) {
                                    IntentUtils.showSetAsFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Set before the write, so the broadcast that the
                                                // write triggers is accepted by WallpaperReceiver.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                                EventTracker.trackEvent("Photo", "Set as wallpaper", photoPath);
                                                EventTracker.trackEvent("Photo", "Set as wallpaper");
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npex) {

                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (wallpaperSupported) {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        try {
                            wallpaperPending = true;
                            // Streams the asset straight to WallpaperManager without exporting it
                            // to storage first.
                            InputStream is = getResources().getAssets().open(photoPath);
                            try {
                                WallpaperManager.getInstance(this).setStream(is);
                            } finally {
                                is.close();
                            }

                            EventTracker.trackEvent("Photo", "Set as wallpaper", photoPath);
                            EventTracker.trackEvent("Photo", "Set as wallpaper");
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
		}
	}

    @Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe, both the page being left and the incoming page get the current caption
		// state without animation, so the incoming page never shows a stale state.
		this.updatePhotoCaptions(position, this.captionsShown, false);
		this.updatePhotoCaptions(position + 1, this.captionsShown, false);
	}

	@Override
	public final void onPageSelected(int position) {
		this.pager.e = null;
		// The newly selected page is brought in line with the caption toggle.
		this.updatePhotoCaptions(position, this.captionsShown, false);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery37454_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

    /**
     * Dispatches on the group id given in onCreateContextMenu: group 1 sets the wallpaper through
     * the permission gate, group 3 shares, and group 2 is consumed with no action. Any other group
     * goes to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int fragmentPos = pager.getCurrentItem();

        boolean result = fragmentPos != -1;
        if(result) {
            switch (item.getGroupId()) {
                case 1: //Set as wallpaper
                   if(this.wallpaperSupported)
                       this.ensureStoragePermission();
                    break;
                case 2:
                    break;
                case 3: // Share
                    if(this.shareEnabled) {
                        Intent intent = this.createShareIntent(fragmentPos);
                        if(intent != null)
                            startActivity(intent);
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        }
        else
            result = super.onContextItemSelected(item);
        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.wallpaperSupported)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if(this.shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		// Items are removed after inflation when their feature is off, so the menu offers only
		// actions that the handlers will carry out.
		if(menu != null){
			if(!this.captionsAvailable)
				menu.removeItem(R.id.captions);
			if(!this.wallpaperSupported)
				menu.removeItem(R.id.set_as_wallpaper);
		}
	
		if(this.shareEnabled) {
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null) {
				// The share action is added in code and is always shown in the toolbar.
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		this.unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch(item.getItemId()) {
			case R.id.set_as_wallpaper:
				this.ensureStoragePermission();
				break;
            case R.id.share:
                this.startActivity(createShareIntent(this.pager.getCurrentItem()));
                break;
			case R.id.captions:
				// The toggle animates the current page, then updates the other live pages without
				// animation through the weak references. Pages that are not alive pick up the new
				// state from getItem when they are created.
				this.captionsShown = !captionsShown;

				int currentPosition = this.pager.getCurrentItem();
				this.updatePhotoCaptions(currentPosition, this.captionsShown, true);
	
				for(int i = 0; i < pagerAdapter.getCount(); i++) {
					WeakReference<Fragment> weakRef = pagerAdapter.fragmentRefs.get(i);
					Fragment frag = weakRef != null ? weakRef.get() : null;
					if(i != currentPosition && frag != null)
						((PhotoViewerFragment)frag).showCaptions(this.captionsShown, false);
				}
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
	
		return result;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Only one permission is requested, so only the first result is checked; a denial
                // does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAs(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null)
            outState.putBoolean("CaptionState", this.captionsShown);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null)
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		this.setToolbarTitle(R.string.Gallery37454_activity_title);
		// On recreation the saved toggle wins; a fresh start uses captionsAvailable.
		if(savedInstanceState != null)
			this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		else
			this.captionsShown = captionsAvailable;

        viewerSettings = ViewerSettings.getInstance(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
        // Converts a 16 dp page gap to pixels, for example 32 px at density 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		if(this.restorePosition) {
			final Bundle extras = getIntent().getExtras();
			int index = -1;
			// A missing extra, or -1, leaves the pager on the first page.
			if(extras != null)
				index = extras.getInt("index_position", -1);
			if(index != -1)
				pager.setCurrentItem(index, false);
		}
		AdBanner.loadBanner(this, findViewById(R.id.contentAdLayout), AdIds.CONTENT);
	}

    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        // Swaps each of the two unpinned detail styles for its pinned counterpart; any other style
        // passes through unchanged.
        if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if(resId == R.style.DetailOverrides_UnpinnedNoImage)
            resId = R.style.DetailOverrides_PinnedNoImage;
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	@Override
	protected boolean isParentReachable() {
		// The shared static checker decides whether a parent activity can be reached, using the
		// "material" argument.
		return parentChecker.isParentReachable(this, "material");
	}

    @Override
    protected boolean isDetailActivity() {
        return true;
    }
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}

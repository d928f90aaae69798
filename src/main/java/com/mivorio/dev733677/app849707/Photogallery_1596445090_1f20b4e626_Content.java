/*
 * Shows a swipeable gallery of photos bundled as assets, one fragment per page, with a caption
 * toggle and share and set-as-wallpaper actions in both the options and context menus.
 * PhotoPagerAdapter builds pages from parallel string arrays and keeps weak references to live
 * fragments, so the shared captionsShown flag can be pushed to them; the flag also survives
 * recreation through the saved-instance bundle. Sharing copies the asset into internal storage and
 * hands it out through a FileProvider URI. Setting a wallpaper needs write-storage permission
 * (request code 2). It then either copies the asset to public pictures storage, registers it with
 * MediaStore and opens an attach-data chooser, or streams the asset to WallpaperManager. In that
 * case wallpaperPending and the receiver registered in onCreate and unregistered in onDestroy show
 * a success toast.
 */
package com.mivorio.dev733677.app849707;

import android.Manifest;
import android.app.Dialog;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1596445090_1f20b4e626_Content extends MivorioActivity implements
    ViewPager.OnPageChangeListener {
  /**
   * Static, so one helper serves every instance of this activity; isAdEnabled asks it with the key
   * "none".
   */
  private static MivorioActivity.AdHelper adHelper =
      new MivorioActivity.AdHelper();
  int sessionId = -1;
  PhotoViewPager viewPager;
  PhotoPagerAdapter adapter;
  /**
   * Set to 2 by startSetWallpaper before any permission request, so the rationale dialog's OK
   * button sends the same code that onRequestPermissionsResult checks.
   */
  private int pendingRequestCode;
  /**
   * When true, onCreate opens the pager at the "index_position" intent extra.
   */
  private boolean useIndexPosition = true;
  /**
   * Evaluated once per instance; when false, the wallpaper menu entries are never shown and every
   * wallpaper method returns early.
   */
  private boolean canSetWallpaper = !DeviceRestrictions.isWallpaperDisabled();
  private boolean canShare = true;
  private boolean canShowCaptions = true;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
  /**
   * Set just before a direct WallpaperManager.setStream call so WallpaperSetReceiver treats the
   * next change broadcast as this screen's; cleared on failure or after the toast.
   */
  private boolean wallpaperPending = false;
  /**
   * Field initializers run in order, so this starts equal to canShowCaptions; onCreate and
   * onRestoreInstanceState overwrite it.
   */
  private boolean captionsShown = canShowCaptions;
  /**
   * Built in onCreate and passed to every page fragment the adapter creates; null before that.
   */
  private PhotoViewerOptions viewerOptions = null;

  @Override
  protected final boolean isAdEnabled() {
    return adHelper.isAdEnabled(this, "none");
  }

  @Override
  protected final int getDetailThemeStyle() {
    int theme = super.getDetailThemeStyle();
    // Each unpinned detail theme is swapped for its pinned twin, e.g. unpinned with background
    // image becomes pinned with background image; any other theme passes through unchanged.
    if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
      theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
    else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
      theme = R.style.DetailOverrides_PinnedNoImage;
    return theme;
  }

  @Override
  public final String[] getActivityClasses() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected final String getActivityTitle() {
    return getString(R.string.Photogallery_1596445090_1f20b4e626_activity_title);
  }

  @Override
  protected final void initLayout() {
    setContentView(R.layout.photo_main);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Photogallery_1596445090_1f20b4e626_activity_title);
    // Caption visibility survives recreation under "CaptionState", defaulting to shown. A fresh
    // start uses canShowCaptions.
    if (savedInstanceState != null)
      captionsShown = savedInstanceState.getBoolean("CaptionState", true);
    else
      captionsShown = canShowCaptions;
    viewerOptions = PhotoViewerOptions.from(this);
    // Listens for system wallpaper changes so a success toast can follow setStream; the receiver
    // must be unregistered in onDestroy to match this registration.
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, filter);
    adapter = new PhotoPagerAdapter(getSupportFragmentManager());
    viewPager = (PhotoViewPager) findViewById(R.id.pager);
    // 16 dp converted to pixels for the screen density, e.g. 32 px at a density factor of 2; the
    // cast truncates any fraction.
    int pageMargin =
        (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16,
            getResources().getDisplayMetrics());
    viewPager.setPageMargin(pageMargin);
    viewPager.setAdapter(adapter);
    viewPager.setOnPageChangeListener(this);
    // A missing extra or an index of -1 leaves the pager on its first page; the jump is made
    // without animation.
    if (useIndexPosition) {
      Bundle extras = getIntent().getExtras();
      int currentPosition = -1;
      if (extras != null)
        currentPosition = extras.getInt("index_position", -1);
      if (currentPosition != -1)
        viewPager.setCurrentItem(currentPosition, false);
    }
    LinearLayout contentAdLayout =
        (LinearLayout) findViewById(R.id.contentAdLayout);
    AdBanner.load(this, contentAdLayout, AdSettings.Placement.CONTENT);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public final void refreshAds() {
    super.refreshAds();
    LinearLayout contentAdLayout =
        (LinearLayout) findViewById(R.id.contentAdLayout);
    AdBanner.load(this, contentAdLayout, AdSettings.Placement.CONTENT);
  }

  /**
   * Copies the page's asset into the app's files directory under a millisecond-timestamp name that
   * keeps the asset's extension, then exposes it through the FileProvider authority
   * "<package>.provider" with read permission granted. Returns null when sharing is off, the
   * position has no file, or any step inside the try throws.
   */
  private Intent createShareIntent(int selectedPosition) {
    if (canShare) {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("image/*");
      String picturePath = photoPath(selectedPosition);
      if (picturePath != "") {
        // lastIndexOf finds the final dot and substring keeps it, e.g. gallery_0/sun.png yields
        // ".png".
        int dot = picturePath.lastIndexOf(".");
        String extension = picturePath.substring(dot);
        String filename = System.currentTimeMillis() + extension;
        File file = new File(getFilesDir(), filename);
        try (InputStream inputStream = getAssets().open(picturePath);
            FileOutputStream outputStream = new FileOutputStream(file)) {
          byte buffer[] = new byte[1024];
          int bytesRead = 0;
          // Copies in 1 KB chunks until read returns 0 or -1.
          while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) > 0)
            outputStream.write(buffer, 0, bytesRead);

          Uri contentUri =
              FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.putExtra(Intent.EXTRA_STREAM, contentUri);
          return intent;
        } catch (Exception e) {
          return null;
        }
      }
    }
    return null;
  }

  /**
   * Wraps the share intent in a chooser titled share_using; returns null whenever createShareIntent
   * does.
   */
  private Intent createShareChooser(int selectedPosition) {
    if (canShare) {
      Intent intent = createShareIntent(selectedPosition);
      if (intent != null)
        return Intent.createChooser(intent, getString(R.string.share_using));
    }
    return null;
  }

  /**
   * Maps a page index to its asset path under the gallery folder; an index out of range or an
   * empty array entry yields an empty string, which callers check before opening assets.
   */
  private String photoPath(int idx) {
    String[] files =
        getResources().getStringArray(
            R.array.Photogallery_1596445090_1f20b4e626_photo_files);
    if ((idx >= 0) && (idx < files.length) && !"".equals(files[idx]))
      return "Photogallery_1596445090_1f20b4e626/gallery_0/" + files[idx];
    return "";
  }

  /**
   * instantiateItem returns the fragment already held for that position or creates one. Positions
   * outside the adapter's range are ignored, which covers position + 1 on the last page.
   */
  private void updateFragment(int position, boolean captionState, boolean animate) {
    if (position >= 0 && position < adapter.getCount()) {
      Fragment item =
          (Fragment) adapter.instantiateItem(viewPager, position);
      if (item != null) {
        PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
        photoViewerFragment.showCaption(captionState, animate);
      }
    }
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // While scrolling, both the outgoing page and the incoming page get the current caption state,
    // so neither shows a stale caption.
    updateFragment(position, captionsShown, false);
    updateFragment(position + 1, captionsShown, false);
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
    // Do nothing
  }

  @Override
  public final void onPageSelected(int position) {
    viewPager.d = null;
    updateFragment(position, captionsShown, false);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      if (!canShowCaptions)
        menu.removeItem(R.id.captions);
      if (!canSetWallpaper)
        menu.removeItem(R.id.set_as_wallpaper);
    }
    // Share is added in code rather than from the inflated menu, and is always shown as a toolbar
    // action.
    if (canShare) {
      MenuItem shareItem;
      shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (shareItem != null) {
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareItem.setIcon(R.drawable.ic_share_black_24dp);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case (R.id.captions): {
      // The current page's caption toggles with animation. Every other page still held through its
      // weak reference is updated without animation, and pages already collected are skipped; they
      // pick up captionsShown when recreated.
      captionsShown = !captionsShown;
      int selectedPosition = viewPager.getCurrentItem();
      updateFragment(selectedPosition, captionsShown, true);
      for (int i = 0; i < adapter.getCount(); i++) {
        Fragment fragment = null;
        WeakReference<Fragment> reference = adapter.fragmentRefs.get(i);
        if (reference != null)
          fragment = reference.get();
        PhotoViewerFragment photoViewerFragment =
            (PhotoViewerFragment) fragment;
        if ((i != selectedPosition) && (photoViewerFragment != null))
          photoViewerFragment.showCaption(captionsShown, false);
      }
      return true;
    }
    case R.id.set_as_wallpaper:
      startSetWallpaper();
      return true;

    case R.id.share:
      Intent chooser = createShareChooser(viewPager.getCurrentItem());
      if (chooser != null)
        startActivity(chooser);
      return true;

    default:
      return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Without write-storage permission, it either shows a rationale dialog whose OK requests the
   * permission or requests it directly, both with code 2. The wallpaper is then set in
   * onRequestPermissionsResult once the permission is granted. With permission already held, it
   * sets the current page at once.
   */
  private void startSetWallpaper() {
    pendingRequestCode = 2;
    if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        DialogInterface.OnClickListener buttonListener =
            new DialogInterface.OnClickListener() {
              @Override
              public final void onClick(DialogInterface dialog, int which) {
                // Cancel shares this listener but matches no branch, so declining leaves the
                // wallpaper unchanged.
                if (which == Dialog.BUTTON_POSITIVE)
                  ActivityCompat.requestPermissions(
                      Photogallery_1596445090_1f20b4e626_Content.this,
                      new String[] {
                          Manifest.permission.WRITE_EXTERNAL_STORAGE
                      },
                      pendingRequestCode);
              }
            };

        showPermissionRationale(
            getString(R.string.file_save_permission_request),
            buttonListener);
      }
      else
        ActivityCompat.requestPermissions(
            this,
            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
            2);
    }
    else
      setAssetWallpaper(viewPager.getCurrentItem());
  }

  private void showPermissionRationale(String message,
      DialogInterface.OnClickListener buttonListener) {
    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
    builder.setMessage(message).setPositiveButton(android.R.string.ok, buttonListener)
        .setNegativeButton(android.R.string.cancel, buttonListener).create().show();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      String permissions[], int[] grantResults) {
    // Only the first result is checked because just one permission is requested; an empty array,
    // as from an interrupted request, does nothing.
    if (requestCode == 2) {
      if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        setAssetWallpaper(viewPager.getCurrentItem());
    }
    else
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Items are told apart by group id, 1 for wallpaper and 3 for share, each with item id 0.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View view,
      ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, view, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (canSetWallpaper)
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    if (canShare)
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int selectedPosition = viewPager.getCurrentItem();
    if (selectedPosition != -1) {
      int groupId = item.getGroupId();
      switch (groupId) {
      case 1: {
        if (canSetWallpaper)
          startSetWallpaper();
        return true;
      }
      // onCreateContextMenu here adds nothing to group 2; a selection in that group is consumed
      // with no action.
      case 2:
        return true;
      case 3: {
        if (canShare) {
          Intent intent = createShareChooser(selectedPosition);
          if (intent != null)
            startActivity(intent);
        }
        return true;
      }
      default:
        return super.onContextItemSelected(item);
      }
    }
    return super.onContextItemSelected(item);
  }

  /**
   * On Gingerbread and later, or when WallpaperCompat asks for it, the work goes to the system
   * set-as chooser. Otherwise the asset is streamed straight to WallpaperManager, with a toast on
   * IOException.
   */
  private void setAssetWallpaper(int selectedPosition) {
    if (canSetWallpaper) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.usesSetAsChooser())
        openWallpaperChooser(selectedPosition);
      else {
        String picturePath = photoPath(selectedPosition);
        if (picturePath != "")
          try (InputStream inputStream =
              getResources().getAssets().open(picturePath)) {
            // Set before setStream so the change broadcast that follows is recognised as coming
            // from this screen.
            wallpaperPending = true;
            WallpaperManager.getInstance(this).setStream(inputStream);
          } catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                Toast.LENGTH_LONG).show();
          }
      }
    }
  }

  /**
   * Copies the asset to public pictures storage, finds or creates its MediaStore row and sends
   * ACTION_ATTACH_DATA through a chooser. If no activity handles it, the method falls back to
   * WallpaperCompat's alternate setter, or else streams the asset to WallpaperManager.
   */
  private void openWallpaperChooser(int selectedPosition) {
    if (canSetWallpaper) {
      String picturePath = photoPath(selectedPosition);
      if (picturePath != "") {
        Uri uri = saveToPictures(selectedPosition, canSetWallpaper);
        Uri uriForSetAs = getMediaUri(this, new File(uri.getPath()));
        if (uriForSetAs != null) {
          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(uriForSetAs, "image/*");
          intent.putExtra("mimeType", "image/*");
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
              | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooser =
              Intent.createChooser(intent,
                  getString(R.string.set_as_chooser_title));
          chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          try {
            startActivity(chooser);
          } catch (ActivityNotFoundException anfe) {
            if (WallpaperCompat.hasAlternateSetter())
              WallpaperCompat.openAlternateSetter(this);
            else
              try {
                if (picturePath != "")
                  try (InputStream inputStream =
                      getResources().getAssets().open(picturePath)) {
                    wallpaperPending = true;
                    WallpaperManager.getInstance(this).setStream(inputStream);
                  } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG).show();
                  }
              } catch (NullPointerException e) {
              }
          }
        }
      }
    }
  }

  /**
   * Looks up the image row whose DATA column equals the absolute path and returns its content URI,
   * e.g. id 42 gives EXTERNAL_CONTENT_URI/42. With no row, it inserts one for an existing file and
   * returns the new URI; if the file does not exist it returns null.
   */
  private static Uri getMediaUri(Context context, File file) {
    String path = file.getAbsolutePath();
    Cursor cursor =
        context.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] {MediaStore.Images.Media._ID},
            MediaStore.Images.Media.DATA + "=? ", new String[] {path}, null);

    if ((cursor != null) && cursor.moveToFirst()) {
      int id =
          cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
      // The cursor is closed on both the found and the not-found paths.
      cursor.close();
      Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      return Uri.withAppendedPath(baseUri, String.valueOf(id));
    }
    if (cursor != null)
      cursor.close();
    if (file.exists()) {
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DATA, path);
      return context
          .getContentResolver()
          .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    else
      return null;
  }

  private Uri saveToPictures(int selectedPosition, boolean useWallpaperName) {
    File file = null;
    String picturePath = photoPath(selectedPosition);
    if (picturePath != "") {
      Uri uri = Uri.parse(picturePath);
      if (uri != null) {
        String filename = uri.getLastPathSegment();
        int dot = filename.lastIndexOf(".");
        String extension = filename.substring(dot);
        // With useWallpaperName, the base name becomes "wallpaper" but the extension still comes
        // from the asset, e.g. sun.png is saved as wallpaper.png.
        if (useWallpaperName) {
          if (filename != null && !"".equals(filename)) {
            dot = filename.lastIndexOf(".");
            extension = filename.substring(dot);
            filename = "wallpaper";
          }
          else {
            filename = "wallpaper";
            extension = ".jpg";
          }
        }
        else if (filename == null || "".equals(filename)) {
          filename = "image";
          extension = ".jpg";
        }
        File picturesDirectory;

        // Get the directory for the user's public pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
          picturesDirectory =
              new File(
                  Environment
                      .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                  File.separator + "Samurai Wallpapers");
        else
          picturesDirectory =
              new File(Environment.getExternalStorageDirectory()
                  + File.separator + "Pictures" + File.separator
                  + "Samurai Wallpapers");
        // If the folder cannot be created, opening the output file throws an IOException during
        // the copy, which deletes the file and shows the failure toast.
        if (!picturesDirectory.exists())
          picturesDirectory.mkdirs();
        String savePath = picturesDirectory.getAbsolutePath();
        if (savePath != null)
          savePath = uniqueFilePath(savePath, filename, extension);
        Uri picturesUri = null;
        if (savePath != null) {
          picturesUri = Uri.parse(savePath);
          if (picturesUri != null)
            file = new File(picturesUri.getPath());
        }
        if (file != null)
          try {
            copyAssetToFile(getResources().getAssets().openFd(picturePath),
                file);
            // The scan broadcast asks the media scanner to index the new file; getMediaUri can
            // also insert the row itself if the scan has not run yet.
            Intent refresh =
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, picturesUri);
            sendBroadcast(refresh);
          } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                Toast.LENGTH_LONG).show();
          }
        return picturesUri;
      }
    }
    return null;
  }

  private static String uniqueFilePath(String folder, String name,
      String extension) {
    String newName = name + extension;
    File file = new File(folder, newName);
    int i = 0;
    while (file.exists()) {
      i++;
      newName = name + i + extension;
      file = new File(folder, newName);
    }
    return "file://" + folder + File.separator + newName;
  }

  /**
   * Streams the asset through buffered 8 KB reads until read returns -1. Any IOException is logged
   * and rethrown, and both streams are closed in finally.
   */
  private static void copyAssetToFile(AssetFileDescriptor src, File dst)
      throws IOException {
    InputStream in = null;
    OutputStream out = null;

    byte[] buffer;
    try {
      buffer = new byte[8192];
      in = new BufferedInputStream(src.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(dst));

      while (true) {
        int len = in.read(buffer);
        if (len == -1)
          break;

        out.write(buffer, 0, len);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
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

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Stored under the same key that onCreate and onRestoreInstanceState read.
    if (savedInstanceState != null)
      savedInstanceState.putBoolean("CaptionState", captionsShown);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Read before calling super, so captionsShown already holds the saved value while the base
    // class restores state.
    if (savedInstanceState != null)
      captionsShown = savedInstanceState.getBoolean("CaptionState", true);
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected final boolean usesCustomToolbar() {
    return true;
  }

  @Override
  protected final String getScreenName() {
    return "Photo";
  }

  /**
   * Reacts to every wallpaper change broadcast but shows the toast only while wallpaperPending is
   * set. It then clears the flag, so later changes from elsewhere stay silent.
   */
  final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully,
            Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  /**
   * Page count and contents come from parallel string arrays indexed by position, so titles and
   * captions need at least as many entries as files or getItem throws. fragmentRefs maps positions
   * to weak references of live fragments, letting the activity reach them without keeping them
   * alive.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    Map<Integer, WeakReference<Fragment>> fragmentRefs =
        new HashMap<Integer, WeakReference<Fragment>>();

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public final int getCount() {
      // Read from resources on each call; empty file entries still count as pages.
      return getResources()
          .getStringArray(R.array.Photogallery_1596445090_1f20b4e626_photo_files).length;
    }

    @Override
    public final Fragment getItem(int position) {
      Fragment fragment = null;
      Resources resources = getResources();
      if (resources != null) {
        String[] filenames =
            resources
                .getStringArray(R.array.Photogallery_1596445090_1f20b4e626_photo_files);
        String[] titles = resources
            .getStringArray(R.array.Photogallery_1596445090_1f20b4e626_photo_titles);
        String[] captions = resources
            .getStringArray(R.array.Photogallery_1596445090_1f20b4e626_photo_captions);
        if ((filenames != null) && (titles != null) && (captions != null)) {
          String path =
              "Photogallery_1596445090_1f20b4e626/gallery_0/"
                  + filenames[position];
          fragment =
              PhotoViewerFragment.newInstance(path, titles[position],
                  captions[position], captionsShown, viewerOptions);
        }
      }
      return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position,
        Object object) {
      super.destroyItem(container, position, object);
      // Clearing the reference makes the caption loop skip this position; the map entry itself
      // stays.
      WeakReference<Fragment> ref = fragmentRefs.get(position);
      if (ref != null)
        ref.clear();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
      Object object = super.instantiateItem(container, position);
      if (object != null) {
        PhotoViewerFragment fragment = (PhotoViewerFragment) object;
        // Any older reference for the position is cleared and replaced, so the map holds at most
        // one per position.
        WeakReference<Fragment> ref = fragmentRefs.get(position);
        if (ref != null)
          ref.clear();
        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
      }
      return object;
    }
  }
}

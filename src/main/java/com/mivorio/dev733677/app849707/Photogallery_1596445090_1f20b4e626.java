/*
 * Shows a grid of photo thumbnails read from packaged assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. The adapter builds
 * asset paths from a string array resource and gets drawables from the shared thumbnail cache,
 * while the activity sizes the square cells from the display and acts as the adapter's click
 * listener. A wallpaper request first checks storage permission. It then either streams the asset
 * straight to WallpaperManager, or copies it into the public Pictures folder, registers it with
 * MediaStore and hands it to a "set as" chooser. A receiver registered in onCreate and
 * unregistered in onDestroy shows a toast after a direct set.
 */
package com.mivorio.dev733677.app849707;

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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Photogallery_1596445090_1f20b4e626 extends MivorioActivity implements PhotoClickListener {

	/**
	 * Computed once at class load and shared by every holder and the activity, so the menu entries
	 * and the handlers that act on them agree.
	 */
	private static boolean canSetWallpaper = !DeviceRestrictions.isWallpaperDisabled();
	private static boolean canShare = true;

	public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener, View.OnCreateContextMenuListener {

			/**
			 * Stays null if the inflated layout has no thumbnail view; binding and sizing both
			 * check for that.
			 */
			ImageView thumbnail = null;
			private PhotoClickListener clickListener;

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// The adapter position can be RecyclerView.NO_POSITION (-1) while the item is
					// being removed or the layout is pending, and it is passed on unchanged.
					int position = getAdapterPosition();
					clickListener.openPhotoDetail(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// Each menu entry's item id carries the adapter position, and its group id picks
				// the action (1 for wallpaper, 3 for share); onContextItemSelected decodes both.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}

			public PhotoViewHolder(View itemView, int itemSize, PhotoClickListener clickListener) {
				super(itemView);
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);
				// With both actions disabled no listener is set, so a long press opens no empty
				// menu.
				if (canSetWallpaper || canShare) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Makes each cell a square of itemSize pixels, the column width that the
					// activity derives from the display.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
				}
			}
		}

		private final LayoutInflater inflater;
		/**
		 * Positions into this array are also used to index the photo_files array in getPhotoPath,
		 * so the two arrays must list the same photos in the same order.
		 */
		String[] photoFiles;
		Resources resources;
		int fileArrayId = R.array.Photogallery_1596445090_1f20b4e626_photo_index_files;
		private ThumbnailCache bitmapCache = null;
		private PhotoClickListener clickListener;
		private int itemSize;

		@Override
		public final void onBindViewHolder(PhotoViewHolder holder, int position) {
			if (holder != null && holder.thumbnail != null) {
				// The tag records which path the view is waiting for. On a cache hit the drawable
				// is shown at once and the tag cleared; otherwise the view keeps the path as its
				// tag and no image is set here.
				String path = "Photogallery_1596445090_1f20b4e626/gallery_0/"+photoFiles[position];
				ThumbnailLoadTask task = new ThumbnailLoadTask(holder.thumbnail, path);
				holder.thumbnail.setTag(path);
				BitmapDrawable drawable = bitmapCache.loadDrawable(path, task);
				if (drawable != null) {
					holder.thumbnail.setImageDrawable(drawable);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry,
					parent, false);

			return new PhotoViewHolder(view, itemSize, clickListener);
		}

		public PhotoAdapter(Context context, int itemSize, PhotoClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			bitmapCache = ThumbnailCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(fileArrayId);
			this.itemSize = itemSize;
			this.clickListener = clickListener;
		}
	}

	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;

	private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

	@Override
	protected final boolean isAdEnabled() {
		return adHelper.isAdEnabled(this, "none");
	}

	/**
	 * -1 marks "not yet fetched"; onCreate fills it from AppSession once.
	 */
	int sessionId = -1;

	private int lastPosition = -1;
	/**
	 * Set true only just before a direct WallpaperManager.setStream call, so the receiver toasts
	 * for those changes and not for changes made through the chooser.
	 */
	private boolean wallpaperPending = false;

	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * 1 selects the grid with spacing decoration; 0 or any other value gives a single-column list.
	 */
	private int layoutType = 1;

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
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered for each instance; onDestroy unregisters it, and the two calls must stay
		// paired.
		registerReceiver(wallpaperReceiver, filter);

		if (sessionId == -1) {
			sessionId = AppSession.getId(this);
		}
		setToolbarTitle(R.string.Photogallery_1596445090_1f20b4e626_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = mWindowManager.getDefaultDisplay();

			// Worked example: a 1080x1920 portrait display gives min(360, 640) = 360, then
			// 1080/360 = 3 columns of 360. A 1920x1080 landscape display gives 360, then 1920/360
			// = 5, which the next check raises to 6, and a final width of 320.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / columnWidth;

			// Integer division rounds down, so one column is added whenever the width is not an
			// exact multiple. The width is then recomputed so the columns fill the screen exactly.
			if (columnCount < (double) display.getWidth() / columnWidth) {
				columnCount++;
			}

			columnWidth = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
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
			adapter = new PhotoAdapter(this, columnWidth, this);

			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}
		// Loads the content banner; refreshAds repeats this same call after the base refresh.
		AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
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
	public final void refreshAds() {
		super.refreshAds();
		AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// An id of -1 is the NO_POSITION a holder may have put into the menu; such items go to the
		// base handler.
		if (item.getItemId() != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (canSetWallpaper) {
						// The code and position are saved because the permission answer arrives
						// later in onRequestPermissionsResult, which must act on the same photo.
						pendingRequestCode = REQUEST_PERMISSION_SET_WALLPAPER;
						pendingItemId = item.getItemId();
						if (ContextCompat.checkSelfPermission(this,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// Both dialog buttons share this listener; only the positive
								// button goes on to request the permission.
								final DialogInterface.OnClickListener requestListener =
										new DialogInterface.OnClickListener() {
											@Override
											public final void onClick(DialogInterface dialog
														  , int button) {
												if (button == DialogInterface.BUTTON_POSITIVE) {
													ActivityCompat.requestPermissions
															(Photogallery_1596445090_1f20b4e626.this,
																new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
																pendingRequestCode);
												}
											}
										};

								String rationale =
											getString(R.string.file_save_permission_request);
								AlertDialog permissionDialog =
											new AlertDialog.Builder(this)
											.setMessage(rationale)
											.setPositiveButton(android.R.string.ok, requestListener)
											.setNegativeButton(android.R.string.cancel, requestListener)
											.create();
								permissionDialog.show();
							}
							else {
								ActivityCompat.requestPermissions(this,
										new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
										REQUEST_PERMISSION_SET_WALLPAPER);
							}
						}
						else {
							// Permission is already held, so the wallpaper is applied without a
							// round trip.
							applyWallpaper(pendingItemId);
						}
					}
					break;
				case 2:
					break;
				case 3:
					if (canShare) {
						Intent intent = null;
						if (canShare) {
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");
							String path = getPhotoPath(item.getItemId());
							// getPhotoPath returns an empty string for an empty file name entry;
							// sharing is then skipped.
							if (path != "") {
								// Builds a content URI for the app's asset provider with the asset
								// path appended, so the receiving app reads the photo straight
								// from the package.
								intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev733677.app849707.provider.FileAssetProvider/" + path));
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							}
							else {
								intent = null;
							}
						}

						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	private static final int REQUEST_PERMISSION_SET_WALLPAPER = 2;
	int pendingRequestCode;
	private int pendingItemId;

	@Override
	public void onRequestPermissionsResult(int requestCode,
				String permissions[],
				int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSION_SET_WALLPAPER:
				// The result arrays can be empty if the request was interrupted. Only the first
				// entry is checked because only one permission is requested.
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pendingItemId);
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Example: an entry of "c.jpg" gives "Photogallery_1596445090_1f20b4e626/gallery_0/c.jpg", and
	 * an empty entry gives "". A position outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int position) {
		String[] fileNames = getResources().getStringArray(R.array.Photogallery_1596445090_1f20b4e626_photo_files);

		String path = "";
		if (!"".equals(fileNames[position])) {
			path = "Photogallery_1596445090_1f20b4e626/gallery_0/"+fileNames[position];
		}

		return path;
	}

	private void applyWallpaper(int position) {
		if (canSetWallpaper) {
			// Streams the asset directly only below GINGERBREAD when WallpaperCompat reports no
			// "set as" chooser; all other cases go through openWallpaperChooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.usesSetAsChooser()) {
				String path = getPhotoPath(position);
				if (path != "") {
					try (InputStream inputStream = getResources().getAssets().open(path)) {
						// The flag is raised before setStream so that the change broadcast finds
						// it set; the try-with-resources block closes the asset stream afterwards.
						wallpaperPending = true;
						WallpaperManager manager = WallpaperManager.getInstance(this);
						manager.setStream(inputStream);
					}
					catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return;
			}
			openWallpaperChooser(position);
		}
	}

	private void openWallpaperChooser(int position) {
		if (canSetWallpaper) {
			Intent set = null;
			String photoPath = getPhotoPath(position);
			if (photoPath != "") {
				// Copies the photo into Pictures under a "wallpaper" name, then turns the
				// resulting file path into a MediaStore content URI that other apps can open.
				Uri uri = saveToPictures(position, canSetWallpaper);
				uri = getMediaUri(this, new File(uri.getPath()));
				if (uri != null) {
					set = new Intent(Intent.ACTION_ATTACH_DATA);
					set.setDataAndType(uri, "image/*");
					set.putExtra("mimeType", "image/*");
					set.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(set, getString(R.string.set_as_chooser_title));
					// The chooser is started with FLAG_ACTIVITY_NEW_TASK, and both read and write
					// grants travel on the wrapped intent.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(chooser);
						return;
					}
					catch (ActivityNotFoundException e) {
						// The fallbacks run in this order: the alternate setter if one exists,
						// then a direct stream of the asset to WallpaperManager.
						if (WallpaperCompat.hasAlternateSetter()) {
							WallpaperCompat.openAlternateSetter(this);
							return;
						}
						try {
							if (photoPath != "") {
								try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
									wallpaperPending = true;
									WallpaperManager manager = WallpaperManager.getInstance(this);
									manager.setStream(inputStream);
								}
								catch (IOException e1) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						}
						catch (NullPointerException ne) {
							// ignored
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up the MediaStore row whose DATA column equals the absolute path. An existing row with
	 * _ID 42 yields EXTERNAL_CONTENT_URI/42. With no row and an existing file, a new row is
	 * inserted and its URI returned; with no file, null is returned.
	 */
	private static Uri getMediaUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media._ID},
					MediaStore.Images.Media.DATA + "=? ",
					new String[]{ filePath }, null);

		// The cursor is closed on both branches before returning.
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			return Uri.withAppendedPath(baseUri, "" + id);
		}
		else {
			if (cursor != null) {
				cursor.close();
			}
			// A missing file, for example one deleted after a failed copy, gives null, and the
			// chooser is then not opened.
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);

				return context.getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			else {
				return null;
			}
		}
	}

	/**
	 * With useWallpaperName true the copy is named "wallpaper" plus the source extension. Otherwise
	 * the whole source file name is used as the prefix.
	 */
	private Uri saveToPictures(int position, boolean useWallpaperName) {
		String photoPath = getPhotoPath(position);
		Uri originUri = null;
		if (photoPath != "") {
			originUri = Uri.parse(photoPath);
		}
		Uri fileUri = null;

		if (originUri != null) {
			File imageFile = null;
			String prefix;
			// The last path segment is the bare file name, e.g. "c.jpg", and the suffix taken from
			// its last dot is ".jpg".
			String filename = originUri.getLastPathSegment();
			String suffix = filename.substring(filename.lastIndexOf("."));
			if (!useWallpaperName) {
				prefix = (filename != null && !"".equals(filename)) ? filename : "image";
				suffix = (filename != null && !"".equals(filename)) ? suffix : ".jpg";
			}
			else {
				prefix = "wallpaper";
				suffix = (filename != null && !"".equals(filename)) ? filename.substring(filename.lastIndexOf(".")) : ".jpg";
			}

			// The target folder sits under the public Pictures directory, with a fallback path
			// built from the storage root on releases before FROYO.
			File appDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ?
						new File(Environment.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_PICTURES), File.separator+"Samurai Wallpapers") :
						new File(Environment.getExternalStorageDirectory() + File.separator +
									"Pictures" + File.separator + "Samurai Wallpapers");

			if (!appDir.exists()) {
				appDir.mkdirs();
			}

			filename = appDir.getAbsolutePath();
			filename = filename != null ? uniqueFilePath(filename, prefix, suffix) : null;
			fileUri = filename != null ? Uri.parse(filename) : null;
			imageFile = fileUri != null ? new File(fileUri.getPath()) : null;

			if (imageFile != null) {
				try {
					// AssetManager.openFd works only for assets stored uncompressed in the
					// package. A compressed asset raises an IOException, which is logged and shown
					// here. Any partial copy is removed, so the caller finds no file to hand on.
					copyAssetToFile(getResources().getAssets().openFd(photoPath), imageFile);
					// Asks the media scanner to index the new file so gallery apps can see it.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
				}
				catch (IOException e) {
					e.printStackTrace();
					imageFile.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}

		return fileUri;
	}

	private static String uniqueFilePath(String dirname, String prefix, String suffix) {
		int count = 0;
		String filename = prefix+suffix;
		File file = new File(dirname, filename);
		while (file.exists()) {
			filename = prefix+(++count)+suffix;
			file = new File(dirname, filename);
		}
		return "file://"+dirname+File.separator+filename;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. Both streams are closed in the finally block,
	 * and any IOException is printed and then rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));
			int count;

			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e2) {
				e2.printStackTrace();
				throw e2;
			}
		}
	}

	@Override
	public final void openPhotoDetail(int position) {
		// The detail activity is looked up by name at run time; if the class is absent, the tap
		// does nothing.
		Class photoDetail;
		try {
			photoDetail = Class.forName("com.mivorio.dev733677.app849707.Photogallery_1596445090_1f20b4e626_Content");
		}
		catch (ClassNotFoundException e) {
			return;
		}

		Intent detailIntent = new Intent(this, photoDetail);
		// CLEAR_TOP reuses an existing detail screen in the task, and "index_position" tells it
		// which photo to show.
		detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		detailIntent.putExtra("index_position", position);
		ActivityStarter.start(this, detailIntent);
	}

	@Override
	protected final boolean usesCustomToolbar() {
		return false;
	}

	@Override
	protected final String getScreenName() {
		// A fixed screen name, independent of the title resource.
		return "Photo Index";
	}
}

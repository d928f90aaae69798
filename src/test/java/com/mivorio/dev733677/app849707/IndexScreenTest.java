/*
 * Robolectric tests of the index screen, launched through the package's launch intent as the
 * launcher would. Each test starts from that grid and checks one path. The paths are the title,
 * theme and wallpaper receiver, and the grid's columns, thumbnail size, colour and spacing. Others
 * are thumbnail loading and caching, a tap into the detail screen, sharing through the asset
 * provider, setting a wallpaper with and without the storage permission, and the content ad with
 * the session id.
 */
package com.mivorio.dev733677.app849707;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.mivorio.dev733677.app849707.UserActions.GALLERY;
import static com.mivorio.dev733677.app849707.UserActions.acceptStorageRationale;
import static com.mivorio.dev733677.app849707.UserActions.asset;
import static com.mivorio.dev733677.app849707.UserActions.idle;
import static com.mivorio.dev733677.app849707.UserActions.longPressAndChoose;
import static com.mivorio.dev733677.app849707.UserActions.read;
import static com.mivorio.dev733677.app849707.UserActions.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class IndexScreenTest {
  /**
   * Authority URI of FileAssetProvider; each asset's URI is this prefix followed by the asset
   * path.
   */
  private static final String ASSET_PROVIDER =
      "content://com.mivorio.dev733677.app849707.provider.FileAssetProvider/";

  private final Application app = RuntimeEnvironment.getApplication();
  private Photogallery_1596445090_1f20b4e626 index;
  private RecyclerView grid;

  @Before
  public void startFromTheLauncher() {
    // Also checks that the manifest's launcher entry points at the index activity.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(Photogallery_1596445090_1f20b4e626.class.getName(), launch.getComponent().getClassName());
    index = Robolectric.buildActivity(Photogallery_1596445090_1f20b4e626.class, launch).setup().get();
    grid = index.findViewById(R.id.recycler);
  }

  private ImageView thumbnail(int position) {
    return grid.getChildAt(position).findViewById(R.id.thumbnail);
  }

  @Test
  public void launcherOpensTheIndexWithItsTitleThemeAndWallpaperReceiver() {
    assertEquals("Photo Gallery", index.getSupportActionBar().getTitle().toString());
    assertEquals(R.style.DetailOverrides_UnpinnedNoImage, index.getThemeResId());
    // A receiver for WALLPAPER_CHANGED must be registered once the index is set up.
    assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_WALLPAPER_CHANGED)).isEmpty());
  }

  @Test
  public void gridShowsEachPhotoAsASquareThumbnailInThreeColumns() throws Exception {
    // A 360 dp portrait width gives three columns, and all three photos are laid out as children.
    assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    assertEquals(3, grid.getChildCount());
    // Thumbnails decode on the thread pool, so the test waits until all three views have
    // drawables.
    waitUntil(() -> thumbnail(0).getDrawable() != null && thumbnail(1).getDrawable() != null
        && thumbnail(2).getDrawable() != null);
    // Expected RGB of each photo's centre pixel, in the order red, green, blue.
    int[] colours = {0xC62828, 0x2E7D32, 0x1565C0};
    for (int i = 0; i < 3; i++) {
      // 360 px at density 3 is 120 dp: a 360 dp width split into three square columns.
      assertEquals(360, thumbnail(i).getLayoutParams().width);
      assertEquals(360, thumbnail(i).getLayoutParams().height);
      Bitmap photo = ((BitmapDrawable) thumbnail(i).getDrawable()).getBitmap();
      int pixel = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
      // Compares blue, green and red one byte at a time (shifts 0, 8 and 16), each within 8, to
      // allow for JPEG compression loss.
      for (int shift = 0; shift <= 16; shift += 8) {
        assertEquals(colours[i] >> shift & 0xFF, pixel >> shift & 0xFF, 8);
      }
    }
    Rect offsets = new Rect();
    // The first decoration gives 6 px on each side, so neighbours stand 12 px apart, which is 4 dp
    // at density 3.
    grid.getItemDecorationAt(0).getItemOffsets(offsets, grid.getChildAt(0), grid, new RecyclerView.State());
    assertEquals(new Rect(6, 6, 6, 6), offsets);
  }

  @Test
  @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
  public void aWidthThatThirdsDoNotFillGetsOneColumnMore() {
    assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    assertEquals(320, thumbnail(0).getLayoutParams().width);
  }

  @Test
  public void aThumbnailGoesOnlyToTheViewStillWaitingForItAndIsThenCached() throws Exception {
    String path = GALLERY + "photo2.jpg";
    // A view tagged with another path stands for a recycled view that now waits for photo1.
    ImageView recycled = new ImageView(index);
    recycled.setTag(GALLERY + "photo1.jpg");
    ThumbnailLoadTask task = new ThumbnailLoadTask(recycled, path);
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    // The decode finished, but the tag mismatch kept it off the view.
    assertNull(recycled.getDrawable());

    ThumbnailLoadTask second = new ThumbnailLoadTask(new ImageView(index), path);
    // The drawable was cached anyway, so this load is a hit, and the second task is never started
    // and stays PENDING.
    assertNotNull(ThumbnailCache.getInstance(index).loadDrawable(path, second));
    assertEquals(AsyncTask.Status.PENDING, second.getStatus());
  }

  @Test
  public void tapOpensTheDetailScreenAtThatPhoto() {
    // Tapping child 1 starts the detail activity with index_position 1.
    grid.getChildAt(1).performClick();
    Intent detail = shadowOf(index).getNextStartedActivity();
    assertEquals(Photogallery_1596445090_1f20b4e626_Content.class.getName(), detail.getComponent().getClassName());
    assertEquals(1, detail.getIntExtra("index_position", -1));
  }

  @Test
  public void shareHandsTheAssetOnThroughTheAssetProvider() throws Exception {
    // Share on child 2 yields a chooser wrapping an ACTION_SEND intent of type image/jpeg.
    longPressAndChoose(grid.getChildAt(2), "Share");
    Intent chooser = shadowOf(index).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The stream is the asset provider's prefix plus the path of photo3.jpg. The provider reports
    // its type and serves the same bytes as the asset.
    assertEquals(ASSET_PROVIDER + GALLERY + "photo3.jpg", stream.toString());
    assertEquals("image/jpeg", app.getContentResolver().getType(stream));
    assertArrayEquals(asset("photo3.jpg"), read(app.getContentResolver().openInputStream(stream)));
  }

  @Test(expected = FileNotFoundException.class)
  public void assetProviderRefusesAPathWithNoAsset() throws Exception {
    // A path with no asset makes openInputStream throw FileNotFoundException, which this test
    // expects.
    app.getContentResolver().openInputStream(Uri.parse(ASSET_PROVIDER + GALLERY + "missing.jpg"));
  }

  @Test
  public void setAsWallpaperCopiesThePhotoIndexesItAndOffersIt() throws Exception {
    shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
    longPressAndChoose(grid.getChildAt(0), "Set as wallpaper");
    File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Samurai Wallpapers/wallpaper.jpg");
    // The copy lands in the pictures folder as wallpaper.jpg and matches photo1.jpg byte for byte.
    assertArrayEquals(asset("photo1.jpg"), Files.readAllBytes(copy.toPath()));
    // The copy is also inserted into MediaStore with its absolute path as DATA, and the attach
    // intent points at a MediaStore image URI.
    assertEquals(copy.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
        .getContentValues().getAsString(MediaStore.Images.Media.DATA));
    Intent chooser = shadowOf(index).getNextStartedActivity();
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
  }

  @Test
  public void withoutPermissionTheRationaleAsksAndAGrantGoesOn() {
    // With the rationale forced and accepted, the shadow records a request with code 2 and starts
    // the system's permission activity.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
    longPressAndChoose(grid.getChildAt(0), "Set as wallpaper");
    acceptStorageRationale();
    assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(index).getNextStartedActivity().getAction());

    // Granting and then calling the callback resumes the flow, which ends in a chooser.
    shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
    index.onRequestPermissionsResult(2, new String[] {WRITE_EXTERNAL_STORAGE},
        new int[] {PackageManager.PERMISSION_GRANTED});
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(index).getNextStartedActivity().getAction());
  }

  @Test
  public void contentAdLoadsAndReloadsAndTheSessionIdStays() {
    LinearLayout ad = index.findViewById(R.id.contentAdLayout);
    // The ad container holds exactly one child, and refreshAds swaps in a new one instead of
    // adding a second.
    assertEquals(1, ad.getChildCount());
    Object first = ad.getChildAt(0);
    index.refreshAds();
    assertEquals(1, ad.getChildCount());
    assertNotSame(first, ad.getChildAt(0));
    assertFalse(index.isAdEnabled());

    // A second index in the same process sees the same sessionId, which was set once and is never
    // -1.
    Photogallery_1596445090_1f20b4e626 again =
        Robolectric.buildActivity(Photogallery_1596445090_1f20b4e626.class).setup().get();
    assertTrue(index.sessionId != -1);
    assertEquals(index.sessionId, again.sessionId);
  }
}

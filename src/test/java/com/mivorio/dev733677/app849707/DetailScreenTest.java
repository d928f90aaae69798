/*
 * Robolectric tests of the detail screen. Each test starts it with an index_position extra, as a
 * tap on the grid does. open builds and sets up the activity, then idles so the pager's pages
 * exist; page reaches a page's view through the adapter's fragment references. The tests cover the
 * first page and its caption, the captions toggle across live pages and across recreation, and
 * sharing through the file provider. They also cover the photo's context menu, the wallpaper copy
 * and its fallback, and the storage permission flow with request code 2.
 */
package com.mivorio.dev733677.app849707;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.mivorio.dev733677.app849707.UserActions.acceptStorageRationale;
import static com.mivorio.dev733677.app849707.UserActions.asset;
import static com.mivorio.dev733677.app849707.UserActions.idle;
import static com.mivorio.dev733677.app849707.UserActions.longPressAndChoose;
import static com.mivorio.dev733677.app849707.UserActions.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class DetailScreenTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Kept in a field so a test can recreate the activity and then read the new instance.
   */
  private ActivityController<Photogallery_1596445090_1f20b4e626_Content> controller;

  private Photogallery_1596445090_1f20b4e626_Content open(int position) {
    controller = Robolectric.buildActivity(Photogallery_1596445090_1f20b4e626_Content.class,
        new Intent(app, Photogallery_1596445090_1f20b4e626_Content.class).putExtra("index_position", position)).setup();
    // UserActions.idle lets queued work such as fragment setup finish before the screen is
    // returned.
    idle();
    return controller.get();
  }

  private static View page(Photogallery_1596445090_1f20b4e626_Content detail, int position) {
    // fragmentRefs holds one reference per position, and get() dereferences it. Only pages the
    // adapter still holds can be read this way.
    return detail.adapter.fragmentRefs.get(position).get().getView();
  }

  private static File wallpaperCopy(String name) {
    // Folder in the public pictures directory where the wallpaper action writes its copies.
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Samurai Wallpapers/" + name);
  }

  @Test
  public void opensAtThePhotoAskedForWithItsTitleAndCaption() {
    Photogallery_1596445090_1f20b4e626_Content detail = open(2);
    assertEquals(2, detail.viewPager.getCurrentItem());
    // At density 3, a 48 px margin between pages is 16 dp.
    assertEquals(48, detail.viewPager.getPageMargin());
    // The detail screen uses the pinned theme, not the base class's default.
    assertEquals(R.style.DetailOverrides_PinnedNoImage, detail.getThemeResId());
    assertEquals("Photo Gallery", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
    View page = page(detail, 2);
    // A non-null drawable shows that the asset for position 2 was decoded.
    assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
    assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
    assertEquals("A plain blue placeholder photo", ((TextView) page.findViewById(R.id.caption)).getText().toString());
  }

  @Test
  public void captionsItemHidesAndShowsTheCaptionsOfTheLivePages() {
    Photogallery_1596445090_1f20b4e626_Content detail = open(1);
    // One click hides the caption on every live page. The current page fades, and its neighbours 0
    // and 2 change as well.
    shadowOf(detail).clickMenuItem(R.id.captions);
    View current = page(detail, 1).findViewById(R.id.caption);
    assertEquals(View.GONE, current.getVisibility());
    // Only the current page is animated, so its caption carries an animation.
    assertNotNull(current.getAnimation());
    assertEquals(View.GONE, page(detail, 0).findViewById(R.id.caption).getVisibility());
    assertEquals(View.GONE, page(detail, 2).findViewById(R.id.caption).getVisibility());

    // A second click shows the captions again, on the same caption view objects.
    shadowOf(detail).clickMenuItem(R.id.captions);
    assertEquals(View.VISIBLE, current.getVisibility());
    assertEquals(View.VISIBLE, page(detail, 2).findViewById(R.id.caption).getVisibility());
  }

  @Test
  public void hiddenCaptionsStayHiddenWhenTheScreenIsRecreated() {
    // The hidden state must survive recreation rather than fall back to shown.
    shadowOf(open(0)).clickMenuItem(R.id.captions);
    controller.recreate();
    idle();
    assertEquals(View.GONE, page(controller.get(), 0).findViewById(R.id.caption).getVisibility());
  }

  @Test
  public void shareItemHandsACopyOnThroughTheFileProvider() throws Exception {
    Photogallery_1596445090_1f20b4e626_Content detail = open(0);
    // The share item is in the toolbar's menu and carries an icon.
    MenuItem share = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.share);
    assertNotNull(share.getIcon());
    shadowOf(detail).clickMenuItem(R.id.share);
    // The started activity is a chooser, with the ACTION_SEND intent wrapped in EXTRA_INTENT.
    Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    // The inner intent must carry the read grant, so the chosen app can open the provider URI.
    assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The authority is the package name plus .provider, which differs from the asset provider the
    // index uses.
    assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
    // The copy's name is digits followed by .jpg, and the file exists in the app's files
    // directory. Its bytes read through the resolver must equal the original asset.
    assertTrue(stream.getLastPathSegment().matches("\\d+\\.jpg"));
    assertTrue(new File(detail.getFilesDir(), stream.getLastPathSegment()).exists());
    assertArrayEquals(asset("photo1.jpg"), read(app.getContentResolver().openInputStream(stream)));
  }

  @Test
  public void longPressOnThePhotoOpensTheContextMenuWhoseItemsAct() {
    Photogallery_1596445090_1f20b4e626_Content detail = open(1);
    longPressAndChoose(page(detail, 1).findViewById(R.id.photo), "Set as wallpaper");
    // Without the permission, choosing the wallpaper item leads to a storage request with code 2.
    assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
  }

  @Test
  public void setAsWallpaperCopiesUnderAFreeNameAndOffersTheCopy() throws Exception {
    // The permission is granted up front, so the copy is written at once.
    shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
    Photogallery_1596445090_1f20b4e626_Content detail = open(2);
    shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
    // Positions count from 0, so position 2 copies photo3.jpg, under the name wallpaper.jpg.
    assertArrayEquals(asset("photo3.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
    Intent attach = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertEquals("image/*", attach.getType());

    // On a second copy, wallpaper.jpg is taken, so the next free name, wallpaper1.jpg, is used.
    shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
    assertTrue(wallpaperCopy("wallpaper1.jpg").exists());
  }

  @Test
  public void withNoTakerTheStreamIsSetAndOnlyThatChangeIsToasted() {
    shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
    // checkActivities makes startActivity fail when no activity resolves the intent, so the set-as
    // chooser has no taker.
    shadowOf(app).checkActivities(true);
    Photogallery_1596445090_1f20b4e626_Content detail = open(0);
    shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
    // Nothing is started; instead the photo is set as the system wallpaper bitmap.
    assertNull(shadowOf(detail).getNextStartedActivity());
    assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

    // The first WALLPAPER_CHANGED broadcast shows the success toast, and a second broadcast adds
    // none, so exactly one toast is shown in all.
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    idle();
    assertEquals(detail.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    idle();
    assertEquals(1, ShadowToast.shownToastCount());
  }

  @Test
  public void theRationaleAsksAndOnlyAGrantGoesOn() {
    // Forces the rationale path to come before the permission request.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
    Photogallery_1596445090_1f20b4e626_Content detail = open(0);
    shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
    // After acceptStorageRationale confirms the dialog, the request goes out with code 2.
    acceptStorageRationale();
    assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
    // Takes the permission activity off the recorded starts, so later checks see only what starts
    // afterwards.
    shadowOf(detail).getNextStartedActivity();

    String[] asked = {WRITE_EXTERNAL_STORAGE};
    // A denial and an empty result array, as from a request cancelled before any answer, must both
    // start nothing.
    detail.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_DENIED});
    detail.onRequestPermissionsResult(2, asked, new int[0]);
    assertNull(shadowOf(detail).getNextStartedActivity());

    // The grant is recorded first, so the app's permission state agrees with the result passed in.
    shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
    detail.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_GRANTED});
    // Only after a grant does the flow go on, ending in a chooser.
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
  }
}

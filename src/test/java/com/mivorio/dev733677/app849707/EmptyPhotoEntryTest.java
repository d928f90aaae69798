/*
 * Runs both screens with a Resources shadow that blanks the second entry of the photo file list.
 * It then checks that share and set-as-wallpaper on that entry start no activity and create no
 * wallpaper folder. The shadow calls the real getStringArray through a reflector, so every other
 * array and entry keeps its resource value.
 */
package com.mivorio.dev733677.app849707;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.mivorio.dev733677.app849707.UserActions.idle;
import static com.mivorio.dev733677.app849707.UserActions.longPressAndChoose;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** The second entry of ..._photo_files left empty, as a mistake in the resources would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi", shadows = EmptyPhotoEntryTest.SecondPhotoEntryEmpty.class)
public class EmptyPhotoEntryTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void shareAndWallpaperOfAnEmptyEntryStartNothingOnEitherScreen() {
    // The permission is granted, so a missing start comes from the blank entry, not from a
    // permission request.
    shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
    Photogallery_1596445090_1f20b4e626 index =
        Robolectric.buildActivity(Photogallery_1596445090_1f20b4e626.class).setup().get();
    RecyclerView grid = index.findViewById(R.id.recycler);
    // Child 1 is the blank entry, and both context menu actions are tried on it.
    longPressAndChoose(grid.getChildAt(1), "Share");
    longPressAndChoose(grid.getChildAt(1), "Set as wallpaper");
    // Neither action started any activity on the index.
    assertNull(shadowOf(index).getNextStartedActivity());

    Photogallery_1596445090_1f20b4e626_Content detail = Robolectric.buildActivity(
        Photogallery_1596445090_1f20b4e626_Content.class,
        new Intent(app, Photogallery_1596445090_1f20b4e626_Content.class).putExtra("index_position", 1)).setup().get();
    // Idle first, so the pager's pages exist before the menu items are clicked.
    idle();
    shadowOf(detail).clickMenuItem(R.id.share);
    shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
    assertNull(shadowOf(detail).getNextStartedActivity());
    // The wallpaper folder does not exist, so the blank entry stopped the flow before any
    // directory was made.
    assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Samurai Wallpapers").exists());
  }

  @Implements(Resources.class)
  public static class SecondPhotoEntryEmpty extends ShadowResources {
    @RealObject private Resources resources;

    @Implementation
    protected String[] getStringArray(int id) {
      // The @Direct reflector call reaches the real Resources method; calling
      // resources.getStringArray here would re-enter this shadow and recurse.
      String[] values = reflector(ResourcesReflector.class, resources).getStringArray(id);
      // Only the photo file array is changed; arrays with other ids pass through untouched.
      if (id == R.array.Photogallery_1596445090_1f20b4e626_photo_files) {
        values[1] = new String(new char[0]);
      }
      return values;
    }
  }

  @ForType(Resources.class)
  interface ResourcesReflector {
    @Direct
    String[] getStringArray(int id);
  }
}

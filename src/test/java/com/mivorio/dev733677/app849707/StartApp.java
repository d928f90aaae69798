/*
 * Starts the app's launcher activity under Robolectric, then walks the thumbnails that its
 * recycler has laid out. For each thumbnail it waits through UserActions.waitUntil until a
 * drawable is set, then prints the photo's pixel size, its centre colour and the size the layout
 * gives it.
 */
package com.mivorio.dev733677.app849707;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The host's part of a start: takes the launcher activity from the manifest, starts it on a
 * 1080x1920 phone and prints what the screen shows. Not part of the test run; the README's start
 * command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class StartApp {
  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Resolves the manifest's main launcher activity; with none declared this is null and the next
    // line throws.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() drives the activity through create, start, resume and visible, so the layout is
    // inflated before the recycler is read.
    Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
    System.out.println("Started " + launcher.getSimpleName() + ", titled \"" + screen.getTitle() + "\"");
    RecyclerView grid = screen.findViewById(R.id.recycler);
    // Only rows the RecyclerView has laid out count as children, so entries beyond the screen are
    // not printed.
    for (int i = 0; i < grid.getChildCount(); i++) {
      ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
      // Thumbnails are set later than setup, so each one is awaited; this fails after about five
      // seconds.
      UserActions.waitUntil(() -> thumbnail.getDrawable() != null);
      Bitmap photo = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
      // The mask drops alpha from the centre pixel: 0xFF336699 prints #336699, and a 200x100 photo
      // is sampled at (100, 50).
      System.out.printf("  entry %d: %dx%d photo of colour #%06X, shown %dx%d%n", i, photo.getWidth(),
          photo.getHeight(), photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2) & 0xFFFFFF,
          thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
    }
  }
}

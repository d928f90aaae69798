/*
 * Drives the Robolectric main looper and reads dialogs back for the tests. idle runs queued
 * main-thread work, and waitUntil repeats it until a condition holds. longPressAndChoose and
 * acceptStorageRationale act on the latest dialog shown, so they must follow the action that opens
 * it. asset loads raw bytes from the gallery folder of the app's assets.
 */
package com.mivorio.dev733677.app849707;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a person does on the screen, and what the tests read back, as the host delivers it. */
final class UserActions {
  /**
   * Asset names are appended after the trailing slash.
   */
  static final String GALLERY = "Photogallery_1596445090_1f20b4e626/gallery_0/";

  private UserActions() {
  }

  static void idle() {
    // Runs the work already due on the main looper, including results posted from background
    // threads.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Lets the main looper and the background tasks run until the condition holds. */
  static void waitUntil(BooleanSupplier condition) throws InterruptedException {
    // 500 tries with 10 ms sleeps give roughly five seconds, plus idle time, before the
    // AssertionError.
    for (int tries = 0; tries < 500; tries++) {
      idle();
      if (condition.getAsBoolean()) {
        return;
      }
      // Sleeping lets background threads finish and post their results before the next idle.
      Thread.sleep(10);
    }
    throw new AssertionError("timed out");
  }

  /** Long-presses the view and picks the item of the context menu that the press opens. */
  static void longPressAndChoose(View view, String item) {
    view.performLongClick();
    idle();
    // The context menu is taken to be the most recently shown dialog.
    Dialog menu = ShadowDialog.getLatestDialog();
    assertNotNull("no context menu", menu);
    ListView items = findList(menu.getWindow().getDecorView());
    for (int i = 0; i < items.getAdapter().getCount(); i++) {
      // Labels must match exactly, compared through the adapter item's toString.
      if (item.equals(items.getAdapter().getItem(i).toString())) {
        // Clicks the row through the list, so the menu's item listener runs.
        shadowOf(items).performItemClick(i);
        idle();
        return;
      }
    }
    throw new AssertionError("no item " + item);
  }

  /** Reads the storage permission's rationale dialog and accepts it. */
  static void acceptStorageRationale() {
    AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
    // The message must equal the app's permission-request string before the positive button is
    // pressed.
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_save_permission_request),
        ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
    rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  /**
   * Depth-first, in child order; returns the first ListView found, or null when the tree has none.
   */
  static ListView findList(View view) {
    if (view instanceof ListView) {
      return (ListView) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        ListView found = findList(((ViewGroup) view).getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  static byte[] read(InputStream in) throws IOException {
    // try-with-resources closes the stream even when reading fails; readAllBytes reads to end of
    // stream.
    try (InputStream stream = in) {
      return stream.readAllBytes();
    }
  }

  static byte[] asset(String name) throws IOException {
    return read(RuntimeEnvironment.getApplication().getAssets().open(GALLERY + name));
  }
}

/*
 * Robolectric tests for the creations gallery and the screen that shares or deletes one creation.
 * setUp builds the gallery folder under external storage from the app name and main folder
 * strings, and makes AsyncTasks run inline. Before starting an activity, each test seeds that
 * folder with creation(), which writes a real PNG with a chosen modified time. The gallery test
 * then checks ordering and the tap that opens Keke_ShareImageActivity. The other two tests start
 * that screen through shareScreen() and check the share chooser and the two-step delete.
 */
package com.velrovan.photoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.lf.utills.Keke_ShapeUtil;

import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class Keke_MyCreationActivityTest {
    /**
     * Directory that creation() writes into and the gallery reads; setUp assigns it before every
     * test.
     */
    File folder;

    @Before
    public void setUp() {
        // The static name is set before any activity starts, so the path built below points at the
        // same directory the activities use.
        Keke_ShapeUtil.file_name = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        folder = new File(Environment.getExternalStorageDirectory() + "/" + Keke_ShapeUtil.file_name
                + "/" + RuntimeEnvironment.getApplication().getString(R.string.main_folder));
        folder.mkdirs();
        // Runs each AsyncTask's work on the calling thread, so its results are in place before the
        // test's next line instead of waiting on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // FileProvider caches its roots, and each test has a new external storage folder.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Writes an 8x8 PNG that can be decoded, then stamps its modified time, so tests control the
     * newest-first order.
     */
    private File creation(String name, long modified) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The time is set only after the stream is closed, because writing the file would
        // otherwise replace the chosen timestamp.
        file.setLastModified(modified);
        return file;
    }

    /**
     * Opens the share screen the same way the gallery does, by passing the absolute path in the
     * "path" extra.
     */
    private Keke_ShareImageActivity shareScreen(File file) {
        Intent intent = new Intent().putExtra("path", file.getAbsolutePath());
        return Robolectric.buildActivity(Keke_ShareImageActivity.class, intent).setup().get();
    }

    @Test
    public void listsCreationsNewestFirstAndOpensTheTappedOne() throws IOException {
        File older = creation("older.png", 1_000_000L);
        File newer = creation("newer.png", 2_000_000L);
        // The text file has the newest time, and the directory is also in the folder, yet the
        // expected count is 2, so only the PNGs are listed.
        creation("notes.txt", 3_000_000L);
        new File(folder, "drafts").mkdir();
        Keke_MyCreationActivity a = Robolectric.setupActivity(Keke_MyCreationActivity.class);
        // Drains posted main-thread work so the adapter and creation_paths are filled before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = a.findViewById(R.id.rcv_creation);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Index 0 holds the file stamped 2,000,000 and index 1 the one stamped 1,000,000, which is
        // newest first.
        assertEquals(newer.getAbsolutePath(), Keke_MyCreationActivity.creation_paths.get(0));
        assertEquals(older.getAbsolutePath(), Keke_MyCreationActivity.creation_paths.get(1));

        // Tapping the first cell must start the share screen with that cell's path and finish the
        // gallery.
        grid.getChildAt(0).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Keke_ShareImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), started.getStringExtra("path"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void sharesTheCreationThroughTheFileProvider() throws IOException {
        Keke_ShareImageActivity a = shareScreen(creation("blend.png", 1_000_000L));
        a.findViewById(R.id.img_share).performClick();

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT, so the assertions unwrap it
        // first.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority, not a file URI, and its
        // path still ends in the file name.
        assertEquals("content", uri.getScheme());
        assertEquals("com.velrovan.photoblender.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/blend.png"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFile() throws IOException {
        File file = creation("blend.png", 1_000_000L);
        Keke_ShareImageActivity a = shareScreen(file);

        // First round: the dialog is dismissed with No, which must close it, keep the file and
        // start nothing.
        a.findViewById(R.id.img_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.img_no).performClick();
        assertFalse(ask.isShowing());
        assertTrue(file.exists());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // Second round: a new dialog is confirmed with Yes, which must delete the file, show the
        // delete toast and return to the gallery.
        a.findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_yes).performClick();
        assertFalse(file.exists());
        assertEquals(a.getString(R.string.delete), ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Keke_MyCreationActivity.class.getName(), started.getComponent().getClassName());
    }
}

/*
 * Robolectric tests for the crop screen. Each test writes real JPEGs to external storage, queues
 * their paths in the shared pick list and builds the activity, then idles the main looper so
 * delayed work has run. Pressing done once per photo saves the crops. The tests cover a full run
 * to the editor, scaling a small photo up, a save that cannot create its folder, and back to the
 * gallery.
 */
package com.velrovan.photoblender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import com.lf.utills.Keke_ShapeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Keke_Crop_ImageActivityTest {
    /**
     * The folder sits under "Photo Blender", the file_name that setUp assigns, so it matches where
     * the activity writes.
     */
    private final File temp = new File(Environment.getExternalStorageDirectory(), "Photo Blender/temp");

    @Before
    public void setUp() {
        // AsyncTask work runs inline on the calling thread, so crops are written before the
        // assertions read them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Static crop sizes and shared lists are reset so one test's values do not carry into the
        // next.
        Keke_Utill.CropWidth = Keke_Utill.CropHeight = 0;
        Keke_ShapeUtil.file_name = "Photo Blender";
        Keke_ShapeUtil.selected_image_list.clear();
        Keke_ShapeUtil.list_select_unselect.clear();
        Keke_ShapeUtil.finalImagePath.clear();
    }

    /**
     * Writes a blank JPEG of the given size and queues its path as a pick, in call order.
     */
    private static void pick(String name, int width, int height) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Keke_ShapeUtil.selected_image_list.add(f.getPath());
    }

    private static Keke_Crop_ImageActivity crop() {
        Keke_Crop_ImageActivity a = Robolectric.buildActivity(Keke_Crop_ImageActivity.class).setup().get();
        settle();
        return a;
    }

    private static void settle() {
        // Runs main-looper tasks posted with delays of up to 600 ms, such as the loading of the
        // next photo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String started(Keke_Crop_ImageActivity a) {
        // Throws NullPointerException when nothing was started. Use it only where a launch is
        // expected.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void doneTwiceSavesBothCropsAndOpensEditor() throws Exception {
        pick("first.jpg", 900, 1200);
        pick("second.jpg", 1200, 900);
        Keke_Crop_ImageActivity a = crop();
        // The first done saves Crop_0 and moves to the second photo. The settle below lets that
        // photo load before the second click.
        a.findViewById(R.id.img_done).performClick();
        settle();
        a.findViewById(R.id.img_done).performClick();

        File crop0 = new File(temp, "Crop_0.jpg"), crop1 = new File(temp, "Crop_1.jpg");
        assertTrue(crop0.exists() && crop1.exists());
        // The first crop is at index 0 and the second at index 1, the order the editor reads them
        // in.
        assertEquals(Arrays.asList(crop0.getAbsolutePath(), crop1.getAbsolutePath()), Keke_ShapeUtil.finalImagePath);
        assertEquals(Keke_EditorActivity.class.getName(), started(a));
    }

    @Test
    public void photoSmallerThanScreenIsSavedAsScreenWideComposite() throws Exception {
        // A 100x60 photo is smaller than any screen, so the saved crop can only reach screen width
        // by being scaled up.
        pick("small.jpg", 100, 60);
        pick("second.jpg", 1200, 900);
        Keke_Crop_ImageActivity a = crop();
        a.findViewById(R.id.img_done).performClick();

        Bitmap saved = BitmapFactory.decodeFile(new File(temp, "Crop_0.jpg").getPath());
        // the square crop, not the 4:3 second photo, scaled to the screen width
        int width = a.getResources().getDisplayMetrics().widthPixels;
        // The check is against this device's width, so it holds for any configured screen size.
        assertEquals(width, saved.getWidth());
        assertEquals(width, saved.getHeight());
    }

    @Test
    public void failedSaveStaysOnCropScreenAndOpensNoEditor() throws Exception {
        pick("first.jpg", 900, 1200);
        pick("second.jpg", 1200, 900);
        temp.getParentFile().mkdirs();
        // A plain file at the temp path stops the folder from being created, so writing the crops
        // fails.
        assertTrue(temp.createNewFile()); // a file where the temp folder belongs
        Keke_Crop_ImageActivity a = crop();
        a.findViewById(R.id.img_done).performClick();
        settle();
        a.findViewById(R.id.img_done).performClick();
        // After the failure nothing is launched, the screen stays open and no crop path is
        // recorded.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertTrue(Keke_ShapeUtil.finalImagePath.isEmpty());
    }

    @Test
    public void backReturnsToGalleryWithSelectionCleared() throws Exception {
        pick("first.jpg", 900, 1200);
        pick("second.jpg", 1200, 900);
        // Stale entries in the flag and crop lists show that back clears all three lists, not just
        // the picks.
        Keke_ShapeUtil.list_select_unselect.add("0");
        Keke_ShapeUtil.finalImagePath.add("x");
        Keke_Crop_ImageActivity a = crop();
        a.onBackPressed();
        assertEquals(Keke_MainActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
        assertTrue(Keke_ShapeUtil.selected_image_list.isEmpty() && Keke_ShapeUtil.finalImagePath.isEmpty()
                && Keke_ShapeUtil.list_select_unselect.isEmpty());
    }
}

/*
 * Robolectric tests for the gallery. setUp writes three JPEGs with increasing modification times
 * and registers a ContentProvider under the "media" authority, which answers image queries with
 * rows built from those files. The tests walk from the start screen to the gallery, check
 * newest-first order, the cap of two picks, unpicking by tap or close mark, the counter text and
 * strip, the launch of the crop screen, and back.
 */
package com.velrovan.photoblender;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.ViewGroup;

import com.lf.utills.Keke_ShapeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Keke_MainActivityTest {
    /**
     * Static because Robolectric creates the provider itself; setUp clears and refills it for each
     * test.
     */
    static final List<File> images = new ArrayList<>();

    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the caller's projection. add(column, value) fills only
            // columns in that projection and ignores the rest.
            MatrixCursor c = new MatrixCursor(projection);
            // Only the external images URI returns the files. Any other URI gets an empty cursor.
            // The copy keeps sorting from reordering images.
            List<File> l = new ArrayList<>(uri.equals(Media.EXTERNAL_CONTENT_URI) ? images : new ArrayList<>());
            // Only this exact sort string orders newest first; any other leaves the files in
            // creation order.
            if ((Media.DATE_MODIFIED + " DESC").equals(sort)) l.sort(Comparator.comparingLong(File::lastModified).reversed());
            // Each row carries the file path and display name.
            for (File f : l) c.newRow().add(Media.DATA, f.getPath()).add(Media.DISPLAY_NAME, f.getName());
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        images.clear();
        for (int i = 0; i < 3; i++) {
            File f = new File(Environment.getExternalStorageDirectory(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Times of 1,000,000, 2,000,000 and 3,000,000 ms make photo2 the newest, so the
            // gallery shows photo2, photo1, photo0.
            f.setLastModified((i + 1) * 1_000_000L);
            images.add(f);
        }
        ProviderInfo info = new ProviderInfo();
        // "media" is the MediaStore authority, so Media.EXTERNAL_CONTENT_URI resolves to this
        // provider.
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(info);
        Keke_ShapeUtil.selected_image_list.clear();
        Keke_ShapeUtil.list_select_unselect.clear();
        Keke_ShapeUtil.finalImagePath.clear();
    }

    private static Keke_MainActivity gallery() {
        return Robolectric.buildActivity(Keke_MainActivity.class).setup().get();
    }

    private static void tap(Keke_MainActivity a, int position) {
        // Passes a null view, so the activity's item click handling must not depend on the clicked
        // view.
        a.grid.performItemClick(null, position, 0);
    }

    /**
     * Checks that the counter text, the number of strip rows and the order of the shared pick list
     * all match the given grid positions.
     */
    private static void assertPicks(Keke_MainActivity a, String counter, int... positions) {
        assertEquals(counter, a.btn_text.getText().toString());
        assertEquals(positions.length, a.selected_image_layout.getChildCount());
        List<String> picked = new ArrayList<>();
        for (int p : positions) picked.add(Keke_MainActivity.allImages.get(p).getImagePath());
        assertEquals(picked, Keke_ShapeUtil.selected_image_list);
    }

    private static void close(Keke_MainActivity a, int row) {
        // The first child of each row's close frame is the clickable close mark.
        ViewGroup closeFrame = a.selected_image_layout.getChildAt(row).findViewById(R.id.relative_close);
        closeFrame.getChildAt(0).performClick();
    }

    private static String started(Keke_MainActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void startGalleryPickTwoImagesThenNextOpensCrop() {
        // With these permissions already granted, the start screen can move on without a system
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Keke_StartActivity start = Robolectric.buildActivity(Keke_StartActivity.class).setup().get();
        start.findViewById(R.id.img_start).performClick();
        // The gallery option in the start screen's dialog leads to the gallery activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_gallery).performClick();
        Keke_MainActivity a = Robolectric.buildActivity(Keke_MainActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();

        assertEquals(3, a.grid.getAdapter().getCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) shown.add(Keke_MainActivity.allImages.get(i).getImagePath());
        // Newest first: positions 0, 1 and 2 hold photo2, photo1 and photo0.
        assertEquals(Arrays.asList(images.get(2).getPath(), images.get(1).getPath(), images.get(0).getPath()), shown);

        tap(a, 0);
        tap(a, 2);
        assertPicks(a, "02/02", 0, 2);
        int[] selectVisibility = new int[3];
        for (int i = 0; i < 3; i++)
            selectVisibility[i] = a.grid.getAdapter().getView(i, null, a.grid).findViewById(R.id.iv_select).getVisibility();
        // Only picked positions show the select mark.
        assertArrayEquals(new int[]{View.VISIBLE, View.GONE, View.VISIBLE}, selectVisibility);

        a.findViewById(R.id.img_next).performClick();
        assertEquals(Keke_Crop_ImageActivity.class.getName(), started(a));
    }

    @Test
    public void pickRulesCapAtTwoAndUnpickByTapOrCloseMark() {
        Keke_MainActivity a = gallery();
        tap(a, 0);
        a.findViewById(R.id.img_next).performClick();
        // A single pick does not open the crop screen; a toast asks for two.
        assertEquals("Please select 2 images", ShadowToast.getTextOfLatestToast());
        assertNull(started(a));

        tap(a, 1);
        // A third tap while two are picked is ignored, so the picks stay at 0 and 1.
        tap(a, 2);
        assertPicks(a, "02/02", 0, 1);

        // Closing row 1 unpicks the second pick, and a tap can then refill that slot.
        close(a, 1);
        assertPicks(a, "01/02", 0);
        tap(a, 1);
        assertPicks(a, "02/02", 0, 1);

        // Tapping a picked cell unpicks it, and the remaining pick moves to row 0.
        tap(a, 0);
        assertPicks(a, "01/02", 1);
        close(a, 0);
        assertPicks(a, "00/02");
        // After everything is unpicked, each of the three flags is back to "0".
        assertEquals(Arrays.asList("0", "0", "0"), Keke_ShapeUtil.list_select_unselect);
    }

    @Test
    public void backIconAndBackKeyReturnToStartAndClearSelection() {
        // Round 0 uses the back icon and round 1 the back key; both must behave the same.
        for (int k = 0; k < 2; k++) {
            // Clearing the flags lets the second gallery start from the same empty flag list as
            // the first.
            Keke_ShapeUtil.list_select_unselect.clear();
            Keke_MainActivity a = gallery();
            tap(a, 0);
            // A stale crop path shows that back clears the crop list as well as the picks.
            Keke_ShapeUtil.finalImagePath.add("x");
            if (k == 0) a.findViewById(R.id.img_back).performClick();
            else a.onBackPressed();
            assertEquals(Keke_StartActivity.class.getName(), started(a));
            assertTrue(a.isFinishing());
            assertTrue(Keke_ShapeUtil.selected_image_list.isEmpty() && Keke_ShapeUtil.finalImagePath.isEmpty()
                    && Keke_ShapeUtil.list_select_unselect.isEmpty());
        }
    }
}

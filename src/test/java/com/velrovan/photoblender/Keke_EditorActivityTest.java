/*
 * Robolectric tests for the editor, built over two solid 40x40 JPEG crops, red at index 0 and blue
 * at index 1. The tests cover blending, an overlay and saving through to the share screen. They
 * run the real shape and text screens with the editor's own request intents and feed each result
 * code back through receiveResult. They also check that back clears the shared selection.
 */
package com.velrovan.photoblender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lf.utills.Keke_ShapeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Keke_EditorActivityTest {
    Keke_EditorActivity editor;

    @Before
    public void setUp() throws Exception {
        // This sets the first folder segment of the save path checked in the blend test.
        Keke_ShapeUtil.file_name = "PhotoBlender";
        // Clears any shape left by an earlier test, since onActivityResult masks only when one is
        // set.
        Keke_ShapeUtil.selected_shape_bitmap = null;
        Keke_ShapeUtil.finalImagePath.clear();
        // Index 0 becomes the bottom photo and index 1 the top one.
        Keke_ShapeUtil.finalImagePath.add(jpeg("Crop_0.jpg", Color.RED));
        Keke_ShapeUtil.finalImagePath.add(jpeg("Crop_1.jpg", Color.BLUE));
        editor = Robolectric.buildActivity(Keke_EditorActivity.class).setup().get();
        idle();
    }

    static String jpeg(String name, int color) throws Exception {
        // At 40x40, pixel (0, 0) is a corner and (20, 20) the centre used by the mask test.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f.getPath();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ImageView view(int id) {
        return editor.findViewById(id);
    }

    Intent clickForResult(int id) {
        view(id).performClick();
        // Returns the request intent, so a test can launch the child screen with it and pass it
        // back to receiveResult.
        return shadowOf(editor).getNextStartedActivityForResult().intent;
    }

    @Test
    public void blendOverlayAndSaveOpensShareScreenWithPng() {
        ((SeekBar) editor.findViewById(R.id.seekbar_blend)).setProgress(200);
        // The slider's progress is used as the top view's alpha unchanged.
        assertEquals(200, view(R.id.img_top).getImageAlpha());
        ((RecyclerView) editor.findViewById(R.id.rcv_overlay)).getChildAt(1).performClick();
        // Tapping overlay cell 1 fills the overlay view.
        assertNotNull(view(R.id.img_overlay).getDrawable());
        // Idling lets layout finish, so the work area has a size when save draws it.
        idle();

        view(R.id.img_save).performClick();
        // The expected folder is file_name, then the main_folder string, matching the editor's
        // save path.
        File dir = new File(Environment.getExternalStorageDirectory(),
                "PhotoBlender/" + editor.getString(R.string.main_folder));
        File[] files = dir.listFiles();
        // The save writes one PNG into the folder.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png"));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Keke_ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(files[0].getAbsolutePath(), share.getStringExtra("path"));
        assertTrue(editor.isFinishing());

        // the square work area as it shows
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        int width = editor.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, saved.getWidth());
        assertEquals(width, saved.getHeight());
    }

    @Test
    public void chosenShapeMasksTopPhoto() {
        Intent pick = clickForResult(R.id.img_shape);
        assertEquals(Keke_SelectShapeActivity.class.getName(), pick.getComponent().getClassName());
        // The shape screen is launched with the editor's own request intent.
        Activity shape = Robolectric.buildActivity(Keke_SelectShapeActivity.class, pick).setup().get();
        idle();
        ((RecyclerView) shape.findViewById(R.id.rcv_frame)).getChildAt(0).performClick();
        // The result carries no intent data; the editor reads the chosen shape from the static
        // field.
        shadowOf(editor).receiveResult(pick, shadowOf(shape).getResultCode(), null);

        Bitmap top = ((BitmapDrawable) view(R.id.img_top).getDrawable()).getBitmap();
        // The first shape, stretched over the 40x40 photo, leaves the corner fully transparent and
        // the centre fully opaque.
        assertEquals(0, Color.alpha(top.getPixel(0, 0)));
        assertEquals(255, Color.alpha(top.getPixel(20, 20)));
    }

    @Test
    public void textStickerResultShowsOnWorkArea() {
        Intent text = clickForResult(R.id.img_text);
        Activity edit = Robolectric.buildActivity(Keke_Edit_Text.class, text).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_add)).setText("Blend");
        d.findViewById(R.id.img_ok).performClick();
        idle();
        edit.findViewById(R.id.img_done).performClick();
        shadowOf(editor).receiveResult(text, shadowOf(edit).getResultCode(), null);

        assertNotNull(Keke_Edit_Text.textSticker);
        // The same bitmap object is expected, not a copy.
        assertSame(Keke_Edit_Text.textSticker,
                ((BitmapDrawable) view(R.id.img_sticker).getDrawable()).getBitmap());
    }

    @Test
    public void backOpensStartScreenAndClearsSelection() {
        Keke_ShapeUtil.selected_image_list.add("a");
        Keke_ShapeUtil.list_select_unselect.add("a");
        view(R.id.img_back).performClick();
        Intent start = shadowOf(editor).getNextStartedActivity();
        assertEquals(Keke_StartActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(Keke_ShapeUtil.selected_image_list.isEmpty());
        assertTrue(Keke_ShapeUtil.list_select_unselect.isEmpty());
        assertTrue(Keke_ShapeUtil.finalImagePath.isEmpty());
        assertTrue(editor.isFinishing());
    }
}

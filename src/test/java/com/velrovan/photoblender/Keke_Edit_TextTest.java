/*
 * Robolectric tests for the text screen, which opens an input dialog as soon as it starts. Helpers
 * type into that dialog, tap list cells and move sliders. The tests then check the text view's
 * typeface, shader, size, shadow and colour, and what done and back leave in the result and in the
 * static sticker.
 */
package com.velrovan.photoblender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapShader;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Keke_Edit_TextTest {
    Keke_Edit_Text edit;
    Dialog dialog;
    TextView tv;

    @Before
    public void setUp() {
        // Static state survives between tests, so the sticker is nulled and the style positions
        // and blur are reset before each build.
        Keke_Edit_Text.textSticker = null;
        Keke_Utill.ptn_pos = -1;
        Keke_Utill.bg_pos = -1;
        Keke_Utill.blur = 0;
        edit = Robolectric.buildActivity(Keke_Edit_Text.class).setup().get();
        // The dialog shown during setup is the text input dialog.
        dialog = ShadowDialog.getLatestDialog();
        tv = edit.findViewById(R.id.tv_text);
    }

    void type(String text) {
        ((EditText) dialog.findViewById(R.id.et_add)).setText(text);
        // Confirms the dialog, and the idle runs anything it posts to the main looper.
        dialog.findViewById(R.id.img_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(RecyclerView list, int pos) {
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out, so pos
        // must be on screen.
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    SeekBar bar(int id, int progress) {
        SeekBar bar = edit.findViewById(id);
        bar.setProgress(progress);
        return bar;
    }

    float sp(int size) {
        // getTextSize reports pixels, so sp values are multiplied by scaledDensity before
        // comparing.
        return size * edit.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void addTextStyleAndDoneHandsBackSticker() {
        assertTrue(dialog.isShowing());
        // Empty text shows a toast and leaves the dialog open, which the next call relies on.
        type("");
        assertEquals(edit.getString(R.string.add_text_first), ShadowToast.getTextOfLatestToast());
        type("Blend");
        assertFalse(dialog.isShowing());
        assertEquals("Blend", tv.getText().toString());

        Typeface before = tv.getTypeface();
        // Style cell 1 must install a different Typeface object than the default.
        click(edit.findViewById(R.id.rcv_style), 1);
        assertNotSame(before, tv.getTypeface());
        edit.findViewById(R.id.img_pattern).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(edit.findViewById(R.id.rcv_pattern), 2);
        // Pattern cell 2 fills the text through a BitmapShader on its paint.
        assertTrue(tv.getPaint().getShader() instanceof BitmapShader);

        edit.findViewById(R.id.img_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        // The sticker bitmap has the same pixel size as the text view it was drawn from.
        assertEquals(tv.getWidth(), Keke_Edit_Text.textSticker.getWidth());
        assertEquals(tv.getHeight(), Keke_Edit_Text.textSticker.getHeight());
    }

    @Test
    public void sizeSliderKeepsFloorOf25Sp() {
        type("Blend");
        // Progress 10 reads back as 25, so the bar holds a floor of 25 and the text stays at 25
        // sp.
        assertEquals(25, bar(R.id.seekbar_size, 10).getProgress());
        assertEquals(sp(25), tv.getTextSize(), 0.01);
        bar(R.id.seekbar_size, 40);
        assertEquals(sp(40), tv.getTextSize(), 0.01);
    }

    @Test
    public void shadowSliderRangesSetShadowDirection() {
        type("Blend");
        // Progress 30 expects the shadow 15 px below the text.
        bar(R.id.seekbar_shadow, 30);
        assertEquals(15, tv.getShadowDy(), 0);
        // At 50 the shadow has radius 15 and no vertical offset.
        bar(R.id.seekbar_shadow, 50);
        assertEquals(15, tv.getShadowRadius(), 0);
        assertEquals(0, tv.getShadowDy(), 0);
        // Above the middle, at 80, the shadow moves 15 px above the text.
        bar(R.id.seekbar_shadow, 80);
        assertEquals(-15, tv.getShadowDy(), 0);
        // At 0 the shadow radius is 0, so no shadow is drawn.
        bar(R.id.seekbar_shadow, 0);
        assertEquals(0, tv.getShadowRadius(), 0);
    }

    @Test
    public void colourPickerChangesTextColour() {
        type("Blend");
        edit.findViewById(R.id.img_font_color).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, picker);
        ViewGroup content = picker.findViewById(android.R.id.content);
        // picker rows: swatch, then alpha, red, green, blue bars; starts at 0x88000088
        ((SeekBar) ((ViewGroup) content.getChildAt(0)).getChildAt(2)).setProgress(255);
        // Raising red from 0x00 to 0xFF leaves alpha 0x88, green 0x00 and blue 0x88 as they were.
        assertEquals(0x88FF0088, tv.getCurrentTextColor());
    }

    @Test
    public void backCancels() {
        // Backing out before typing anything must cancel, close the dialog and leave no sticker.
        edit.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        assertFalse(dialog.isShowing());
        assertNull(Keke_Edit_Text.textSticker);
    }
}

/*
 * Robolectric tests for the shape picker grid, which returns its choice to the caller through
 * SharedPreferences and the static Keke_ShapeUtil.selected_shape_bitmap. setUp clears that bitmap
 * and starts a fresh picker with its main looper drained, so the grid's view holders exist.
 * Picking a cell must give RESULT_OK, while back and the back button must give RESULT_CANCELED
 * with no bitmap set.
 */
package com.velrovan.photoblender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.lf.utills.Keke_ShapeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Keke_SelectShapeActivityTest {
    Keke_SelectShapeActivity shape;

    @Before
    public void setUp() {
        // The bitmap is static and outlives a test, so it is cleared first and the null check at
        // the end reflects only this test.
        Keke_ShapeUtil.selected_shape_bitmap = null;
        shape = Robolectric.buildActivity(Keke_SelectShapeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingGridCellStoresShapeAndReturnsOk() {
        RecyclerView grid = shape.findViewById(R.id.rcv_frame);
        // Position 3 is expected to store frame_pos 3 under the name "frame4" in the "MyPref"
        // preferences.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();

        SharedPreferences pref = shape.getSharedPreferences("MyPref", 0);
        assertEquals(3, pref.getInt("frame_pos", -1));
        assertEquals("frame4", pref.getString("frame", null));
        assertNotNull(Keke_ShapeUtil.selected_shape_bitmap);
        assertEquals(Activity.RESULT_OK, shadowOf(shape).getResultCode());
        assertTrue(shape.isFinishing());
    }

    @Test
    public void backAndBackButtonCancel() {
        shape.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shape).getResultCode());
        assertTrue(shape.isFinishing());

        // A second picker is needed because the first one is already finishing after the back key.
        Activity other = Robolectric.buildActivity(Keke_SelectShapeActivity.class).setup().get();
        other.findViewById(R.id.img_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());
        // Neither cancel path may set a shape bitmap.
        assertNull(Keke_ShapeUtil.selected_shape_bitmap);
    }
}

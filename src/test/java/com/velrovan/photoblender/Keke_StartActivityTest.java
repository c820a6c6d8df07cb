package com.velrovan.photoblender;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Keke_StartActivityTest {

    @Test
    public void launcherOpensStartScreen() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velrovan.photoblender");
        assertEquals(Keke_StartActivity.class.getName(), launcher.getComponent().getClassName());
        Keke_StartActivity a = Robolectric.buildActivity(Keke_StartActivity.class, launcher).setup().get();

        int w = a.getResources().getDisplayMetrics().widthPixels;
        int h = a.getResources().getDisplayMetrics().heightPixels;
        RelativeLayout bottom = a.findViewById(R.id.relative_bottom);
        assertEquals(w * 933 / 1080, bottom.getLayoutParams().width);
        assertEquals(h * 798 / 1920, bottom.getLayoutParams().height);
        int[] buttons = {R.id.img_start, R.id.img_share_app, R.id.img_rate_app, R.id.img_more_app,
                R.id.img_creation, R.id.img_privacy};
        for (int id : buttons) {
            ImageView button = a.findViewById(id);
            assertEquals(w * 246 / 1080, button.getLayoutParams().width);
            assertEquals(h * 265 / 1920, button.getLayoutParams().height);
        }
    }
}

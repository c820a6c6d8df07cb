/*
 * Reads two crop paths from the shared state and shows them stacked in a square work area. The
 * user can change the top view's alpha with a 0 to 255 slider, pick an overlay, mask the top photo
 * with a shape from the shape screen, and add a text bitmap from the text screen. Both child
 * screens report only a result code; the shape and text images themselves are read from static
 * fields. Saving renders the work area to a PNG, asks the media scanner to index it and passes its
 * path to the share screen. Back clears the shared selection and returns to the start screen.
 */
package com.velrovan.photoblender;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lf.adapter.Keke_OverLayAdapter;
import com.lf.utills.Keke_ShapeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Blend editor. The two crops stand one over the other in a square work area, the second on top;
 * the slider sets the top photo's opacity. Overlays, a shape mask and a text sticker are laid over
 * the work area, which is saved as a PNG into the creations folder.
 */
public class Keke_EditorActivity extends AppCompatActivity {

    /**
     * Two distinct codes let onActivityResult tell a shape result from a text result.
     */
    public static int REQUEST_SHAPE = 333, REQUEST_TEXT = 444;
    ImageView img_back, img_save, img_shape, img_text, img_bottom, img_top, img_overlay, img_sticker;
    RelativeLayout relative_work;
    SeekBar seekBar_blend;
    RecyclerView rcv_overlay;
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    /**
     * Keeps the unmasked top photo, so each chosen shape masks the original rather than an image
     * that is already masked. A second shape therefore replaces the first mask instead of stacking
     * on it.
     */
    Bitmap topBmp;
    /**
     * The overlay adapter receives this same array, and setOverLay indexes it with the adapter
     * position, so the two stay aligned.
     */
    int[] overlay_arr = {R.drawable.overlay_0, R.drawable.overlay_1, R.drawable.overlay_2,
            R.drawable.overlay_3, R.drawable.overlay_4, R.drawable.overlay_5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keke_activity_editor);
        // Keeps the display on while the editor is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        img_back = findViewById(R.id.img_back);
        img_save = findViewById(R.id.img_save);
        img_shape = findViewById(R.id.img_shape);
        img_text = findViewById(R.id.img_text);
        img_bottom = findViewById(R.id.img_bottom);
        img_top = findViewById(R.id.img_top);
        img_overlay = findViewById(R.id.img_overlay);
        img_sticker = findViewById(R.id.img_sticker);
        relative_work = findViewById(R.id.relative_work);
        seekBar_blend = findViewById(R.id.seekbar_blend);
        rcv_overlay = findViewById(R.id.rcv_overlay);

        // Sizes are scaled from the 1080x1920 reference layout, as on the other screens.
        LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // On a 720-pixel-wide screen this gives 88*720/1080 = 58 pixels. Back and save share this
        // one params object.
        btnParams.width = screenwidth * 88 / 1080;
        btnParams.height = screenheight * 88 / 1920;
        btnParams.gravity = Gravity.CENTER;
        img_back.setLayoutParams(btnParams);
        img_save.setLayoutParams(btnParams);

        LinearLayout.LayoutParams toolParams = (LinearLayout.LayoutParams) img_shape.getLayoutParams();
        // On a 720x1280 screen the tool buttons are 200*720/1080 = 133 by 180*1280/1920 = 120
        // pixels, again sharing one params object.
        toolParams.width = screenwidth * 200 / 1080;
        toolParams.height = screenheight * 180 / 1920;
        toolParams.gravity = Gravity.CENTER;
        img_shape.setLayoutParams(toolParams);
        img_text.setLayoutParams(toolParams);

        LinearLayout.LayoutParams workParams = (LinearLayout.LayoutParams) relative_work.getLayoutParams();
        // Width and height both equal the screen width, so the work area, and therefore the saved
        // PNG, is a screen-wide square.
        workParams.width = screenwidth;
        workParams.height = screenwidth;
        workParams.gravity = Gravity.CENTER;
        relative_work.setLayoutParams(workParams);

        // finalImagePath holds the first crop at index 0 and the second at index 1.
        img_bottom.setImageBitmap(BitmapFactory.decodeFile(Keke_ShapeUtil.finalImagePath.get(0)));
        // finalImagePath must hold at least two entries, or get(1) throws
        // IndexOutOfBoundsException.
        topBmp = BitmapFactory.decodeFile(Keke_ShapeUtil.finalImagePath.get(1));
        img_top.setImageBitmap(topBmp);

        // A maximum of 255 matches setImageAlpha's range, so progress passes straight through. The
        // view's alpha is set by hand because the listener is attached after setProgress and does
        // not see that initial 128.
        seekBar_blend.setMax(255);
        seekBar_blend.setProgress(128);
        img_top.setImageAlpha(128);
        seekBar_blend.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // At 0 the top photo is invisible. At 255 it hides the bottom one completely.
                img_top.setImageAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        rcv_overlay.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcv_overlay.setAdapter(new Keke_OverLayAdapter(Keke_EditorActivity.this, overlay_arr));

        img_shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Keke_EditorActivity.this, Keke_SelectShapeActivity.class), REQUEST_SHAPE);
            }
        });

        img_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Keke_EditorActivity.this, Keke_Edit_Text.class), REQUEST_TEXT);
            }
        });

        img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    // called by Keke_OverLayAdapter when an overlay is tapped
    public void setOverLay(int pos) {
        // pos must lie within 0 to 5, the bounds of overlay_arr.
        img_overlay.setImageResource(overlay_arr[pos]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or backed-out child screen leaves the work area untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        // An OK result with no stored shape bitmap changes nothing.
        if (requestCode == REQUEST_SHAPE && Keke_ShapeUtil.selected_shape_bitmap != null) {
            img_top.setImageBitmap(maskBitmap(topBmp, Keke_ShapeUtil.selected_shape_bitmap));
        } else if (requestCode == REQUEST_TEXT) {
            // The sticker comes from the text screen's static field, not from the result intent.
            img_sticker.setImageBitmap(Keke_Edit_Text.textSticker);
        }
    }

    // Keeps the photo's pixels only where the shape, scaled to the photo, is opaque.
    public Bitmap maskBitmap(Bitmap photo, Bitmap shape) {
        // The result is ARGB_8888, so the masked-out areas can be transparent.
        Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(photo, 0, 0, null);
        Paint paint = new Paint();
        // DST_IN keeps the photo already drawn and multiplies its alpha by the shape's alpha. A
        // shape pixel with alpha 0 clears the photo pixel. One with alpha 255 leaves it as is. One
        // with alpha 128 leaves it about half transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The shape is stretched to the photo's width and height, so a shape whose aspect ratio
        // differs from the photo's is distorted.
        canvas.drawBitmap(Bitmap.createScaledBitmap(shape, photo.getWidth(), photo.getHeight(), true), 0, 0, paint);
        return result;
    }

    // Writes the work area as it shows into the creations folder and opens the share screen.
    public void saveImage() {
        // The work area must already be laid out. Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height.
        Bitmap bmp = Bitmap.createBitmap(relative_work.getWidth(), relative_work.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the container captures its children as shown: the bottom photo, the top photo at
        // its current alpha, the overlay and the sticker.
        relative_work.draw(new Canvas(bmp));

        // The folder is external storage, then file_name, then the main_folder string resource. It
        // is created with any missing parents.
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + Keke_ShapeUtil.file_name
                + "/" + getResources().getString(R.string.main_folder));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is "Blend_" plus the current time in milliseconds, so each save within the same
        // folder gets its own file.
        File file = new File(dir, "Blend_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            // On a write error the method logs and returns. No scan is requested, the share screen
            // is not opened and the editor stays open.
            Log.e("exception", e.toString());
            return;
        }
        // The scan request lets gallery apps find the new file.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        Intent intent = new Intent(Keke_EditorActivity.this, Keke_ShareImageActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        startActivity(intent);
        // Finishing removes the editor, so back on the share screen does not return here.
        finish();
    }

    // Clears the shared selection, as the gallery's back does, and returns to the start screen.
    public void goBack() {
        // Clearing all three lists means the next gallery visit starts with no picks or crops.
        Keke_ShapeUtil.selected_image_list.clear();
        Keke_ShapeUtil.finalImagePath.clear();
        Keke_ShapeUtil.list_select_unselect.clear();
        Intent i = new Intent(Keke_EditorActivity.this, Keke_StartActivity.class);
        // CLEAR_TOP drops any activities above an existing start screen in the task, rather than
        // stacking a new one on top.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this activity. goBack then clears the shared lists and
        // opens the start screen.
        super.onBackPressed();
        goBack();
    }
}

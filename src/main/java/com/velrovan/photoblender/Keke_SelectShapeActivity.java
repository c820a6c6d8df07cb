/*
 * Lets the user pick a shape image from the app's "shape" asset folder in a two-column grid and
 * returns the choice to the activity that started it. onCreate lists the assets into mylist and
 * passes them, with the frame drawables, to Keke_ShapeAdapter. setShape takes a position in that
 * list, stores it and a derived frame name in the "MyPref" preferences, decodes the matching asset
 * into Keke_ShapeUtil.selected_shape_bitmap and finishes with RESULT_OK.
 */
package com.velrovan.photoblender;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lf.adapter.Keke_ShapeAdapter;
import com.lf.utills.Keke_ShapeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Keke_SelectShapeActivity extends AppCompatActivity {
    /**
     * Openable asset paths such as "shape/<name>", in the order AssetManager.list returned them;
     * setShape indexes this list by position.
     */
    ArrayList<String> mylist = new ArrayList<String>();
    AssetManager assetManager;
    /**
     * Static, so the last chosen position is shared by every instance.
     */
    static public int item_pos;
    RecyclerView rcv_frame;
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    SharedPreferences mypref;
    SharedPreferences.Editor edit;
    ImageView img_back;
    int[] frame = {R.drawable.frame_00, R.drawable.frame_01, R.drawable.frame_02, R.drawable.frame_03,
            R.drawable.frame_04, R.drawable.frame_05, R.drawable.frame_06, R.drawable.frame_07,
            R.drawable.frame_08, R.drawable.frame_09, R.drawable.frame_10, R.drawable.frame_11,
            R.drawable.frame_12, R.drawable.frame_13, R.drawable.frame_15};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keke_activity_select_shape);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // for disable screen lock while application run
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        rcv_frame = findViewById(R.id.rcv_frame);
        img_back = findViewById(R.id.img_back);
        LinearLayout.LayoutParams btnBack = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Scaled from a 1080x1920 reference, multiplying before the integer division, e.g. 720 px
        // wide gives 720*88/1080 = 58 px.
        btnBack.width = screenwidth * 88 / 1080;
        btnBack.height = screenheight * 88 / 1920;
        btnBack.gravity = Gravity.CENTER;
        img_back.setLayoutParams(btnBack);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        assetManager = getAssets();     // receive asset in activity
        try {

            // list returns bare file names, so each gets the folder prefix that AssetManager.open
            // needs later; if listing fails mylist stays empty.
            String[] list = assetManager.list("shape");      //  specific folder name
            for (int i = 0; i < list.length; i++) {
                mylist.add("shape/" + list[i]);
            }

        } catch (IOException e) {

        }

        GridLayoutManager manager = new GridLayoutManager(this, 2);
        rcv_frame.setLayoutManager(manager);

        Keke_ShapeAdapter gridAdapter =
                new Keke_ShapeAdapter(Keke_SelectShapeActivity.this, mylist, frame);
        rcv_frame.setAdapter(gridAdapter);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * item_pos must be a valid index into mylist; an out-of-range value throws
     * IndexOutOfBoundsException, which the IOException handler does not catch.
     */
    public void setShape(final int item_pos) {
        this.item_pos = item_pos;
        assetManager = getAssets();
        try {
            // Names are 1-based: position 0 is stored as "frame1".
            String frameName = "frame" + Integer.toString(this.item_pos + 1);

            mypref = getSharedPreferences("MyPref", MODE_PRIVATE);
            edit = mypref.edit();
            edit.putInt("frame_pos", this.item_pos);
            edit.putString("frame", frameName);
            // commit writes synchronously, so the values are saved before the activity finishes.
            edit.commit();

            InputStream shape = assetManager.open(mylist.get(item_pos));
            // The bitmap travels through a shared static field rather than the result intent; if
            // opening fails the error is logged and RESULT_OK is still set.
            Keke_ShapeUtil.selected_shape_bitmap = BitmapFactory.decodeStream(shape);
            shape.close();

        } catch (IOException e) {
            Log.e("message: ", e.getMessage());
        }

        setResult(RESULT_OK);
        finish();
    }

}

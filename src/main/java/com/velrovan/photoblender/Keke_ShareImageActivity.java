/*
 * Shows one saved image, whose file path arrives as the "path" intent extra, and offers to share
 * it, delete it, or return to Keke_MyCreationActivity. onCreate reads the path, sizes the three
 * toolbar icons against a 1080x1920 reference, loads the image with Glide and wires the click
 * handlers, all of which work on that same path. Sharing wraps the file in a FileProvider content
 * URI; deleting asks for confirmation in a dialog first. Both the back icon and the system back
 * key start Keke_MyCreationActivity instead of returning to the previous screen.
 */
package com.velrovan.photoblender;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class Keke_ShareImageActivity extends AppCompatActivity{

    Bitmap b, bmp;
    ImageView img_main,img_back,img_share,img_delete;
    /**
     * File path from the launching intent; read once in onCreate and used by the display, share
     * and delete steps.
     */
    String path;
    static public GridView grid;
    FrameLayout fl;
    DisplayMetrics metrics;
    int screenheight,screenwidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keke_activity_share_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        // getExtras returns null when the intent carries no extras, so a caller that omits "path"
        // makes this line throw.
        path = getIntent().getExtras().getString("path");
        fl = findViewById(R.id.frame);
        img_main = findViewById(R.id.img_main);
        img_back = findViewById(R.id.img_back);
        img_share = findViewById(R.id.img_share);
        img_delete = findViewById(R.id.img_delete);

        LinearLayout.LayoutParams btnBack = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // 88 px on a 1080x1920 screen, scaled per axis; 1440x2560 gives 117x117.
        btnBack.width = screenwidth * 88 / 1080;
        btnBack.height = screenheight * 88 / 1920;
        btnBack.gravity = Gravity.CENTER;
        img_back.setLayoutParams(btnBack);

        LinearLayout.LayoutParams frmShare = (LinearLayout.LayoutParams) img_share.getLayoutParams();
        frmShare.width = screenwidth * 88 / 1080;
        frmShare.height = screenheight * 88 / 1920;
        frmShare.gravity = Gravity.CENTER;
        img_share.setLayoutParams(frmShare);

        LinearLayout.LayoutParams frmDelete = (LinearLayout.LayoutParams) img_delete.getLayoutParams();
        frmDelete.width = screenwidth * 88 / 1080;
        frmDelete.height = screenheight * 88 / 1920;
        frmDelete.gravity = Gravity.CENTER;
        img_delete.setLayoutParams(frmDelete);


        // Disk caching is off, so each visit decodes the file as it is now; the launcher icon
        // shows until loading ends.
        Glide.with(this)
                .load(path)
                .placeholder(R.mipmap.ic_launcher)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(img_main);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),Keke_MyCreationActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                File imageFileToShare = new File(path);

                Uri photoURI = FileProvider.getUriForFile(Keke_ShareImageActivity.this,getPackageName()+".provider", imageFileToShare);

                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, photoURI);
                // Message text is three strings joined by tabs, with the package name appended
                // directly to share_app_link.
                share.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.download)+"\t"+
                        getResources().getString(R.string.app_name)+"\t"+
                        getResources().getString(R.string.share_app_link)+getPackageName());
                startActivity(Intent.createChooser(share, getResources().getString(R.string.share_image)));
            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog d_delete = new Dialog(Keke_ShareImageActivity.this);
                d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_delete.setContentView(R.layout.keke_dialog_delete);

                LinearLayout mainDelete = d_delete.findViewById(R.id.main_delete);
                ImageView yes = d_delete.findViewById(R.id.img_yes);
                ImageView no = d_delete.findViewById(R.id.img_no);

                // Dialog panel is 930x417 on the 1080x1920 reference.
                LinearLayout.LayoutParams delete = (LinearLayout.LayoutParams) mainDelete.getLayoutParams();
                delete.width = screenwidth * 930/1080;
                delete.height = screenheight * 417/1920;
                delete.gravity = Gravity.CENTER;
                mainDelete.setLayoutParams(delete);

                LinearLayout.LayoutParams deleteBtn = (LinearLayout.LayoutParams) yes.getLayoutParams();
                deleteBtn.width = screenwidth * 198/1080;
                deleteBtn.height = screenheight * 84/1920;
                deleteBtn.gravity = Gravity.CENTER;
                yes.setLayoutParams(deleteBtn);
                // yes and no share one LayoutParams object, so both buttons get the same size,
                // 198x84 on the reference screen.
                no.setLayoutParams(deleteBtn);

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file = new File(path);
                        // delete returns false instead of throwing when the file cannot be
                        // removed; the toast appears only on success, but navigation happens
                        // either way.
                        boolean deleted = file.delete();
                        if (deleted) {
                            Toast.makeText(Keke_ShareImageActivity.this, getResources().getString(R.string.delete), 100).show();
                        }
                        Intent i = new Intent(Keke_ShareImageActivity.this, Keke_MyCreationActivity.class);
                        // CLEAR_TOP removes any activities above an existing
                        // Keke_MyCreationActivity in its task.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                        d_delete.dismiss();
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d_delete.dismiss();
                    }
                });
                d_delete.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same navigation as the back icon, so the system back key also opens the creations list
        // instead of popping this screen.
        Intent i = new Intent(getApplicationContext(),Keke_MyCreationActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }
}

/*
 * Lists saved creation images by file path, each loaded by Glide with its disk cache turned off.
 * Tapping a row opens Keke_ShareImageActivity with that row's position, sent as a string, and its
 * path. It then finishes the hosting Keke_MyCreationActivity, so the context passed in must be
 * that activity.
 */
package com.lf.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrovan.photoblender.Keke_MyCreationActivity;
import com.velrovan.photoblender.Keke_ShareImageActivity;
import com.velrovan.photoblender.R;

import java.util.ArrayList;

public class Keke_Creation_Adpter extends RecyclerView.Adapter<Keke_Creation_Adpter.MyViewHolder> {

    /**
     * The initial empty list is replaced by the constructor argument. The adapter keeps the
     * caller's list rather than a copy, so changes the caller makes show up after a notify.
     */
    ArrayList<String> creation_paths = new ArrayList<>();
    Context context;
    int screenwidth;
    int screenheight;
    DisplayMetrics metrics;

    public Keke_Creation_Adpter(Context context, ArrayList<String> creation_paths) {
        this.creation_paths = creation_paths;
        this.context = context;
        metrics = this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.keke_single_album_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Glide loads the path asynchronously into galleryImage. When the holder is reused, the
        // new request replaces the earlier one for that view.
        Glide
                .with(this.context)
                .load(creation_paths.get(position))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.galleryImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("path3",""+creation_paths.get(position));

                Intent intent = new Intent(context, Keke_ShareImageActivity.class);
                // position travels as a String extra, so the receiving screen has to read it as a
                // string and not with an int getter.
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("path", creation_paths.get(position));
                // The new activity starts before this one is finished, so back from the share
                // screen does not return to this list.
                context.startActivity(intent);
                ((Keke_MyCreationActivity)context).finish();


            }
        });
    }

    @Override
    public int getItemCount() {
        return this.creation_paths.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView galleryImage,img;
        RelativeLayout layout_main;
        public MyViewHolder(View view) {
            super(view);
            galleryImage = view.findViewById(R.id.galleryImage);
            this.img=view.findViewById(R.id.img);
            this.layout_main=view.findViewById(R.id.main);


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) galleryImage.getLayoutParams();

            // Each cell is 500/1080 of the screen width by 500/1920 of its height. On 720x1280
            // that is 333 by 333 pixels after integer truncation.
            params.width = 500 * screenwidth / 1080;
            params.height = 500 * screenheight / 1920;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            galleryImage.setLayoutParams(params);

            // img gets the same params object as galleryImage, so it takes the same size and the
            // same centering rule.
            img.setLayoutParams(params);
            // main sits in a LinearLayout parent, so it takes LinearLayout params and gravity
            // instead of a relative rule.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) layout_main.getLayoutParams();

            params1.width = 500 * screenwidth / 1080;
            params1.height = 500 * screenheight / 1920;
            params1.gravity=Gravity.CENTER;

            layout_main.setLayoutParams(params1);



        }
    }
}

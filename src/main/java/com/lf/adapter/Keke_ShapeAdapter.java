/*
 * Builds one cell per entry of frame, shows that drawable on a centred background square, and
 * tells the hosting activity which position was tapped. Cell sizes come from the screen's pixel
 * width and height, which the constructor copies once and every view holder reads through the
 * inner class. The item count follows frame, so any list indexed by the tapped position needs at
 * least frame.length entries.
 */
package com.lf.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrovan.photoblender.Keke_SelectShapeActivity;
import com.velrovan.photoblender.R;

import java.util.ArrayList;

/**
 * Grid of shape frames, one cell per drawable in frame. A tap hands the position to
 * Keke_SelectShapeActivity.setShape, which indexes shapes with it.
 */
public class Keke_ShapeAdapter extends RecyclerView.Adapter<Keke_ShapeAdapter.MyViewHolder> {
    Context context;
    ArrayList<String> shapes;
    int[] frame;
    DisplayMetrics metrics;
    int screenwidth;
    int screenheight;

    public Keke_ShapeAdapter(Context context, ArrayList<String> shapes, int[] frame) {
        this.context = context;
        this.shapes = shapes;
        this.frame = frame;
        // The width and height are copied here, so cells created later keep the sizes from the
        // moment of construction even if the display changes.
        metrics = this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.keke_card_shape, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The position is captured in the listener at bind time, and a recycled holder gets a new
        // listener on each rebind, so a tap reports the position of the latest bind.
        holder.img.setImageResource(frame[position]);
        // context must be a Keke_SelectShapeActivity, or the cast throws ClassCastException.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Keke_SelectShapeActivity) context).setShape(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return frame.length;
    }

    /**
     * Declared as an inner class so its constructor can read the adapter's screenwidth and
     * screenheight.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        View bg;
        ImageView img;

        public MyViewHolder(View view) {
            super(view);
            bg = view.findViewById(R.id.bg);
            img = view.findViewById(R.id.img);

            // 400x400 light square from the 1080x1920 reference, with the shape 360x360 on it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bg.getLayoutParams();
            // Multiplying before dividing keeps integer precision. On a 720x1280 screen the square
            // is 400*720/1080 = 266 by 400*1280/1920 = 266. On 1080x2340 it is 400 by 487, so it
            // is no longer square.
            params.width = 400 * screenwidth / 1080;
            params.height = 400 * screenheight / 1920;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            bg.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) img.getLayoutParams();
            params.width = 360 * screenwidth / 1080;
            params.height = 360 * screenheight / 1920;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            img.setLayoutParams(params);
        }
    }
}

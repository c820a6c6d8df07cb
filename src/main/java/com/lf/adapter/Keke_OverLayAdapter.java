/*
 * Presents overlay thumbnails from an array of drawable ids and marks the one the user picks with
 * a border. The picked index is kept per adapter in pos, which starts at -1, so no row has a
 * border until the first tap. A tap stores the index and rebinds all rows so the old border
 * clears. When a context is present, it also passes the index to the hosting Keke_EditorActivity
 * through setOverLay.
 */
package com.lf.adapter;

import android.content.Context;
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

import com.velrovan.photoblender.Keke_EditorActivity;
import com.velrovan.photoblender.R;

public class Keke_OverLayAdapter extends RecyclerView.Adapter<Keke_OverLayAdapter.MyViewHolder> {
    Context context;
    int[] list;
    int pos = -1;
    int screenwidth;
    int screenheight;
    DisplayMetrics metrics;

    public Keke_OverLayAdapter(Context context, int[] list) {
        this.context = context;
        this.list = list;
        metrics =  this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }
    /**
     * Logs the array length on every call; RecyclerView asks for the count repeatedly, so this log
     * line repeats during layout and refreshes.
     */
    public int getItemCount() {
        Log.e("overlay",""+list.length);
        return list.length;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.img_overlay.setImageResource(list[position]);
        // Every row gets one of the two border drawables, so a recycled holder never keeps the
        // border of the row it showed before.
        if (pos == position) {
            holder.img_select.setImageResource(R.drawable.select_borer);
        } else {
            holder.img_select.setImageResource(R.drawable.unselect_border);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = position;
                // Setting the border on the tapped holder right away gives feedback before the
                // queued refresh rebinds every row.
                holder.img_select.setImageResource(R.drawable.select_borer);
                notifyDataSetChanged();
                if (context != null) {
                    ((Keke_EditorActivity)context).setOverLay(position);
                }

            }
        });
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.keke_card_overlay, parent, false);
        return new MyViewHolder(view);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        ImageView img_overlay, img_select;

        public MyViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            img_overlay = view.findViewById(R.id.img_overlay);
            img_select = view.findViewById(R.id.img_select);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            // Each cell is 180/1080 of the width by 180/1920 of the height. On 720x1280 both come
            // to 120 pixels, so the cell is square only on screens with the 9:16 reference ratio.
            params.width = 180 * screenwidth / 1080;
            params.height = 180 * screenheight / 1920;
            params.gravity = Gravity.CENTER;
            layout.setLayoutParams(params);


            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img_overlay.getLayoutParams();
            params1.width = 180 * screenwidth / 1080;
            params1.height = 180 * screenheight / 1920;
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_overlay.setLayoutParams(params1);
            // img_select receives the same params object as img_overlay, so the border image
            // covers the thumbnail exactly.
            img_select.setLayoutParams(params1);

        }
    }
}

/*
 * Shows a row of background thumbnails from an array of drawable ids and lets the user pick one.
 * The chosen index lives in the static Keke_Utill.bg_pos, so it outlasts any one adapter instance
 * and can be read elsewhere. A tap passes the index to the hosting Keke_Edit_Text through setBG,
 * then stores it and redraws every row so that only one row carries the chosen marker. Because of
 * the cast in the click handler, the context must be that activity.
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

import com.velrovan.photoblender.Keke_Edit_Text;
import com.velrovan.photoblender.Keke_Utill;
import com.velrovan.photoblender.R;

public class Keke_BG_Adapter extends RecyclerView.Adapter<Keke_BG_Adapter.MyViewHolder> {
    Context context;
    int[] ic_bg;
    DisplayMetrics metrics;
    int screenwidth;
    int screenheight;
    public Keke_BG_Adapter(Context context, int[] ic_bg) {
        this.context = context;
        this.ic_bg = ic_bg;
        // Screen size in pixels is read once here, and each holder scales its views from it
        // against a 1080x1920 reference.
        metrics = this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.keke_card_bg, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The row whose position equals bg_pos gets R.drawable.unselect and every other row gets
        // R.drawable.select. Both branches set an image, so a recycled holder never keeps the
        // marker of the row it showed before.
        if (Keke_Utill.bg_pos == position) {

            holder.img1.setImageResource(R.drawable.unselect);

        } else {

            holder.img1.setImageResource(R.drawable.select);

        }
        holder.img.setImageResource(ic_bg[position]);
        // position is captured as final at bind time; notifyDataSetChanged rebinds all rows, which
        // also replaces this listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {

                    ((Keke_Edit_Text)context).setBG(position);
                    holder.img1.setImageResource(R.drawable.unselect);
                    Keke_Utill.bg_pos = position;
                    // A full refresh is needed because the previously marked row can be anywhere
                    // in the list and must be rebound to lose its marker.
                    notifyDataSetChanged();

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return ic_bg.length;
    }

    public class MyViewHolder  extends RecyclerView.ViewHolder{
        ImageView img,img1;
        RelativeLayout relative;
        public MyViewHolder(View view) {
            super(view);
            img=view.findViewById(R.id.img);
            img1=view.findViewById(R.id.img1);
            relative=view.findViewById(R.id.relative);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Scaling is done in integers against the reference width. On a 720x1280 screen this
            // gives 168*720/1080 = 112 by 163*1280/1920 = 108, with 108.67 truncated. Multiplying
            // before dividing keeps the fraction from being lost early.
            params.width = 168 * screenwidth / 1080;
            params.height = 163 * screenheight / 1920;
            relative.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) img.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.width = 160 * screenwidth / 1080;
            params.height = 155 * screenheight / 1920;
            img.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) img1.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.width = 168 * screenwidth / 1080;
            params.height = 163 * screenheight / 1920;
            img1.setLayoutParams(params);

        }
    }
}

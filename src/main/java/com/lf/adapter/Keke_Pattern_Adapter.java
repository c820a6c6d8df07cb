/*
 * Works like the background picker but for pattern drawables: it shows one thumbnail per entry of
 * ic_pattern, with a marker on the chosen one. The chosen index sits in the static
 * Keke_Utill.ptn_pos, so it outlasts the adapter instance and can be read elsewhere. A tap marks
 * the row, stores the index and rebinds every row. It then calls setPattern on the hosting
 * Keke_Edit_Text, which the context must be.
 */
package com.lf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

import java.util.ArrayList;

public class Keke_Pattern_Adapter extends RecyclerView.Adapter<Keke_Pattern_Adapter.MyViewHolder> {
    Context context;
    int[] ic_pattern;
    int screenwidth;
    int screenheight;
    ArrayList<Bitmap> bg_list=new ArrayList<>();
    DisplayMetrics metrics;
    public Keke_Pattern_Adapter(Context context, int[] ic_pattern) {
        this.context = context;
        this.ic_pattern = ic_pattern;
        metrics =  this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @Override
    public Keke_Pattern_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // It inflates the same keke_card_bg row layout as the background picker, so both lists
        // rely on the ids img, img1 and relative.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.keke_card_bg, parent, false);

        return new Keke_Pattern_Adapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Keke_Pattern_Adapter.MyViewHolder holder, final int position) {
        // The row matching ptn_pos takes R.drawable.unselect and all other rows take
        // R.drawable.select. Setting an image in both branches clears markers left on recycled
        // holders.
        if (Keke_Utill.ptn_pos == position) {
            holder.img1.setImageResource(R.drawable.unselect);

        } else {
            holder.img1.setImageResource(R.drawable.select);

        }
        holder.img.setImageResource(ic_pattern[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // The tapped holder is updated at once. The refresh that follows rebinds it to
                    // the same drawable, since ptn_pos then equals its position.
                    holder.img1.setImageResource(R.drawable.unselect);
                    Keke_Utill.ptn_pos = position;
                    // The index is stored and the refresh queued before setPattern runs, so the
                    // editor is told only after the new selection is in place.
                    notifyDataSetChanged();
                    ((Keke_Edit_Text)context).setPattern(position);

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return ic_pattern.length;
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
            // Sizes scale from a 1080x1920 reference. The frame and marker are 168 by 163 and the
            // thumbnail is 160 by 155, which leaves a 4 pixel margin on each side at reference
            // size. On 720x1280 the frame becomes 112 by 108.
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

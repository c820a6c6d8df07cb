/*
 * Shows each font file name from an array as sample text rendered in that font, with a highlight
 * over the chosen row. The chosen index is held per adapter in pos, which starts at 0, so the
 * first font begins highlighted. A tap stores the index, rebinds all rows and passes the index to
 * the hosting Keke_Edit_Text through setFontStyle. The context must therefore be that activity.
 */
package com.lf.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovan.photoblender.Keke_Edit_Text;
import com.velrovan.photoblender.R;

public class Keke_FontStyle_Adapter extends RecyclerView.Adapter<Keke_FontStyle_Adapter.MyViewHolder> {
    String[] fontstyle;
    Context context;
    int screenwidth;
    int screenheight;
    int pos = 0;
    /**
     * ttf keeps only the asset path built by the latest bind. It is one field shared by all rows,
     * not one per row.
     */
    String ttf;
    DisplayMetrics metrics;

    public Keke_FontStyle_Adapter(Context context, String[] fontstyle) {
        this.context = context;
        this.fontstyle = fontstyle;
        metrics =  this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @Override
    public int getItemCount() {
        return fontstyle.length;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Visibility is set in both branches, so a recycled holder drops any highlight left from
        // an earlier row.
        if (pos == position) {
            holder.img1.setVisibility(View.VISIBLE);
        } else {
            holder.img1.setVisibility(View.GONE);
        }

        // Each fontstyle entry is a file name under the assets fonts folder; for example, an entry
        // a.ttf becomes fonts/a.ttf.
        ttf = "fonts/" + fontstyle[position];

        // A Typeface is created from assets on every bind, including the rebinds after each tap,
        // so each bind reads the font asset again.
        Typeface ttFont = Typeface.createFromAsset(context.getAssets(), ttf);
        holder.tv_font.setTypeface(ttFont);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null context the tap does nothing at all: the index is not stored and no
                // refresh happens.
                if (context != null) {
                    holder.img1.setVisibility(View.VISIBLE);
                    pos = position;
                    // The refresh is queued before setFontStyle is called, so the new pos is
                    // already stored when the editor reacts.
                    notifyDataSetChanged();
                    ((Keke_Edit_Text)context).setFontStyle(position);
                }
            }
        });


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.keke_card_font_style, parent, false);

        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_font;
        ImageView img1, img;
        RelativeLayout main;

        public MyViewHolder(View view) {
            super(view);
            tv_font = view.findViewById(R.id.tv_font);
            main =  view.findViewById(R.id.main);
            img1 =  view.findViewById(R.id.img1);
            img=view.findViewById(R.id.img);

            // main's parent is a LinearLayout, so its params are cast to that type. At the
            // reference size of 168 by 163, a 720x1280 screen gets 112 by 108.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) main.getLayoutParams();
            params.width = 168 * screenwidth / 1080;
            params.height = 163 * screenheight / 1920;
            params.gravity = Gravity.CENTER;
            main.setLayoutParams(params);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) img.getLayoutParams();
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            params1.width = 160 * screenwidth / 1080;
            params1.height = 155 * screenheight / 1920;
            img.setLayoutParams(params1);

            params1 = (RelativeLayout.LayoutParams) img1.getLayoutParams();
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            params1.width = 168 * screenwidth / 1080;
            params1.height = 163 * screenheight / 1920;
            img1.setLayoutParams(params1);

        }
    }
}

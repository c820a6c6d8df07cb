/*
 * Supplies cells for a set of device images, each with a selected or unselected overlay. Cells are
 * inflated once and then recycled through a ViewHolder stored in the view's tag, so the sizing
 * code runs only for new cells. Selection is not held here. A cell counts as selected when the
 * entry at the same position in Keke_ShapeUtil.list_select_unselect equals that image's path, so
 * that list has to line up index by index with imagelist.
 */
package com.lf.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrovan.photoblender.R;
import com.lf.modal.Keke_ImageDataModel;
import com.lf.utills.Keke_ShapeUtil;

import java.io.File;
import java.util.ArrayList;

public class Keke_PickImagesAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * The adapter holds the caller's list itself, so getCount follows whatever the caller adds or
	 * removes once the view is notified.
	 */
	private ArrayList<Keke_ImageDataModel> imagelist;
	ViewHolder holder;
    int screenwidth;
    int screenheight;
    int width;
    DisplayMetrics metrics;
	public Keke_PickImagesAdapter(Context c, ArrayList<Keke_ImageDataModel> list) {

		this.mContext = c;
		imagelist = list;
		metrics = this.mContext.getResources().getDisplayMetrics();
		screenheight = metrics.heightPixels;
		screenwidth = metrics.widthPixels;
	}

	public int getCount() {
		return imagelist.size();
	}

	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {

		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.keke_image_list_item, null);

			holder.image = convertView
					.findViewById(R.id.row_imageview);
			holder.relative_main = convertView
					.findViewById(R.id.relative_main);
			holder.select = convertView
					.findViewById(R.id.iv_select);
			holder.unselect = convertView
					.findViewById(R.id.iv_unselect);


            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.relative_main.getLayoutParams();
            // Each cell is 310/1080 of the screen width by 310/1920 of its height; on 720x1280
            // that is 206 by 206 after truncation. These sizes are set only when a cell is
            // created, not when a recycled cell is reused.
            params.width = 310 * screenwidth / 1080;
            params.height = 310 * screenheight / 1920;
            params.gravity = Gravity.CENTER;

            holder.relative_main.setLayoutParams(params);

            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            relativeLayoutParams.width = 310 * screenwidth / 1080;
            relativeLayoutParams.height = 310 * screenheight / 1920;
            relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            holder.image.setLayoutParams(relativeLayoutParams);
            // One params object serves image, unselect and select, so all three overlap at the
            // same size and centre.
            holder.unselect.setLayoutParams(relativeLayoutParams);
            holder.select.setLayoutParams(relativeLayoutParams);

			// The holder is stored in the tag so the else branch can reuse it without further
			// findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Matching is by string equality of the paths at the same index. Any other value at that
		// index in the selection list shows the cell as unselected.
		if (Keke_ShapeUtil.list_select_unselect.get(position).equals(imagelist.get(position).getImagePath())) {
			holder.select.setVisibility(View.VISIBLE);
			holder.unselect.setVisibility(View.GONE);

		} else {
			holder.select.setVisibility(View.GONE);
			holder.unselect.setVisibility(View.VISIBLE);

		}

		// A File is built from the path so that its existence can be checked before Glide is asked
		// to load it.
		File file = new File(imagelist.get(position).getImagePath());

		// When the file is missing, no load starts, and a recycled row is cleared of the image it
		// last showed.
		if (file.exists()) {
            Glide
                    .with(this.mContext)
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.image);

		} else {
			Glide.clear(holder.image);
		}

		return convertView;
	}

	/**
	 * The class is static and nested, so no holder carries a link to an adapter instance.
	 */
	static class ViewHolder {
		ImageView image, select, unselect;
		RelativeLayout relative_main;
		int position;
	}

}

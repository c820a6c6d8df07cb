/*
 * Lets the user crop two selected images one after the other, save each crop as a JPEG, and then
 * opens the editor. onCreate decodes the first two paths in Keke_ShapeUtil.selected_image_list and
 * uses SetBitmap to show the first one, scaled by resize to fit the crop view. Each press of done
 * takes the cropped bitmap and, if it is smaller than a screen-width square, swaps it for a
 * snapshot that resize1 builds with a blurred backdrop. It then saves the result through
 * saveBitmapToLocal, which appends its path to Keke_ShapeUtil.finalImagePath. The first save loads
 * the second image and the second save starts Keke_EditorActivity. The resize helpers pass bitmaps
 * through the shared resizeBmp and cropBmp fields, so each one must be set before the next step
 * reads it.
 */
package com.velrovan.photoblender;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lf.blur.Keke_BlurBuilder;
import com.lf.utills.Keke_ShapeUtil;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Keke_Crop_ImageActivity extends Activity {

	DisplayMetrics metrics;
	/**
	 * Screen size in pixels. screenwidth is also the side of the square target used by the crop
	 * aspect ratio and by bitmapResize1.
	 */
	int screenwidth, screenheight;
	ImageView img_back, img_done;
	CropImageView cropImageView;
	RelativeLayout relative_blur;
	ImageView img_blur, img_main;

	/**
	 * resizeBmp is the input read by resize and resize1, and cropBmp holds their output. cropBmp
	 * is also the bitmap that the done handler saves.
	 */
	Bitmap firstBmp, secondBmp, cropBmp, resizeBmp;
	Boolean isFromMain = false;
	/**
	 * Created with the activity on the main thread, so runnables posted here run on the UI thread.
	 */
	Handler handler = new Handler();
	public int CROP = 555;
	// 0 while cropping the first image, 1 while cropping the second
	int cropIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.keke_activity_crop_view);
		
		metrics = getApplicationContext().getResources().getDisplayMetrics();
		screenwidth = metrics.widthPixels;
		screenheight = metrics.heightPixels;

		img_done = findViewById(R.id.img_done);
		img_back = findViewById(R.id.img_back);
		img_blur = findViewById(R.id.img_blur);
		img_main = findViewById(R.id.img_main);
		relative_blur = findViewById(R.id.relative_blur);
		cropImageView = findViewById(R.id.crop_img);

		LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) img_back
				.getLayoutParams();
		// Scales an 88-pixel size from a 1080x1920 reference. For example, a 720x1280 screen gives
		// 720*88/1080 = 58 wide and 1280*88/1920 = 58 high after integer division.
		llparams.width = screenwidth * 88 / 1080;
		llparams.height = screenheight * 88 / 1920;
		llparams.gravity = Gravity.CENTER;
		img_back.setLayoutParams(llparams);
		img_done.setLayoutParams(llparams);
		cropImageView.setAspectRatio(screenwidth, screenwidth);

		// Needs at least two entries in selected_image_list, because get(1) below throws
		// otherwise. Both files are decoded on the UI thread.
		firstBmp = BitmapFactory.decodeFile(Keke_ShapeUtil.selected_image_list
				.get(0));
		// The SetBitmap constructor stores firstBmp in resizeBmp before the task runs.
		new SetBitmap(firstBmp).execute();
		
		secondBmp = BitmapFactory
				.decodeFile(Keke_ShapeUtil.selected_image_list.get(1));

		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empties the shared selection state so the main screen starts from nothing.
				Keke_ShapeUtil.selected_image_list.clear();

				Keke_ShapeUtil.finalImagePath.clear();

				Keke_ShapeUtil.list_select_unselect.clear();

				Intent intent = new Intent(Keke_Crop_ImageActivity.this,
						Keke_MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		img_done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// cropIndex runs 0 then 1. The cropIndex == 1 branch finishes the activity, so the
				// done button is acted on at most twice.
				if (cropIndex < 2) {
					if (cropIndex == 1) {
						
						cropBmp = cropImageView.getCroppedImage();
						// A crop smaller than the screenwidth square on either side is replaced by
						// the screen-width composite that resize1 builds, before the save below.
						if (cropBmp.getWidth() < screenwidth
								|| cropBmp.getHeight() < screenwidth) {
							resizeBmp = cropBmp;
							// run() is called directly, not posted, so cropBmp already holds the
							// composite when the save below runs.
							new resize1().run();

						}
                     
						// The path is appended to finalImagePath after Crop_0, so index 1 holds
						// the second image. A failed save keeps this screen open.
						if (!saveBitmapToLocal("Crop_1.jpg", cropBmp)) {
							return;
						}

						Intent intent = new Intent(Keke_Crop_ImageActivity.this, Keke_EditorActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

						finish();
					} else {
						cropBmp = cropImageView.getCroppedImage();
						if (cropBmp.getWidth() < screenwidth
								|| cropBmp.getHeight() < screenwidth) {
							resizeBmp = cropBmp;
							new resize1().run();
						}

						if (!saveBitmapToLocal("Crop_0.jpg", cropBmp)) {
							return;
						}
						// Moves on only after Crop_0 is saved. A failed save leaves cropIndex at
						// 0, so the next press retries the first image.
						cropIndex = 1;
						new SetBitmap(secondBmp).execute();

					}
				}

			}
		});

	}

	// Returns false, after a toast, when the file could not be written.
	public boolean saveBitmapToLocal(String fileName, Bitmap bitmap) {
		// Folder path is external storage root, then Keke_ShapeUtil.file_name, then the temp
		// string resource. The result of mkdirs is not checked, so a folder that cannot be made
		// shows up as FileNotFoundException below.
		File rootfile = new File(Environment.getExternalStorageDirectory()
				+ "/" + Keke_ShapeUtil.file_name + "/"
				+ getResources().getString(R.string.temp));
		if (!rootfile.exists()) {
			rootfile.mkdirs();
		}

		File file = new File(rootfile, fileName);
		// Removes a file left by an earlier run so the crop is written fresh.
		if (file.exists()) {
			file.delete();
		}

		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

			out.flush();
			out.close();
			// The path is recorded only once the file is written. A failed save leaves
			// finalImagePath without this image.
			Keke_ShapeUtil.finalImagePath.add(file.getAbsolutePath());
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("exception", e.toString());

		} catch (IOException e) {
			e.printStackTrace();
			Log.e("exception", e.toString());
		}
		Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
		return false;
	}

	// Scales the bitmap to fit a screenwidth x screenwidth square, keeping its aspect ratio
	public Bitmap bitmapResize1(Bitmap bitmap) {
		int newWidth = screenwidth;
    	int newHeight = screenwidth;
    	
    	int width = bitmap.getWidth();
    	int height = bitmap.getHeight();
    	
    	if(width>=height)
    	{
    		int ratioheight = height * newWidth / width;
    		if(ratioheight>newHeight)
    		{
    		newWidth = newWidth * newHeight / ratioheight;
    		}else
    		{
    			newHeight = ratioheight;
    		}
    	}
    	else
    	{
    		int ratiowidth = width * newHeight / height;
    		
    		if(ratiowidth>newWidth)
    		{
    			newHeight = newHeight * newWidth / ratiowidth;
    		}else
    		{
    		newWidth = ratiowidth;
    		}
    	}
    	return Bitmap.createScaledBitmap(bitmap, newWidth,
				newHeight, true);
	}

	// Scales the bitmap to fit the crop view bounds (cached on first use), keeping its aspect ratio
	public Bitmap bitmapResize(Bitmap bitmap) {
		int newWidth;
		int newHeight ;
		
		// Caches the crop view size in the static Keke_Utill fields on the first call, when both
		// are 0. Later calls reuse the cached size even if the view has since been resized.
		if(Keke_Utill.CropWidth==0&&Keke_Utill.CropHeight==0)
		{
			newWidth = cropImageView.getWidth();
			newHeight = cropImageView.getHeight();
			Keke_Utill.CropHeight = newHeight;
			Keke_Utill.CropWidth = newWidth;
		}else
		{
			newWidth = Keke_Utill.CropWidth;
			newHeight = Keke_Utill.CropHeight;
		}
    	int width = bitmap.getWidth();
    	int height = bitmap.getHeight();
    	 
    	// With cached bounds 1080x1400, a 3000x2000 bitmap gets ratioheight 2000*1080/3000 = 720
    	// and fits as 1080x720. A 2000x4000 bitmap gets ratiowidth 2000*1400/4000 = 700 and fits
    	// as 700x1400. Integer division truncates each result.
    	if(width>=height)
    	{
    		int ratioheight = height * newWidth / width;
    		if(ratioheight>newHeight)
    		{
    		newWidth = newWidth * newHeight / ratioheight;
    		}else
    		{
    			newHeight = ratioheight;
    		}
    	}
    	else
    	{
    		int ratiowidth = width * newHeight / height;
    		
    		if(ratiowidth>newWidth)
    		{
    			newHeight = newHeight * newWidth / ratiowidth;
    		}else
    		{
    		newWidth = ratiowidth;
    		}
    	}
    	return Bitmap.createScaledBitmap(bitmap, newWidth,
				newHeight, true);
	}

	/**
	 * Runs on the UI thread from the handler. It scales resizeBmp to the crop view bounds, then
	 * sizes the view to exactly that bitmap and centres it, so the crop frame matches the image.
	 */
	public class resize implements Runnable {

		@Override
		public void run() {
			cropBmp = bitmapResize(resizeBmp);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropImageView
					.getLayoutParams();
			params.width = cropBmp.getWidth();
			params.height = cropBmp.getHeight();
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			cropImageView.setLayoutParams(params);
			cropImageView.setImageBitmap(cropBmp);
		}
	}

	public class resize1 implements Runnable {

		@Override
		public void run() {
			cropBmp = bitmapResize1(resizeBmp);

			// Blurs a copy of the scaled bitmap. relative_blur is then sized to the blurred
			// result, with the sharp image shown in img_main on top.
			Bitmap mainBlur = Keke_BlurBuilder.blur(Keke_Crop_ImageActivity.this,
					cropBmp, 7.5f);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_blur
					.getLayoutParams();
			params.width = mainBlur.getWidth();
			params.height = mainBlur.getHeight();
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			relative_blur.setLayoutParams(params);

			img_blur.setImageBitmap(mainBlur);
			img_main.setImageBitmap(cropBmp);

			// The snapshot composites the blurred backdrop with the sharp image on top. cropBmp
			// ends up holding that composite, not the scaled bitmap.
			// Lay the view out at its new size now, so the snapshot below has that size.
			relative_blur.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY));
			relative_blur.layout(0, 0, params.width, params.height);
			relative_blur.setDrawingCacheEnabled(true);
			relative_blur.buildDrawingCache();
			Bitmap drawingCache = relative_blur.getDrawingCache();
			// Copies the drawing cache into cropBmp, so the saved bitmap is taken from the
			// composite rather than from the view's cache.
			cropBmp = Bitmap.createBitmap(drawingCache);

		}
	}

	/**
	 * Shows a progress dialog, but doInBackground only posts resize to the main handler with a 500
	 * ms delay. onPostExecute therefore does not wait for the scaling, and the bitmap appears when
	 * the posted resize runs.
	 */
	public class SetBitmap extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;

		public SetBitmap(Bitmap first) {
			// Sets the shared resizeBmp field at construction time. The resize that runs later
			// reads whatever value the field holds at that moment.
			resizeBmp = first;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(Keke_Crop_ImageActivity.this);
			pd.setMessage("Please Wait");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			handler.postDelayed(new resize(), 500);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen first. After that comes the same cleanup and
		// return to Keke_MainActivity as the back button.
		super.onBackPressed();
		Keke_ShapeUtil.selected_image_list.clear();
		Keke_ShapeUtil.finalImagePath.clear();
		Keke_ShapeUtil.list_select_unselect.clear();

		Intent intent = new Intent(Keke_Crop_ImageActivity.this,
				Keke_MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}

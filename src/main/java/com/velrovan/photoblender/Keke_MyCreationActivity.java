/*
 * Shows the app's saved creations in a two-column grid. On create, an AsyncTask shows a progress
 * dialog and scans the creations folder on a background thread into the static creation_paths
 * list. Back on the UI thread, it dismisses the dialog and binds Keke_Creation_Adpter to that
 * list. The back arrow and the back key both open the start screen and finish this one.
 */
package com.velrovan.photoblender;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lf.adapter.Keke_Creation_Adpter;
import com.lf.utills.Keke_ShapeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class Keke_MyCreationActivity extends Activity {

	ImageView  img_back;
	RecyclerView rcv_creation;
	DisplayMetrics metrics;
	int screenheight,screenwidth;
	ProgressDialog pd = null;
	/**
	 * Static, and refilled on each scan alongside creation_paths.
	 */
	public static File[] arr_files;
	/**
	 * Static and shared: each scan clears and refills this same list object, which is the one
	 * handed to the adapter.
	 */
	public static ArrayList<String> creation_paths = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keke_activity_creation);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		metrics=getResources().getDisplayMetrics();
		screenheight=metrics.heightPixels;
		screenwidth=metrics.widthPixels;

		img_back = findViewById(R.id.img_back);
		rcv_creation =findViewById(R.id.rcv_creation) ;


		// Back arrow scaled from an 88x88 design size on a 1080x1920 layout.
		LinearLayout.LayoutParams btnback_params = (LinearLayout.LayoutParams) img_back.getLayoutParams();
		btnback_params.width = (screenwidth * 88) / 1080;
		btnback_params.height = (screenheight * 88) / 1920;
		btnback_params.gravity = Gravity.CENTER;
		img_back.setLayoutParams(btnback_params);

		new loadCreation().execute();



		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_startupAct = new Intent(Keke_MyCreationActivity.this, Keke_StartActivity.class);
				startActivity(intent_startupAct);
				finish();

			}
		});

	}


	@Override
	public void onBackPressed() {
		startActivity(new Intent(Keke_MyCreationActivity.this,Keke_StartActivity.class));
		finish();
	}
	/**
	 * Scans <external storage>/<Keke_ShapeUtil.file_name>/<main_folder> and keeps paths of .png
	 * files, sorted by last-modified time, newest first. Leaves creation_paths empty when the folder
	 * does not exist.
	 */
	private void getImageFromSd() {
		File dir = new File(Environment.getExternalStorageDirectory()
				.toString()
				+ "/"
				+ Keke_ShapeUtil.file_name
				+"/"
				+ getResources().getString(R.string.main_folder));
		Log.e("file",""+dir.getAbsolutePath());
		// Cleared before the folder check, so a missing folder leaves an empty grid rather than
		// stale paths.
		creation_paths.clear();
		if (dir.isDirectory()) {
			arr_files = dir.listFiles();

			Arrays.sort(arr_files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

			for (int i = 0; i < arr_files.length; i++) {

				String sFileName = arr_files[i].getName();
				// Lowercased so ".PNG" also matches. A name without a dot is taken whole.
				String sFileExtension = sFileName.substring(Math.max(0, sFileName.lastIndexOf("."))).toLowerCase();
				Log.e("extension",""+sFileExtension);
				if (sFileExtension.equals(".png")) {
					String filename = arr_files [i].getAbsolutePath();
					creation_paths.add(filename);
				}

			}

		}
	}

	public class loadCreation extends AsyncTask<Void,Void,Void>{

		/**
		 * Shadows the activity's pd field; the dialog lives only in this task's own field.
		 */
		ProgressDialog pd;

		@Override
		protected Void doInBackground(Void... voids) {
			// Runs off the UI thread, so it only fills creation_paths and touches no views.
			getImageFromSd();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd=new ProgressDialog(Keke_MyCreationActivity.this);
			pd.setMessage("Loading Creation");
			pd.show();


		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			pd.dismiss();
			// Built after the scan finishes, so the adapter receives the filled list.
			Keke_Creation_Adpter adapter=new Keke_Creation_Adpter(Keke_MyCreationActivity.this,creation_paths);
			rcv_creation.setAdapter(adapter);
			// Two columns per row.
			GridLayoutManager gridLayoutManager=new GridLayoutManager(Keke_MyCreationActivity.this,2);
			rcv_creation.setLayoutManager(gridLayoutManager);




		}
	}

}

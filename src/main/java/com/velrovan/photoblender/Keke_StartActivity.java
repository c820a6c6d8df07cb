/*
 * Runs the app's start screen: it sizes its icon buttons from the screen size and sends taps to
 * sharing, rating, more apps, the privacy page, saved creations, or a gallery-or-camera dialog.
 * Storage and camera permissions are requested through a handler at startup and again before most
 * actions. The handler's success callback creates the app folders on external storage and picks a
 * timestamped temp file, mTemp. The camera path hands that file to a capture app through a
 * FileProvider URI. onActivityResult then registers the saved photo with the media scanner and
 * opens Keke_MainActivity. mTemp is kept through recreation in the saved state bundle.
 */
package com.velrovan.photoblender;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lf.handler.Keke_RequestPermissionHandler;
import com.lf.utills.Keke_ShapeUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Keke_StartActivity extends AppCompatActivity {
    ImageView img_start, img_share_app, img_more_app, img_creation, img_privacy, img_rate_app;
    RelativeLayout relative_bottom;
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    Keke_RequestPermissionHandler requestPermissionHandler;
    private static String root;
    /**
     * 123 tags the permission request, and 111 is matched in onActivityResult to recognise the
     * camera's reply.
     */
    public static int MY_PERMISSIONS_REQUEST_CODE = 123, REQUEST_CAMERA = 111, RESULT_GALLERY = 222;
    /**
     * The folders are only assigned in the permission success callback, so cameraFolder stays null
     * until that callback has run once; mTemp is the file the camera app is told to write.
     */
    File tempFolder, mTemp, cameraFolder, blendFolder, rootFolder;
    public static String DEVICE_STATE, TEMP_FILE_Name;
    String permissions[] = {CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.keke_activity_start);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        requestPermissionHandler = new Keke_RequestPermissionHandler();

        Keke_ShapeUtil.file_name = getResources().getString(R.string.app_name);
        root = Environment.getExternalStorageDirectory().toString();

        // After the two values above, which the folder paths are built from on a grant.
        handleButtonClicked();
        // A screen rebuilt while the camera was open keeps the file that the camera writes.
        if (savedInstanceState != null) {
            // This is restored after the permission call, so if that call's success runs at once
            // and picks a fresh mTemp, the saved file still wins.
            mTemp = (File) savedInstanceState.getSerializable("mTemp");
        }


        relative_bottom = findViewById(R.id.relative_bottom);
        img_share_app = findViewById(R.id.img_share_app);
        img_rate_app = findViewById(R.id.img_rate_app);
        img_more_app = findViewById(R.id.img_more_app);
        img_privacy = findViewById(R.id.img_privacy);
        img_creation = findViewById(R.id.img_creation);
        img_start = findViewById(R.id.img_start);

        // Sizes are scaled from a 1080x1920 reference with integer division: on a 720x1280 screen
        // the bottom panel is 720*933/1080 = 622 px wide and 1280*798/1920 = 532 px high, with a
        // 1280*50/1920 = 33 px bottom margin.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        params1.width = screenwidth * 933 / 1080;
        params1.height = screenheight * 798 / 1920;
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.setMargins(0, 0, 0, screenheight * 50 / 1920);
        relative_bottom.setLayoutParams(params1);

        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) img_start.getLayoutParams();
        imgParams.width = screenwidth * 246 / 1080;
        imgParams.height = screenheight * 265 / 1920;
        imgParams.gravity = Gravity.CENTER;
        img_start.setLayoutParams(imgParams);

        // The one params object is given to all six icons, so they share the same size and
        // centring.
        img_share_app.setLayoutParams(imgParams);
        img_rate_app.setLayoutParams(imgParams);
        img_more_app.setLayoutParams(imgParams);
        img_creation.setLayoutParams(imgParams);
        img_privacy.setLayoutParams(imgParams);



        img_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The message is the download text, the app name and the share link with this
                // package name appended, separated by tabs.
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download)
                        + "\t" + getResources().getString(R.string.app_name) + "\t"
                        + getResources().getString(R.string.share_app_link) + getPackageName());
                startActivity(Intent.createChooser(share, getResources().getString(R.string.share_app_using)));

            }
        });

        img_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If no app can open the rate link, startActivity throws and a toast is shown
                // instead.
                try {
                    Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link) + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    Toast.makeText(Keke_StartActivity.this, getResources().getString(R.string.google_play_app), 100).show();
                }
            }
        });

        img_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Keke_StartActivity.this, Keke_WebActivity.class);
                startActivity(intent);
                // This screen finishes here, which is why the web screen's back button starts it
                // anew.
                finish();
            }
        });

        img_more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getResources().getString(R.string.more)));
                startActivity(browserIntent);
            }
        });



        img_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Permissions are asked for again on each tap, but the dialog opens whether or not
                // they are granted.
                handleButtonClicked();
                final Dialog d_open = new Dialog(Keke_StartActivity.this);
                d_open.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_open.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_open.setContentView(R.layout.keke_dialog_open);

                LinearLayout layout_main = d_open.findViewById(R.id.layout_main);
                LinearLayout layout_mymain = d_open.findViewById(R.id.main1);
                ImageView img_gallery = d_open.findViewById(R.id.img_gallery);
                ImageView img_camera = d_open.findViewById(R.id.img_camera);

                // The outer container takes the full screen size (factors 1080/1080 and
                // 1920/1920), while the inner box is 862x473 on the 1080x1920 reference.
                ViewGroup.LayoutParams params1 = layout_mymain.getLayoutParams();
                params1.width = screenwidth * 1080 / 1080;
                params1.height = screenheight * 1920 / 1920;
                layout_mymain.setLayoutParams(params1);

                LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams) layout_main.getLayoutParams();
                layParams.width = screenwidth * 862 / 1080;
                layParams.height = screenheight * 473 / 1920;
                layParams.gravity = Gravity.CENTER;
                layout_main.setLayoutParams(layParams);

                // The params are read from the gallery icon but applied to both icons, so they
                // share one size.
                LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) img_gallery.getLayoutParams();
                imgParams.width = screenwidth * 196 / 1080;
                imgParams.height = screenheight * 265 / 1920;
                imgParams.gravity = Gravity.CENTER;
                img_camera.setLayoutParams(imgParams);
                img_gallery.setLayoutParams(imgParams);


                img_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        d_open.dismiss();
                        handleButtonClicked();
                        // Until all permissions are granted there is no camera folder, and the
                        // request above is still open.
                        if (cameraFolder == null) {
                            return;
                        }

                        //camera
                        Calendar c = Calendar.getInstance();
                        System.out.println("Current time => " + c.getTime());

                        // The name has one-second resolution and contains a space and colons; two
                        // captures in the same second get the same name.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String formattedDate = df.format(c.getTime());
                        TEMP_FILE_Name = "aaaa_" + formattedDate + ".png";


                        DEVICE_STATE = Environment.getExternalStorageState();
                        // A new file is chosen on each tap, so each capture gets a current
                        // timestamp rather than the one picked in the permission callback.
                        if (Environment.MEDIA_MOUNTED.equals(DEVICE_STATE)) {
                            // to sdcard
                            mTemp = new File(cameraFolder, TEMP_FILE_Name);
                        } else {
                            // to internal memory
                            mTemp = new File(getFilesDir(), TEMP_FILE_Name);
                        }

                        // getUriForFile throws IllegalArgumentException if no FileProvider with
                        // this authority covers the folder that holds mTemp.
                        imageUri = FileProvider.getUriForFile(
                                Keke_StartActivity.this,
                                getPackageName() + ".provider", mTemp);

                        // With EXTRA_OUTPUT, the camera app writes the full photo to mTemp instead
                        // of returning a small bitmap in the result.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, REQUEST_CAMERA);

                        // Every app that can handle the capture intent gets read and write access
                        // to the URI, so whichever camera app is chosen can write the file.
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }


                    }
                });

                img_gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        d_open.dismiss();
                        handleButtonClicked();
                        // The shared selection state in Keke_ShapeUtil's static lists is reset
                        // before Keke_MainActivity starts.
                        Keke_ShapeUtil.selected_image_list.clear();
                        Keke_ShapeUtil.list_select_unselect.clear();
                        Keke_ShapeUtil.last_activity = "";
                        Intent intent = new Intent(getApplicationContext(), Keke_MainActivity.class);
                        // CLEAR_TOP with NEW_TASK starts Keke_MainActivity and clears activities
                        // above it, and this screen then finishes.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                });

                d_open.show();


            }
        });

        img_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Permissions are asked for, but the creations screen opens whether or not they
                // are granted.
                handleButtonClicked();

                Intent intent = new Intent(getApplicationContext(), Keke_MyCreationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();

            }
        });
    }

    /**
     * this method will request for permission
     * and on permission granted check for create folder
     */
    private void handleButtonClicked() {

        requestPermissionHandler.requestPermission(this, permissions, MY_PERMISSIONS_REQUEST_CODE, new Keke_RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                // The root folder and its temp, camera and blend subfolders, each named by a
                // string resource, are created if they are missing.
                rootFolder = new File(root + "/" + Keke_ShapeUtil.file_name);
                if (!rootFolder.exists()) {
                    rootFolder.mkdirs();
                }
                tempFolder = new File(Environment.getExternalStorageDirectory() + "/" + Keke_ShapeUtil.file_name + "/" + getResources().getString(R.string.temp));
                if (!tempFolder.exists()) {
                    tempFolder.mkdirs();
                }
                cameraFolder = new File(Environment.getExternalStorageDirectory() + "/" + Keke_ShapeUtil.file_name + "/" + getResources().getString(R.string.mycamera));
                if (!cameraFolder.exists()) {
                    cameraFolder.mkdirs();
                }
                blendFolder = new File(Environment.getExternalStorageDirectory() + "/" + Keke_ShapeUtil.file_name + "/" + getResources().getString(R.string.main_folder));
                if (!blendFolder.exists()) {
                    blendFolder.mkdirs();
                }

                //camera
                Calendar c = Calendar.getInstance();
                System.out.println("Current time => " + c.getTime());

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate = df.format(c.getTime());
                // This uses the same naming as the camera tap, so mTemp is set as soon as
                // permissions are granted.
                TEMP_FILE_Name = "aaaa_" + formattedDate + ".png";


                DEVICE_STATE = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(DEVICE_STATE)) {
                    // to sdcard
                    mTemp = new File(cameraFolder, TEMP_FILE_Name);
                } else {
                    // to internal memory
                    mTemp = new File(getFilesDir(), TEMP_FILE_Name);
                }
            }

            // A denial does nothing here; the folders keep their earlier values, which are null if
            // permission was never granted.
            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful camera return is handled; a cancelled capture leaves this screen as it
        // is.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {

            // Both the scanner connection and the scan broadcast register the new photo so media
            // apps can list it; the scan callback does nothing.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{mTemp.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTemp)));

            // As in the gallery branch, earlier picks are cleared so the gallery opens empty.
            Keke_ShapeUtil.selected_image_list.clear();
            Keke_ShapeUtil.list_select_unselect.clear();
            Keke_ShapeUtil.last_activity = "";
            // Unlike the gallery path, this screen is not finished after it starts
            // Keke_MainActivity.
            Intent intent = new Intent(getApplicationContext(), Keke_MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the pending capture path survives this screen being rebuilt
        // while the camera app is in front.
        outState.putSerializable("mTemp", mTemp);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system's answer is passed to the handler that issued the request, so the success or
        // failure callback given in handleButtonClicked can run.
        requestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // All three static selection lists, including finalImagePath, are cleared; then the home
        // screen is shown and this screen finishes.
        Keke_ShapeUtil.selected_image_list.clear();
        Keke_ShapeUtil.finalImagePath.clear();
        Keke_ShapeUtil.list_select_unselect.clear();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


}

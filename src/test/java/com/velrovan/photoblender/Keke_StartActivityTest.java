/*
 * Robolectric tests for the start screen: the launcher entry, the scaled layout, the permission
 * flow that creates the app folders, the share, rate, more-apps and privacy buttons, and the
 * camera capture path. reset empties the static selection lists in Keke_ShapeUtil and
 * FileProvider's root cache before each test. Helpers build the screen (start), resolve an app
 * folder (folder), tap a view and read the next started intent (click), and open the camera choice
 * from the start dialog (tapCamera). The camera tests grant PERMS beforehand and register a media
 * content provider. They then check the capture URI, the handoff to Keke_MainActivity, and the
 * scan broadcast sent after the activity is recreated.
 */
package com.velrovan.photoblender;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lf.utills.Keke_ShapeUtil;

import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class Keke_StartActivityTest {
    /**
     * The order matters: the request is compared element by element with this array, and the grant
     * results below line up with it by index.
     */
    static final String[] PERMS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // These lists are static and keep their contents between tests, so picks made in one test
        // cannot leak into the next.
        Keke_ShapeUtil.selected_image_list.clear();
        Keke_ShapeUtil.list_select_unselect.clear();
        Keke_ShapeUtil.finalImagePath.clear();

        // FileProvider caches its roots, and each test has a new external storage folder.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void launcherOpensStartScreen() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velrovan.photoblender");
        assertEquals(Keke_StartActivity.class.getName(), launcher.getComponent().getClassName());
        Keke_StartActivity a = Robolectric.buildActivity(Keke_StartActivity.class, launcher).setup().get();

        int w = a.getResources().getDisplayMetrics().widthPixels;
        int h = a.getResources().getDisplayMetrics().heightPixels;
        RelativeLayout bottom = a.findViewById(R.id.relative_bottom);
        // Sizes scale from a 1080x1920 layout using integer arithmetic, multiplying before
        // dividing; for example, a width of 540 gives 540*933/1080 = 466, with the half rounded
        // down.
        assertEquals(w * 933 / 1080, bottom.getLayoutParams().width);
        assertEquals(h * 798 / 1920, bottom.getLayoutParams().height);
        int[] buttons = {R.id.img_start, R.id.img_share_app, R.id.img_rate_app, R.id.img_more_app,
                R.id.img_creation, R.id.img_privacy};
        // All six start-screen buttons must get the same scaled width and height.
        for (int id : buttons) {
            ImageView button = a.findViewById(id);
            assertEquals(w * 246 / 1080, button.getLayoutParams().width);
            assertEquals(h * 265 / 1920, button.getLayoutParams().height);
        }
    }

    private Keke_StartActivity start() {
        return Robolectric.buildActivity(Keke_StartActivity.class).setup().get();
    }

    /**
     * Takes a string resource id for the folder name and resolves it under the app-name directory
     * on external storage.
     */
    private File folder(int name) {
        return new File(Environment.getExternalStorageDirectory(),
                app.getString(R.string.app_name) + "/" + app.getString(name));
    }

    /**
     * True only when all three app folders exist as directories.
     */
    private boolean foldersExist() {
        return folder(R.string.temp).isDirectory() && folder(R.string.mycamera).isDirectory()
                && folder(R.string.main_folder).isDirectory();
    }

    /**
     * Returns the intent started by the tap, or null when the tap started nothing.
     */
    private Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Closes the stream itself, so the bytes written through a content URI (as in the camera test)
     * reach the file before its length is checked.
     */
    private static void png(OutputStream out) throws Exception {
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void startWithPermissionsGrantedCreatesAppFolders() {
        // With the permissions granted before the screen starts, the folders must be created
        // without any request round.
        shadowOf(app).grantPermissions(PERMS);
        start();
        assertTrue(foldersExist());
    }

    @Test
    public void startWithoutPermissionsAsksAndCreatesFoldersOnlyOnceAllAreGranted() {
        Keke_StartActivity a = start();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(PERMS, asked.requestedPermissions);
        assertFalse(foldersExist());
        // Two partial answers are tried, all denied and then two of three granted, and neither may
        // create the folders.
        for (int[] denied : new int[][]{{PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED},
                {PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED}}) {
            a.onRequestPermissionsResult(asked.requestCode, PERMS, denied);
            assertFalse(foldersExist());
        }
        // Only a result with all three granted creates the folders.
        a.onRequestPermissionsResult(asked.requestCode, PERMS,
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertTrue(foldersExist());
    }

    @Test
    public void shareAppOffersDownloadTextWithStoreLink() {
        Intent chooser = click(start(), R.id.img_share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        for (int s : new int[]{R.string.download, R.string.app_name}) {
            assertTrue(text.contains(app.getString(s)));
        }
        // The store link is the link string with the package name appended directly.
        assertTrue(text.contains(app.getString(R.string.share_app_link) + app.getPackageName()));
    }

    @Test
    public void rateAppOpensStoreOrToastsWhenNoAppCanOpenIt() {
        Keke_StartActivity a = start();
        Intent rate = click(a, R.id.img_rate_app);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(app.getString(R.string.rate_app_link) + app.getPackageName(), rate.getDataString());
        // With activity checking on, starting an intent that no activity resolves throws, so the
        // second tap is expected to show the toast instead of opening the store.
        shadowOf(app).checkActivities(true);
        a.findViewById(R.id.img_rate_app).performClick();
        assertEquals(app.getString(R.string.google_play_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsOpensDeveloperPage() {
        Intent more = click(start(), R.id.img_more_app);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse(app.getString(R.string.more)), more.getData());
    }

    @Test
    public void privacyShowsPolicyAssetAndBackReturnsToStart() throws Exception {
        Keke_StartActivity a = start();
        Intent privacy = click(a, R.id.img_privacy);
        assertEquals(Keke_WebActivity.class.getName(), privacy.getComponent().getClassName());
        Keke_WebActivity web = Robolectric.buildActivity(Keke_WebActivity.class, privacy).setup().get();
        WebView view = web.findViewById(R.id.webView1);
        // The policy is loaded from the bundled asset, and the next line checks that the asset has
        // at least one byte.
        assertEquals("file:///android_asset/policy/policy.txt", shadowOf(view).getLastLoadedUrl());
        assertTrue(web.getAssets().open("policy/policy.txt").read() >= 0);
        // Back from the policy page must start the start screen again.
        web.onBackPressed();
        Intent back = shadowOf(web).getNextStartedActivity();
        assertEquals(Keke_StartActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void cameraAfterEarlierPicksCapturesIntoMyCameraThenOpensEmptyGallery() throws Exception {
        // Registers the provider from Keke_MainActivityTest under the "media" authority, so
        // MediaStore queries go to it; its images list is emptied first.
        ProviderInfo media = new ProviderInfo();
        media.authority = "media";
        Keke_MainActivityTest.images.clear();
        Robolectric.buildContentProvider(Keke_MainActivityTest.MediaStoreProvider.class).create(media);
        // Two earlier picks are placed in both selection lists so the test can check that the
        // camera flow clears them.
        for (String name : new String[]{"a.png", "b.png"}) {
            File old = new File(Environment.getExternalStorageDirectory(), name);
            png(new FileOutputStream(old));
            Keke_ShapeUtil.selected_image_list.add(old.getPath());
            Keke_ShapeUtil.list_select_unselect.add(old.getPath());
        }
        shadowOf(app).grantPermissions(PERMS);
        Keke_StartActivity a = start();
        tapCamera(a);

        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        assertEquals("com.velrovan.photoblender.provider", out.getAuthority());
        // The capture target mTemp must sit in the mycamera folder.
        assertEquals(folder(R.string.mycamera), a.mTemp.getParentFile());
        // Writing through the content URI must land in mTemp, which shows that the provider maps
        // the URI to that file.
        png(app.getContentResolver().openOutputStream(out));
        assertTrue(a.mTemp.length() > 0);

        // Delivering RESULT_OK for the capture must open the gallery screen.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(Keke_MainActivity.class.getName(), gallery.getComponent().getClassName());
        Keke_MainActivity main = Robolectric.buildActivity(Keke_MainActivity.class, gallery).setup().get();
        // The gallery opens with this counter label, and the earlier picks have been cleared from
        // both lists.
        assertEquals("00/02", ((Button) main.findViewById(R.id.btn_text)).getText().toString());
        assertTrue(Keke_ShapeUtil.selected_image_list.isEmpty());
        assertTrue(Keke_ShapeUtil.list_select_unselect.isEmpty());
    }

    /**
     * Reports storage as mounted, taps start, then idles the main looper so the source dialog
     * exists before its camera button is tapped.
     */
    private void tapCamera(Keke_StartActivity a) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(R.id.img_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_camera).performClick();
    }

    @Test
    public void cameraWithPermissionsDeniedStartsNoCapture() {
        Keke_StartActivity a = start();
        tapCamera(a);
        // Drains every for-result start, and each one must be the permission request, so no
        // capture intent was sent.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            assertEquals(Keke_StartActivity.MY_PERMISSIONS_REQUEST_CODE, r.requestCode);
        }
    }

    @Test
    public void cameraResultAfterRecreationScansTheCapturedFile() throws Exception {
        shadowOf(app).grantPermissions(PERMS);
        ActivityController<Keke_StartActivity> screen = Robolectric.buildActivity(Keke_StartActivity.class).setup();
        tapCamera(screen.get());
        File captured = screen.get().mTemp;
        // A second's pause means that a name made by the recreated screen would differ, so the
        // check below can only pass if the captured file survives recreation.
        Thread.sleep(1000); // the recreated screen names its next file a second later
        Keke_StartActivity again = screen.recreate().get();
        // The result is delivered straight to the recreated instance, as happens when the screen
        // is rebuilt while the camera is open.
        again.onActivityResult(Keke_StartActivity.REQUEST_CAMERA, Activity.RESULT_OK, new Intent());
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast must carry the file URI of the captured file.
        assertEquals(Uri.fromFile(captured), sent.get(sent.size() - 1).getData());
    }
}

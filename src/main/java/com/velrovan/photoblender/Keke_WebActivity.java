/*
 * Shows the bundled privacy policy text in a WebView with JavaScript enabled, and on back returns
 * to a fresh start screen.
 */
package com.velrovan.photoblender;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Keke_WebActivity extends Activity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keke_activity_web);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        webView = findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The android_asset file URL reads policy.txt from the app's assets policy folder.
        webView.loadUrl("file:///android_asset/policy/policy.txt");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The start screen finished itself when it opened this page, so back starts it again
        // instead of only closing.
        Intent intent = new Intent(Keke_WebActivity.this, Keke_StartActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}

/*
 * Displays the page whose URL arrives in the launching intent's "link" extra, inside a WebView
 * with JavaScript enabled that keeps link navigation in-app. Back moves through the WebView
 * history before leaving the activity, and an SSL error brings up a two-button dialog.
 */
package com.selralor.gamonyapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Intent intent = getIntent();
        if (null != intent)
        {
            String url = intent.getStringExtra("link");


                webView = findViewById(R.id.webview);
                // JavaScript is enabled so that scripted pages run.
                webView.getSettings().setJavaScriptEnabled(true);
                MyWebViewClient myWebViewClient = new MyWebViewClient(this);
                webView.setWebViewClient(myWebViewClient);
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; only when there is none left does the default
        // handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * The activity argument is accepted but not stored.
         */
        public MyWebViewClient(WebViewActivity webViewActivity) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false makes the WebView load each link itself instead of handing it to
            // another app.
            return false;
        }

        /**
         * Both dialog buttons call cancel on the handler, so the failing load is abandoned
         * whichever one is pressed.
         */
        @Override
        public void onReceivedSslError(WebView wView, final SslErrorHandler handler, SslError error) {

            AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
            builder.setMessage("SSL certificate invalid");
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });

            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}

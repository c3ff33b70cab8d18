package com.selralor.gamonyapp.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * The share chooser's "Copy link" entry: puts the text it is started with on the clipboard, says
 * so, and finishes without a screen of its own.
 */
public class CopyToClipboardActivity extends Activity {

    /**
     * The text travels in EXTRA_TEXT, the same extra onCreate reads back.
     */
    public static Intent createCopyToClipboardIntent(Context context, String text) {
        return new Intent(context, CopyToClipboardActivity.class).putExtra(Intent.EXTRA_TEXT, text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // "URL" is only the clip's label; the clip's content is whatever string the intent
        // carried.
        clipboard.setPrimaryClip(ClipData.newPlainText("URL", getIntent().getStringExtra(Intent.EXTRA_TEXT)));
        Toast.makeText(this, "Link Copied", Toast.LENGTH_SHORT).show();
        // No layout is ever set, so the activity closes right after the toast.
        finish();
    }
}

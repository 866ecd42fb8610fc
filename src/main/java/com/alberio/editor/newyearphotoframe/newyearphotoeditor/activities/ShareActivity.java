/*
 * Decodes the file whose path comes under "IMAGE_PATH" into the preview, and the share button
 * sends that card through a chooser as an ACTION_SEND intent. The Uri it sends comes from
 * AppConfig's static lastScannedUri when that is set, so this screen reads state that another
 * screen left there, not only its intent.
 */
package com.alberio.editor.newyearphotoframe.newyearphotoeditor.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import java.io.File;

import unnamed.AppConfig;

/**
 * Shows the card saved at the path under "IMAGE_PATH", and shares it as a JPEG.
 */
public class ShareActivity extends Activity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share);
        // The path is final so the click listener can use it later; the same path gives both the
        // preview and the fallback file Uri.
        final String path = getIntent().getStringExtra("IMAGE_PATH");
        ((ImageView) findViewById(R.id.iv_share)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.btn_share).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The media scan gives the card a content Uri; until it has, the file's own Uri.
                Uri uri = AppConfig.lastScannedUri != null ? AppConfig.lastScannedUri : Uri.fromFile(new File(path));
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                // A chooser, titled with the share string, so the user picks the receiving app on
                // every send.
                startActivity(Intent.createChooser(send, getString(R.string.share)));
            }
        });
    }
}

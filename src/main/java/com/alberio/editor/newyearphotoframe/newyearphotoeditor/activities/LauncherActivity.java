/*
 * Passes R.drawable.card's id under the "image" extra to WishActivity, then finishes, so back from
 * the wish screen does not come back here.
 */
package com.alberio.editor.newyearphotoframe.newyearphotoeditor.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's start: it opens the wish screen with the card image and shows nothing of its own.
 */
public class LauncherActivity extends Activity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        startActivity(new Intent(this, WishActivity.class).putExtra("image", R.drawable.card));
        finish();
    }
}

// Stand-in for the game maker's module base's privacy screen, the game's first screen: a short
// text and an agree button. Opened again by the game (the "secoundIn" extra), it shows over the
// game and its agree closes it, back to the game.
package com.hzklt.layagame.modulebase;

import android.app.Activity;
import android.os.Bundle;

import com.nearme.game.service.R;

public class PrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modulebase_privacy);
        findViewById(R.id.modulebase_privacy_agree).setOnClickListener(v -> finish());
    }
}

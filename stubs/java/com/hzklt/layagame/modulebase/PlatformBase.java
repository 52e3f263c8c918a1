// Stand-in for the game maker's module base: the abstract base of its platform modules (one per store).
package com.hzklt.layagame.modulebase;

import android.app.Activity;
import android.content.Intent;

public abstract class PlatformBase {

    /** Where the module answers the script. */
    protected JsCall jsCall;
    /** The game's main activity. */
    protected Activity activity;

    /** Called once after the module is created. */
    public void InitCallBack(JsCall jsCall, Activity activity) {
        this.jsCall = jsCall;
        this.activity = activity;
    }

    /** Does the work the script asks for by code; id is the ad id or null. */
    public abstract void readMethod(int code, String id);

    /** The main activity's onActivityResult; nothing to do unless a module needs it. */
    public void OnActResult(int requestCode, int resultCode, Intent data) {
    }
}

/*
 * Binds a checkbox to one pop-up's key name. Each change of the tick writes or clears three
 * preferences, each named by a DialogQueueManager prefix plus that name. Nothing is stored until
 * the player toggles the box after setData.
 */
package com.nearme.gamecenter.sdk.operation.widget;

import android.content.Context;
import android.widget.CheckBox;

import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog.DialogQueueManager;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.model.NeverShowKey;

/**
 * "No more show today": ticking it writes the keys DialogQueueManager.isNoMoreShow reads for the
 * pop-up (the date, the activity's id, and whether the same activity was muted before);
 * unticking removes them.
 */
public class NeverShowCheckBox extends CheckBox {

    public NeverShowCheckBox(Context context) {
        super(context);
        setText(R.string.gcsdk_no_more_show_today);
        // White at alpha 0xA6, about 65% opaque.
        setTextColor(0xA6FFFFFF);
    }

    /**
     * A later call replaces the listener; key and its id must be non-null, or equals below throws.
     */
    public void setData(final NeverShowKey key) {
        setOnCheckedChangeListener((buttonView, isChecked) -> {
            PreferenceUtil preferences = PreferenceUtil.getInstance();
            String name = key.getKey();
            if (isChecked) {
                preferences.putLong(DialogQueueManager.KEY_NO_MORE_SHOW_DATE + name, System.currentTimeMillis());
                // Must run before the putString below, since after it the stored id always equals
                // the current one.
                boolean sameActivity = key.getId().equals(preferences.getString(DialogQueueManager.KEY_NO_MORE_SHOW_ID + name));
                // Example: id "a" stored by an earlier tick, ticked again for "a": stores true
                // even when isThisActivity is false.
                preferences.putBoolean(DialogQueueManager.KEY_NO_MORE_SHOW_THIS_ACTIVITY + name, key.isThisActivity() || sameActivity);
                preferences.putString(DialogQueueManager.KEY_NO_MORE_SHOW_ID + name, key.getId());
            } else {
                // Unticking clears all three keys, so any earlier mute of the same activity is
                // forgotten too.
                preferences.remove(DialogQueueManager.KEY_NO_MORE_SHOW_DATE + name);
                preferences.remove(DialogQueueManager.KEY_NO_MORE_SHOW_ID + name);
                preferences.remove(DialogQueueManager.KEY_NO_MORE_SHOW_THIS_ACTIVITY + name);
            }
        });
    }
}

package com.nearme.gamecenter.sdk.operation.welfare.timelimit;

import android.content.Context;

import com.nearme.gamecenter.sdk.framework.ui.dialog.AwardDialog;

/**
 * The award of goods, as the server describes them.
 */
public class GoodsAwardDialog extends AwardDialog {

    public GoodsAwardDialog(Context context) {
        super(context);
    }

    public void setAwardContent(String content) {
        setContentText(content);
    }
}

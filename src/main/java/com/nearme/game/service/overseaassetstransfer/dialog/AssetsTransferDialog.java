/*
 * Modal dialog for the overseas asset-transfer flow; its title, message and buttons depend on one
 * of six type codes. The constructor stores the type and message. initContent inflates the prompt
 * layout into the content frame, and setupDialogByType then fills in the text and buttons. Types 1
 * to 5 get a left/right button pair that reports to ActionListener, while TYPE_TRANSFERRING gets a
 * single centre button that dismisses the dialog and exits the game. Because the dialog is not
 * cancelable, back presses and outside touches do not close it.
 */
package com.nearme.game.service.overseaassetstransfer.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.account.R;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.ui.dialog.NewStyleDialog;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;

public class AssetsTransferDialog extends NewStyleDialog {

    /**
     * Type codes passed to the constructor. Any other value leaves the buttons unset and the title
     * null.
     */
    public static final int TYPE_NEW_ACCOUNT = 1;
    public static final int TYPE_AUTHORIZED_ACCOUNT = 2;
    public static final int TYPE_UNAUTHORIZED_ACCOUNT = 3;
    public static final int TYPE_TRANSFER_FAILED = 4;
    public static final int TYPE_ENTER_GAME = 5;
    public static final int TYPE_TRANSFERRING = 6;
    private static final String TAG = "AssetsTransferDialog";
    private TextView messageView;
    private int type;
    private String message;
    private ActionListener listener;
    /**
     * Filled in by setupDialogByType for the current type; centerButtonText is set only for
     * TYPE_TRANSFERRING.
     */
    String title2 = null;
    String hint = null;
    String leftButtonText = null;
    String rightButtonText = null;
    String centerButtonText = null;


    /**
     * onLeftButtonClick receives the dialog type, so one listener can tell which prompt was shown;
     * the right button carries no type.
     */
    public interface ActionListener {
        void onLeftButtonClick(int type);

        void onRightButtonClick();
    }

    /**
     * Without a listener, the left button only dismisses the dialog and the right button does
     * nothing.
     */
    public void setListener(ActionListener listener){
        this.listener = listener;

    }

    public AssetsTransferDialog(Context context, int type, String message) {
        super(context);
        this.type = type;
        this.message = message;
    }

    @Override
    protected void initContent() {
        // Not cancelable, so the dialog stays open until a button handler dismisses it.
        setOnDismissListener(null);
        setCancelable(false);
        findViewById(R.id.gcsdk_base_new_style_dialog_root).setBackgroundResource(R.drawable.gcsdk_round_18_383838);
        View contentView3 = inflater.inflate(R.layout.gcsdk_oversea_assets_transfer_prompt, null);
        contentFrame.addView(contentView3);
        // messageView must be found before setupDialogByType runs, because that method writes the
        // message into it.
        messageView = (TextView) contentView3.findViewById(R.id.gcsdk_oversea_assets_transfer_prompt_tv);

        setupDialogByType();
    }

    private void setupDialogByType() {

        if (type == TYPE_NEW_ACCOUNT) {
            title2 = getContext().getString(R.string.gcsdk_oversea_assets_transfer_title_new_account);
            leftButtonText = getContext().getString(R.string.gcsdk_oversea_assets_transfer_btn_exit_game);
            rightButtonText = getContext().getString(R.string.gcsdk_oversea_assets_transfer_btn_switch_account);
            setButtons(leftButtonText, rightButtonText);
        } else if (type == TYPE_AUTHORIZED_ACCOUNT) {
            title2 = getContext().getString(R.string.gcsdk_oversea_assets_transfer_title_authorized_account);
            leftButtonText = getContext().getString(R.string.gcsdk_oversea_assets_transfer_btn_exit_game);
            rightButtonText = getContext().getString(R.string.gcsdk_oversea_assets_transfer_btn_switch_account);
            setButtons(leftButtonText, rightButtonText);
        } else if(type == TYPE_UNAUTHORIZED_ACCOUNT){
            title2 = getContext().getString(R.string.gcsdk_oversea_assets_transfer_title_unauthorized_account);
            leftButtonText = getContext().getString(R.string.gcsdk_oversea_assets_transfer_btn_exit_game);
            rightButtonText = getContext().getString(R.string.gcsdk_oversea_assets_transfer_btn_authorized_transfer);
            setButtons(leftButtonText, rightButtonText);
        } else if (type == TYPE_TRANSFER_FAILED) {
            title2 = getContext().getString(R.string.gcsdk_oversea_assets_transfer_title_transfer_failed);
            leftButtonText = getContext().getString(R.string.gcsdk_oversea_assets_transfer_btn_exit_game);
            rightButtonText = getContext().getString(R.string.gcsdk_oversea_assets_transfer_btn_reauthorization);
            setButtons(leftButtonText, rightButtonText);
        } else if(type == TYPE_ENTER_GAME){
            // TYPE_ENTER_GAME uses the same title string as TYPE_TRANSFER_FAILED, but its left
            // button enters the game instead of exiting.
            title2 = getContext().getString(R.string.gcsdk_oversea_assets_transfer_title_transfer_failed);
            leftButtonText = getContext().getString(R.string.gcsdk_oversea_assets_transfer_btn_enter_game);
            rightButtonText = getContext().getString(R.string.gcsdk_oversea_assets_transfer_btn_switch_account);
            setButtons(leftButtonText, rightButtonText);
        }else if(type == TYPE_TRANSFERRING){
            title2 = getContext().getString(R.string.gcsdk_oversea_assets_transfer_title_transfering);
            centerButtonText = getContext().getString(R.string.gcsdk_oversea_assets_transfer_btn_got_it);
            setCenterButton(centerButtonText);
            // Only the single button gets the green color here; the right-button color set below
            // applies to the two-button types.
            setUniqueTextColor(getContext().getResources().getColor(R.color.gcsdk_oversea_assets_transfer_confirm_green));
        }

        messageView.setText(message);
        setDialogTitle(title2);
        clearTitlePadding();
        setTitleCentered();
        setButtonMargins(0, 18f, 0, 18f);
        setButtonTextSize(14);
        setRightTextColor(getContext().getResources().getColor(R.color.gcsdk_oversea_assets_transfer_confirm_green));

    }

    private void setCenterButton(String string) {
        setUniqueButtonNoLine(string, this::onCenterButtonClick);
    }

    private void onCenterButtonClick(View view) {
        Logger.debug(TAG,"center bottom btn clicked");
        this.dismiss();
        // Dismisses first, then exits. The dialog's context must be a BaseActivity, or the cast
        // throws ClassCastException.
        SdkUtil2.exitGame((BaseActivity)context,getOwnerActivity());
    }


    private void setButtons(String leftText, String rightText) {
        setColumnButtons(leftText, rightText, this::onLeftButtonClick,this::onRightButtonClick);
    }

    /**
     * Dismisses before notifying, so the listener runs after the dialog is closed. For example,
     * pressing exit-game on the unauthorized prompt passes TYPE_UNAUTHORIZED_ACCOUNT (3).
     */
    private void onLeftButtonClick(View view) {
        Logger.debug(TAG,"left btn clicked");
        this.dismiss();
        if(listener!=null){
            listener.onLeftButtonClick(type);
        }

    }

    /**
     * Does not dismiss, so the dialog stays open and the listener must close it if needed.
     */
    private void onRightButtonClick(View view) {
        Logger.debug(TAG,"right btn clicked");
        if(listener!=null){
            listener.onRightButtonClick();
        }

    }
}

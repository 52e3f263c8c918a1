/*
 * Shows a single remote image as a dialog that back presses and outside taps cannot cancel.
 * onFragmentStart loads the image, and the close button is made visible only after the load
 * succeeds. A failed or cancelled load dismisses the dialog. Clicks go to an optional
 * ImagePopupListener: the close icon calls onClose and then dismisses, while the image itself only
 * hands the dialog to onImageClick, so any dismissal on image taps is left to the listener.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.framework.utils.ImageLoaderHelper;
import com.nearme.gamecenter.sdk.operation.R;

/**
 * 弹出弹窗
 */
public class CommonImagePopupDialog extends AbstractDialogFragment implements View.OnClickListener {
    private String imageUrl;
    private CommonImagePopupDialog.ImagePopupListener listener;
    private ImageView mainPicView;
    private ImageView closeView;

    /**
     * The URL is stored in a field rather than in the arguments, so it exists only on the instance
     * built here.
     */
    public static CommonImagePopupDialog newInstance(Context context,
                                                     String imageUrl) {
        Bundle args = new Bundle();
        args.putInt("BUNDLE_KEY_DIALOG_TITTLE_STYLE", 3);

        CommonImagePopupDialog fragment = new CommonImagePopupDialog();
        fragment.setImageUrl(imageUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gcsdk_common_image_dialog, container, false);
    }

    @Override
    protected void initView(View contentView) {
        // The content starts hidden, and setCancelable(false) stops back presses and outside taps
        // from closing the dialog.
        contentView.setVisibility(View.GONE);
        setCancelable(false);

        mainPicView = (ImageView) contentView.findViewById(R.id.iv_mainPic);
        closeView = (ImageView) contentView.findViewById(R.id.iv_close);

        mainPicView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    protected void onReleaseViews() {
    }

    @Override
    protected void onReleaseResources() {
    }

    @Override
    protected void onFragmentStart() {
        // No placeholder is passed. Both failure and cancellation dismiss, so a dialog whose image
        // never arrives does not stay open with no way to close it.
        ImageLoaderHelper.loadImage(imageUrl, mainPicView,
                null, new ImageLoaderHelper.LoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
                        closeView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, ImageView view, String failReason) {
                        dismiss();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, ImageView view) {
                        dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            if (listener != null) {
                listener.onClose();
            }
            dismiss();
        } else if (v.getId() == R.id.iv_mainPic) {
            // No dismiss happens here; the listener receives the dialog so it can close it itself.
            if (listener != null) {
                listener.onImageClick(this);
            }
        }
    }

    private void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public CommonImagePopupDialog setListener(
            CommonImagePopupDialog.ImagePopupListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ImagePopupListener {
        void onClose();
        void onImageClick(CommonImagePopupDialog dialog);
    }
}

package com.nearme.gamecenter.sdk.operation.home.welfarecenter.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.heytap.game.sdk.domain.dto.popup.PopupDto;
import com.nearme.gamecenter.sdk.operation.R;
import com.nostra13.universalimageloader.core_.o_d;

/**
 * A picture pop-up: the picture (the one given, else the cached one of its horizontal URL); a tap
 * on it follows the link, the close icon closes.
 */
public class PicPopupView extends BasePopupView<PopupDto> {
    private ImageView imageView;
    private final Bitmap bitmap;

    public PicPopupView(Context context) {
        this(context, null);
    }

    public PicPopupView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.gcsdk_pic_popup_view, container, true);
        imageView = view.findViewById(R.id.gcsdk_popup_background);
        bindButtons(view, R.id.gcsdk_popup_background, () -> mData.getJumpUrl());
        return view;
    }

    @Override
    public void onBindData(View view, PopupDto data) {
        imageView.setImageBitmap(bitmap != null ? bitmap : o_d.a().b(data.getHorizontalUrl(), null));
    }
}

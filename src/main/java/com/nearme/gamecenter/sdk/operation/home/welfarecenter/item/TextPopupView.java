/*
 * Shows a PopupDto as a text pop-up. onCreateView inflates the layout and keeps the title and
 * content views, and onBindData fills them. The commit button goes through bindButtons with a
 * supplier that reads mData's link only when it is called, so it always follows the data bound
 * last.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.item;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.popup.PopupDto;
import com.nearme.gamecenter.sdk.operation.R;

/**
 * A text notice: its title and HTML content; "view" follows its link, the close icon closes.
 */
public class TextPopupView extends BasePopupView<PopupDto> {
    private TextView titleView;
    private TextView contentView;

    public TextPopupView(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.gcsdk_text_popup_view, container, true);
        titleView = view.findViewById(R.id.gcsdk_popup_title);
        contentView = view.findViewById(R.id.gcsdk_popup_content);
        bindButtons(view, R.id.gcsdk_commit_button, () -> mData.getJumpUrl());
        return view;
    }

    @Override
    public void onBindData(View view, PopupDto data) {
        titleView.setText(data.getTitle());
        // The content is HTML, so it is rendered as formatted text and not shown with its tags.
        contentView.setText(Html.fromHtml(data.getContent()));
    }
}

/*
 * Shows one community post inside a dialog fragment. The post id read in parseArguments starts a
 * load in PostDetailViewModelViewModel, and the two observers registered in initView build the
 * page once data or an error arrives. A successful result adds a header, a writer view, an HTML
 * body and a comments entry to one LinearLayout. Inline body images come from
 * PostContentImageGetter, which hands back empty placeholders and fills and resizes them later.
 * Every statistics event carries the same post_id, source_key, board_id and app_id fields, and a
 * tap on the comments entry starts a JumpRequest or shows a toast.
 */
package com.nearme.gamecenter.sdk.operation.home.community.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.cdo.component.request.JumpRequest;
import com.heytap.cdo.tribe.domain.dto.ThreadDetailDto;
import com.heytap.cdo.tribe.domain.dto.ThreadSummaryDto;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.launcher.AppLauncher;
import com.nearme.gamecenter.sdk.framework.staticstics.config.BuilderMap;
import com.nearme.gamecenter.sdk.framework.staticstics.config.StatisticsEnum;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.framework.ui.widget.LoadingView;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.gamecenter.sdk.framework.utils.UrlUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.community.post.view.PostDetailHeaderTitle;
import com.nearme.gamecenter.sdk.operation.home.community.post.view.PostDetailWriter;
import com.nearme.gamecenter.sdk.operation.home.community.post.viewmodel.PostDetailViewModelViewModel;
import com.nearme.imageloader.DisplayOptions;
import com.nostra13.universalimageloader.core.assist_.FailReason;
import com.nostra13.universalimageloader.core.b.e;
import com.nostra13.universalimageloader.core_.o_c;
import com.nostra13.universalimageloader.core_.o_d;

import o_androidx.lifecycle.Observer;

public class CommunityPostDetailFragment extends AbstractDialogFragment {

    /**
     * Argument keys read by parseArguments; the caller puts the post id, board id and source key
     * in the fragment's Bundle under these names.
     */
    public static final String POST_ID_KEY = "COMMUNITY_POST_ID";
    public static final String BOARD_ID_KEY = "COMMUNITY_POST_BOARD_ID";
    public static final String SOURCE_KEY_KEY = "COMMUNITY_POST_SOURCE_KEY";

    /**
     * Created in parseArguments and observed in initView, so parseArguments must run before
     * initView or the observe calls would hit a null field.
     */
    PostDetailViewModelViewModel viewModel;
    private String postId, boardId;
    private String sourceKey;
    private PostDetailWriter writer;
    private BaseActivity activity;
    private PostDetailHeaderTitle headerTitle;
    private LinearLayout container;
    private LoadingView loadingView;
    private View commentItemView;
    /**
     * Set the first time the comments entry is seen on screen, so the layout listener sends its
     * exposure event at most once per fragment instance.
     */
    private boolean readCommentsExposed = false;

    @Override
    protected void parseArguments(Bundle arguments) {
        // Keeps postId at "0" even when there are no arguments; boardId and sourceKey stay null in
        // that case and are sent as such in the statistics maps.
        postId = "0";
        if (arguments != null) {
            postId = arguments.getString(POST_ID_KEY, "0");
            boardId = arguments.getString(BOARD_ID_KEY, "0");
            sourceKey = arguments.getString(SOURCE_KEY_KEY, "");
        }
        // Loading starts while the arguments are parsed, before any view exists. Results arrive
        // through the observers registered in initView.
        viewModel = new PostDetailViewModelViewModel();
        viewModel.loadPostDetail(postId);
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root params are not applied here.
        View contentView = inflater.inflate(R.layout.gcsdk_home_community_post_detail, null);
        // Every view built on load is appended here in call order; on the first load that is
        // header, writer, body text and then the comments entry.
        this.container = contentView.findViewById(R.id.gcsdk_home_comm_post_detail_container);
        loadingView = contentView.findViewById(R.id.gcsdk_comm_post_detail_loading);
        return contentView;
    }

    @Override
    protected void onFragmentStart() {

    }

    @Override
    protected void initView(View target) {
        activity = getPluginActivity();
        viewModel.getPostDetailData().observe(this, new Observer<ThreadDetailDto>() {
            @Override
            public void onChanged(ThreadDetailDto o) {
                // Success and null data both end the loading state and show the container; a null
                // payload leaves the container as it is.
                loadingView.hideLoading();
                container.setVisibility(View.VISIBLE);
                if (o == null) {
                    return;
                }
                // The click listener set below captures this summary, so a tap acts on the summary
                // from the load that set the listener.
                ThreadSummaryDto summary = o.getThreadSummary();

                StatisticsEnum.statistics(StatisticsEnum.EVENT_POST_DETAIL_EXPOSED, new BuilderMap()
                        .put_("post_id", String.valueOf(postId))
                        .put_("source_key", sourceKey)
                        .put_("board_id", boardId)
                        .put_("app_id", String.valueOf(SdkConfig.getAppId())));

                // The ensure methods create and add their view only on the first call, so later
                // loads reuse the header and writer and keep them above the body.
                ensureHeaderTitle();
                ensureWriter();
                headerTitle.setData(summary);
                writer.setData(summary);
                writer.setSourceKey(sourceKey);
                // This TextView has width 0 here because it has not been laid out yet, which is
                // why the image getter measures the width again later.
                TextView postContentView = new TextView(getPluginActivity());
                postContentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                postContentView.setTextColor(Color.WHITE);
                container.addView(postContentView);
                PostContentImageGetter imgGetter = new PostContentImageGetter(getPluginActivity(), postContentView);
                String content = o.getContent();
                if (content == null) {
                    content = "";
                }
                // Html.fromHtml calls imgGetter once for each img tag while parsing and places the
                // returned drawable in the text, so each image starts as an empty placeholder.
                final Spanned spanned = Html.fromHtml(content, imgGetter, null);
                postContentView.setText(spanned);
                // 60 dp is turned into pixels for the current screen, for example 180 px at a
                // density of 3.0.
                postContentView.setMinimumHeight(DensityUtil.dip2px(getPluginActivity(), 60.0F));
                ensureCommentItem();
                commentItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCommentClick(summary);
                    }
                });
                // Report the comments entry exposure once, when it first becomes visible.
                final Rect visibleRect = new Rect();
                // This callback runs on every layout pass; getLocalVisibleRect returns false while
                // no part of the entry is on screen, so the event waits until a pass finds it
                // visible.
                commentItemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        boolean isVisible = commentItemView.getLocalVisibleRect(visibleRect);
                        if (isVisible && !readCommentsExposed) {
                            StatisticsEnum.statistics(StatisticsEnum.EVENT_POST_DETAIL_READ_COMMENTS_EXPOSED, new BuilderMap()
                                    .put_("post_id", String.valueOf(postId))
                                    .put_("source_key", sourceKey)
                                    .put_("board_id", boardId)
                                    .put_("app_id", String.valueOf(SdkConfig.getAppId())));
                            readCommentsExposed = true;
                        }
                    }
                });

            }
        });
        viewModel.getErrorData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String o) {
                container.setVisibility(View.GONE);
                // Hides the content and shows a result state in the loading view; the error text
                // passed in is not used.
                loadingView.showResult(" ", 2);
            }
        });
    }

    /**
     * Has three outcomes. If the launch check passes and the device supports OAPS, it starts a
     * JumpRequest. If the check passes but OAPS is not supported, it shows a toast asking for an
     * update and tags the click with jump_to update_gc. If the check fails, it sends the same
     * tagged click and a different toast.
     */
    private void onCommentClick(ThreadSummaryDto summary) {
        if (SdkUtil2.canLaunchGcApp(activity)) {
            StatisticsEnum.statistics(StatisticsEnum.EVENT_POST_DETAIL_READ_COMMENTS_CLICK, new BuilderMap()
                    .put_("post_id", String.valueOf(postId))
                    .put_("source_key", sourceKey)
                    .put_("board_id", boardId)
                    .put_("app_id", String.valueOf(SdkConfig.getAppId())));
            boolean canUseOAPS = AppLauncher.supportsOaps(activity);
            if (canUseOAPS) {
                // A post with an H5 URL jumps there with the enterMod query parameter set by
                // UrlUtil; an empty URL falls back to the fixed oaps home URI with the same
                // parameter.
                String h5Url = summary.getH5Url();
                if (!TextUtils.isEmpty(h5Url)) {
                    new JumpRequest(activity,
                            UrlUtil.setQueryParameter(h5Url, "enterMod", "ThreadComment_2"))
                            .withParam("jump_scene", "/home/community")
                            .withParam("enterMod", "11")
                            .withParam("goback", "1")
                            .withParam("module_id", "2")
                            .withParam("page_id", "2")
                            .start();
                } else {
                    new JumpRequest(activity,
                            UrlUtil.setQueryParameter("oaps://gc/home?enterMod=sdk_community&m=32", "enterMod", "ThreadComment_2"))
                            .withParam("jump_scene", "/home/community")
                            .withParam("module_id", "2")
                            .withParam("page_id", "2")
                            .start();
                }
            } else {
                ToastUtil.show(activity, R.string.gcsdk_please_update_gc);
                StatisticsEnum.statistics(StatisticsEnum.EVENT_POST_DETAIL_READ_COMMENTS_CLICK, new BuilderMap()
                        .put_("post_id", String.valueOf(postId))
                        .put_("source_key", sourceKey)
                        .put_("board_id", boardId)
                        .put_("app_id", String.valueOf(SdkConfig.getAppId()))
                        .put_("jump_to", "update_gc"));
            }
            // Sent for both outcomes inside the launchable branch, as well as the detailed click
            // event already reported above.
            StatisticsEnum.statistics(StatisticsEnum.COMMUNITY_DETAIL_POST_COMMENT_CLICK);
        } else {
            StatisticsEnum.statistics(StatisticsEnum.EVENT_POST_DETAIL_READ_COMMENTS_CLICK, new BuilderMap()
                    .put_("post_id", String.valueOf(postId))
                    .put_("source_key", sourceKey)
                    .put_("board_id", boardId)
                    .put_("app_id", String.valueOf(SdkConfig.getAppId()))
                    .put_("jump_to", "update_gc"));
            ToastUtil.show(activity, R.string.gcsdk_can_not_jump_gc);
        }
    }

    /**
     * Inflated with no parent and added only once; on the first load it lands after the body text,
     * which makes it the last child.
     */
    private void ensureCommentItem() {
        if (commentItemView == null) {
            commentItemView = LayoutInflater.from(getPluginActivity()).inflate(R.layout.gcsdk_post_detail_comment_item, null);
            container.addView(commentItemView);
        }
    }


    private void ensureWriter() {
        if (writer == null) {
            writer = new PostDetailWriter(activity);
            writer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            container.addView(writer);
        }
    }

    private void ensureHeaderTitle() {
        if (headerTitle == null) {
            headerTitle = new PostDetailHeaderTitle(activity);
            headerTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            container.addView(headerTitle);
        }
    }

    @Override
    protected void onReleaseViews() {

    }

    @Override
    protected void onReleaseResources() {

    }

    /**
     * Keeps the TextView so it can read the layout width once it exists and can refresh the text
     * after each image arrives.
     */
    private class PostContentImageGetter implements Html.ImageGetter {
        private float width = 0;
        private DisplayOptions displayOptions;
        private final Context context;
        private final TextView textView;

        public PostContentImageGetter(Context context, TextView textView) {
            displayOptions = new DisplayOptions.Builder().setCacheEnabled(true).build();
            this.context = context;
            this.textView = textView;
            // Usually 0, because the TextView passed in has just been created and has not been
            // measured yet.
            width = textView.getWidth();
        }

        @Override
        public Drawable getDrawable(String source) {
            // A new LevelListDrawable has no levels and zero bounds, so it draws nothing and takes
            // no space until the bitmap callback fills it.
            final LevelListDrawable ld = new LevelListDrawable();

            o_c imageOptions = new o_c.o_a()
                    .a(Bitmap.Config.RGB_565)
                    .a(new e(DensityUtil.dip2px(context, 12.0F)))
                    .d();
            // Of the four callbacks below, only the one that takes a Bitmap does anything; it is
            // the only place that fills ld.
            o_d.a().a(source, new ImageView(context), imageOptions, new com.nostra13.universalimageloader.core.d.a_2() {

                @Override
                public void a(String s, View view, Bitmap bitmap) {
                    // View.post queues the update on the view's UI thread, so the drawable and the
                    // text are changed off the loading thread and after any pending layout.
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (width < 1) {
                                width = textView.getWidth();
                            }
                            if (bitmap != null) {
                                // Shrink to the text width if needed, keeping the aspect ratio.
                                int targetWidth, targetHeight;
                                // With the text 1080 px wide, a 2160x1440 bitmap becomes 1080 wide
                                // and 1440 * 0.5 = 720 high, while a 500x300 bitmap keeps its
                                // size. If the width is still 0, the bitmap keeps its own size.
                                if (width > 0 && bitmap.getWidth() > width) {
                                    targetWidth = (int) width;
                                } else {
                                    targetWidth = bitmap.getWidth();
                                }
                                // The scale is worked out in float so the ratio is not cut to 0 by
                                // integer division.
                                targetHeight = (int) (bitmap.getHeight() * ((targetWidth * 1.0f) / bitmap.getWidth()));
                                final Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                                // Level range 1..1 together with setLevel(1) selects the bitmap
                                // drawable.
                                ld.addLevel(1, 1, drawable);
                                ld.setBounds(0, 0, targetWidth, targetHeight);
                                ld.setLevel(1);
                                textView.invalidate();
                                // Setting the same text again makes the TextView measure the spans
                                // afresh, so the line grows to the new bounds; invalidate alone
                                // only redraws at the old size.
                                textView.setText(textView.getText());
                            }
                        }
                    });
                }

                @Override
                public void a(String s, View view) {

                }

                @Override
                public void a(String s, View view, FailReason failReason) {

                }

                @Override
                public void b(String s, View view) {

                }
            });
            return ld;
        }
    }


}

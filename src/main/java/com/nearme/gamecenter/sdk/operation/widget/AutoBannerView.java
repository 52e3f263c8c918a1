/*
 * Shows a list as a horizontally swiping ViewPager that loops without end, with a row of dot
 * indicators and optional timed auto-advance. Callers set an ItemBannerProvider that builds each
 * page and, optionally, a click listener, then call setListData, and only after that
 * setAutoChange, which refuses lists shorter than two. setupAdapter fakes the loop with a huge
 * page count and position modulo list size, and a page-change listener keeps the dots in step. A
 * main-looper Handler runs the advance Runnable; touches pause it, and release drops the Handler
 * for good.
 */
package com.nearme.gamecenter.sdk.operation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nearme.gamecenter.sdk.framework.ui.widget.ViewPager;
import com.nearme.gamecenter.sdk.operation.R;

import java.util.List;

import o_androidx.viewpager.widget.PagerAdapter;

/**
 * 功能说明：自动播放的banner图
 */

public class AutoBannerView extends FrameLayout {
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Only the size of this list is read here; page content comes from itemBannerProvider by
     * index.
     */
    private List listData;
    private ItemBannerProvider itemBannerProvider;
    private OnItemBannerClickListener itemClickListener;
    /**
     * Keeps the latest view built for each slot, indexed by adapter position modulo the array
     * length.
     */
    private View[] itemViews;
    private PagerAdapter pagerAdapter;
    private Handler handler;
    private boolean autoChange;
    private int intervalMillis;
    private Runnable autoChangeRunnable;
    private long lastChangeTime;
    private float indicatorSize;
    private float indicatorSpace;
    private float indicatorBottomSpace;
    private int indicatorDrawable;
    private o_androidx.viewpager.widget.ViewPager.OnPageChangeListener pageChangeListener;
    private final String TAG = this.getClass().getSimpleName();


    public AutoBannerView(Context context) {
        this(context, null);
    }

    public AutoBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoBannerView);
        // The attribute is in seconds, so the default of 5 gives 5000 ms. The dimension defaults
        // below are raw pixels.
        intervalMillis = array.getInt(R.styleable.AutoBannerView_itemShowSeconds, 5) * 1000;
        indicatorSize = array.getDimension(R.styleable.AutoBannerView_indicateSize, 15);
        indicatorSpace = array.getDimension(R.styleable.AutoBannerView_indicatesSpace, 15);
        indicatorBottomSpace = array.getDimension(R.styleable.AutoBannerView_indicateBottomSpace, 15);
        indicatorDrawable = array.getResourceId(R.styleable.AutoBannerView_indicateDrawable, R.drawable.gcsdk_banner_indicate_sel);
        array.recycle();
        // The ViewPager is added here first, so the indicator row added later by buildIndicators
        // is drawn above it.
        initViews();
    }

    /**
     * 根据数据集创建指示器
     *
     * @param data 数据集
     */
    private void buildIndicators(List data) {
        // The row is created once, anchored bottom-center with the bottom margin, and is cleared
        // rather than rebuilt on later calls.
        if (indicatorLayout == null) {
            indicatorLayout = new LinearLayout(getContext());
            LayoutParams indicateLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            indicateLayoutParams.bottomMargin = (int) (indicatorBottomSpace);
            indicateLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            indicatorLayout.setLayoutParams(indicateLayoutParams);
            addView(indicatorLayout);
        } else {
            indicatorLayout.removeAllViews();
        }
        // Zero or one item shows no dots, matching the single-page adapter.
        if (data == null || data.size() < 2) {
            indicatorLayout.removeAllViews();
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            ImageView indicate = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) indicatorSize, (int) indicatorSize);
            indicate.setImageResource(indicatorDrawable);
            // Only the first dot starts enabled, since item 0 is shown first. Each later dot gets
            // the spacing as its left margin.
            if (i != 0) {
                layoutParams.leftMargin = (int) indicatorSpace;
                indicate.setEnabled(false);
            }
            indicate.setLayoutParams(layoutParams);
            indicatorLayout.addView(indicate);
        }
    }

    /**
     * 更新指示器位置
     *
     * @param currentItem 当前页面位置
     */
    private void updateIndicator(int currentItem) {
        if (listData == null) {
            return;
        }
        // Maps a looped page back to a list index: page 302 with 3 items gives dot 2. The
        // childCount check skips lists that have no dots.
        int position = currentItem % listData.size();
        int childCount = indicatorLayout.getChildCount();
        if (position % listData.size() < childCount) {
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                indicatorLayout.getChildAt(i).setEnabled(false);
            }
            indicatorLayout.getChildAt(position).setEnabled(true);
        }
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }

    private void initViews() {
        viewPager = new ViewPager(getContext());
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);

        // release nulls this handler, which turns later scheduling and stopping into no-ops.
        handler = new Handler(Looper.getMainLooper());
        this.addView(viewPager);
    }

    /**
     * 设置显示数据
     *
     * @param listData 数据集
     */
    public void setListData(List listData) {
        if (listData == null) {
            return;
        }
        // The pending tick is removed before the adapter is swapped, so it cannot advance the old
        // pages.
        stopRun();
        this.listData = listData;
        // With exactly two items the array gets four slots: positions 200 to 203 use slots 0 to 3,
        // while the index alternates 0, 1, 0, 1.
        itemViews = new View[listData.size() == 2 ? 4 : listData.size()];
        setupAdapter();
        buildIndicators(listData);
    }

    private void setupAdapter() {
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                if (listData == null) {
                    return 0;
                }
                //少于两项时只显示一页，否则无限循环
                return listData.size() < 2 ? 1 : Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                if (listData == null || listData.size() == 0) {
                    return null;
                }

                final int index = position % listData.size();
                int mod = position % itemViews.length;
                // itemBannerProvider must be set before the first page is built. The click handler
                // captures index, so it reports the list position, not the looped page.
                View bannerItem = itemBannerProvider.createItemBannerView(getContext(), index);
                if (itemClickListener != null) {
                    bannerItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickListener.onItemClickListner(index);
                        }
                    });
                }
                itemViews[mod] = bannerItem;
                container.addView(itemViews[mod]);
                return itemViews[mod];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                viewPager.removeView((View) object);

            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // This is posted so it runs after the adapter is attached. Starting at size*100
                // leaves room to swipe backwards, and because it is a multiple of size, the first
                // page is item 0.
                viewPager.setCurrentItem(listData.size() * 100, false);
            }
        });
        // Removing the old listener stops repeated setListData calls from stacking listeners.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new o_androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * 设置item的点击事件
     */
    public void setOnItemBannerClickListener(OnItemBannerClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemBannerClickListener {
        void onItemClickListner(int position);
    }

    /**
     * 设置item的布局
     */
    public void setItemBannerProvider(ItemBannerProvider provider) {
        this.itemBannerProvider = provider;
    }

    public interface ItemBannerProvider {
        View createItemBannerView(Context context, final int index);
    }

    public void setAutoChange(boolean autoChange) {
        if (listData == null || listData.size() < 2) {
            try {
                // The exception only prints a stack trace; the method then returns with autoChange
                // unchanged.
                throw new Exception("数据源长度必须大于1才能设置自动滚动");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        this.autoChange = autoChange;
        if (!autoChange) {
            if (handler != null) {
                handler.removeCallbacks(autoChangeRunnable);
            }
            return;
        }
        if (autoChangeRunnable == null) {
            autoChangeRunnable = new Runnable() {
                @Override
                public void run() {
                    // If the last advance was under 4000 ms ago, all queued messages are dropped,
                    // yet the page still advances and the next tick is scheduled.
                    if (System.currentTimeMillis() - lastChangeTime < 4000) {
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                    }
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    // Each tick reschedules itself, so the chain runs until stopRun, a touch,
                    // setAutoChange(false) or release removes it.
                    scheduleAutoChange(intervalMillis);
                    lastChangeTime = System.currentTimeMillis();
                }
            };
        }
        scheduleAutoChange(intervalMillis);
    }

    /**
     * 定期执行自动轮播
     *
     * @param delayMillis 间隔时间
     */
    private void scheduleAutoChange(int delayMillis) {
        if (autoChangeRunnable != null && handler != null) {
            // Clearing all pending messages first keeps at most one tick queued, so repeated calls
            // do not speed up the rotation.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(autoChangeRunnable, delayMillis);
        }
    }

    public void stopRun() {
        // This only removes the pending tick. autoChange stays true, so ACTION_UP or ACTION_CANCEL
        // resumes the rotation.
        if (autoChange && handler != null) {
            handler.removeCallbacks(autoChangeRunnable);
        }
    }

    public void release() {
        try {
            handler.removeCallbacks(autoChangeRunnable);
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRemoved(View child) {
        release();
        super.onViewRemoved(child);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pressing or dragging pauses the timer, and lifting or cancelling restarts a full
        // interval. The event still reaches the children unchanged.
        if (autoChange) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopRun();
                    break;
                case MotionEvent.ACTION_UP:
                    scheduleAutoChange(intervalMillis);
                    break;
                case MotionEvent.ACTION_MOVE:
                    stopRun();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    scheduleAutoChange(intervalMillis);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public List getListData() {
        return listData;
    }
}

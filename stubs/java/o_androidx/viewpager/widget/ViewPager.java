// Stand-in for the shaded androidx viewpager library: shows one full-size page at a time from a
// PagerAdapter, keeping the pages next to the current one alive and destroying the others. Pages
// change by setCurrentItem (jump or animated) or by a horizontal swipe; OnPageChangeListeners
// hear about scrolling, the selected page and the scroll state.
package o_androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Shows one page at a time from a PagerAdapter and changes pages by setCurrentItem or a horizontal
 * swipe. Unlike androidx ViewPager, it saves no instance state, so the current page is not brought
 * back when the view is recreated.
 */
public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * The limit is fixed at one page on each side. androidx ViewPager starts with the same limit
     * but lets setOffscreenPageLimit raise it, and this stub has no such setter.
     */
    private static final int OFFSCREEN_LIMIT = 1;
    private static final int ANIMATION_MILLIS = 300;

    private PagerAdapter adapter;
    private int curItem;
    private final ArrayList<ItemInfo> items = new ArrayList<>();
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();
    private int scrollState = SCROLL_STATE_IDLE;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        scroller = new Scroller(context);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.attached.remove(this);
            destroyAll();
        }
        this.adapter = adapter;
        curItem = 0;
        scroller.abortAnimation();
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.attached.add(this);
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        moveTo(item, smoothScroll, 0);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Every page is destroyed and instantiated again on each change. androidx ViewPager instead
     * asks the adapter's getItemPosition which pages to keep, and keeps those that report
     * POSITION_UNCHANGED, its default; the stub PagerAdapter has no getItemPosition.
     */
    void dataSetChanged() {
        destroyAll();
        if (adapter != null && adapter.getCount() > 0) {
            curItem = Math.min(curItem, adapter.getCount() - 1);
        } else {
            curItem = 0;
        }
        scroller.abortAnimation();
        scrollTo(0, 0);
        populate();
        requestLayout();
    }

    private void moveTo(int item, boolean smoothScroll, int velocity) {
        int count = adapter.getCount();
        if (item < 0) {
            item = 0;
        } else if (item >= count) {
            item = count - 1;
        }
        int width = pageWidth();
        boolean changed = item != curItem;
        if (changed) {
            // Pages are laid out relative to the current one. Next to the old page, the scroll
            // is shifted so that what is on screen stays put; a longer jump starts one page away.
            int diff = curItem - item;
            int startX = Math.abs(diff) == 1 ? diff * width + getScrollX() : Integer.signum(diff) * width;
            curItem = item;
            populate();
            layoutPages();
            scrollTo(startX, 0);
        }
        if (smoothScroll && width > 0 && getScrollX() != 0) {
            scroller.abortAnimation();
            int duration = ANIMATION_MILLIS;
            if (velocity != 0) {
                duration = Math.min(ANIMATION_MILLIS, Math.max(100,
                        Math.abs(getScrollX()) * 1000 / Math.abs(velocity) * 2));
            }
            setScrollState(SCROLL_STATE_SETTLING);
            scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, duration);
            removeCallbacks(settleStep);
            postOnAnimation(settleStep);
        } else {
            scroller.abortAnimation();
            scrollTo(0, 0);
            dispatchScrolled();
            setScrollState(SCROLL_STATE_IDLE);
        }
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(item);
            }
        }
    }

    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int start = Math.max(0, curItem - OFFSCREEN_LIMIT);
        int end = Math.min(count - 1, curItem + OFFSCREEN_LIMIT);
        Iterator<ItemInfo> it = items.iterator();
        while (it.hasNext()) {
            ItemInfo info = it.next();
            if (info.position < start || info.position > end) {
                it.remove();
                adapter.destroyItem(this, info.position, info.object);
            }
        }
        // No startUpdate, finishUpdate or setPrimaryItem calls bracket this loop, unlike androidx
        // ViewPager. Adapters that do their work in those callbacks, such as FragmentPagerAdapter
        // committing its transaction in finishUpdate, get no chance to run it here.
        for (int position = start; position <= end; position++) {
            if (infoForPosition(position) == null) {
                ItemInfo info = new ItemInfo();
                info.position = position;
                info.object = adapter.instantiateItem(this, position);
                items.add(info);
            }
        }
        requestLayout();
    }

    private void destroyAll() {
        if (adapter == null) {
            items.clear();
            return;
        }
        ArrayList<ItemInfo> old = new ArrayList<>(items);
        items.clear();
        for (ItemInfo info : old) {
            adapter.destroyItem(this, info.position, info.object);
        }
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo info : items) {
            if (info.position == position) {
                return info;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo info : items) {
            if (info.object != null && adapter.isViewFromObject(child, info.object)) {
                return info;
            }
        }
        return null;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(widthSpec, heightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutPages();
    }

    private void layoutPages() {
        int width = pageWidth();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || adapter == null) {
            return;
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child.getMeasuredWidth() != width || child.getMeasuredHeight() != height) {
                child.measure(widthSpec, heightSpec);
            }
            ItemInfo info = infoForChild(child);
            // A child that no item claims is placed over the current page. androidx ViewPager
            // instead lays out children marked as decor views, such as a title strip, along its
            // edges and keeps them out of the paging.
            int offset = info == null ? 0 : info.position - curItem;
            int left = getPaddingLeft() + offset * width;
            child.layout(left, getPaddingTop(), left + width, getPaddingTop() + height);
        }
    }

    // Runs one animation frame of a settle started by moveTo.
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                dispatchScrolled();
            }
            if (scroller.isFinished()) {
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                postOnAnimation(this);
            }
        }
    };

    private void dispatchScrolled() {
        int width = pageWidth();
        if (width <= 0 || listeners.isEmpty()) {
            return;
        }
        long total = (long) curItem * width + getScrollX();
        int position = (int) Math.floorDiv(total, (long) width);
        int offsetPixels = (int) (total - (long) position * width);
        float offset = (float) offsetPixels / width;
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    private void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrollStateChanged(newState);
        }
    }

    private boolean canSwipe() {
        return adapter != null && adapter.getCount() > 1 && pageWidth() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    dragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (dx > touchSlop && dx > dy) {
                    startDrag(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    private void startDrag(float x) {
        dragging = true;
        lastX = x;
        setScrollState(SCROLL_STATE_DRAGGING);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                }
                if (dragging) {
                    int width = pageWidth();
                    int min = curItem > 0 ? -width : 0;
                    int max = curItem < adapter.getCount() - 1 ? width : 0;
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(min, Math.min(max, x)), 0);
                    lastX = ev.getX();
                    dispatchScrolled();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getXVelocity();
                    int width = pageWidth();
                    int target = curItem;
                    if (velocity < -minFlingVelocity || getScrollX() > width / 3) {
                        target = curItem + 1;
                    } else if (velocity > minFlingVelocity || getScrollX() < -width / 3) {
                        target = curItem - 1;
                    }
                    endDrag();
                    moveTo(target, true, velocity);
                } else {
                    endDrag();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    endDrag();
                    moveTo(curItem, true, 0);
                } else {
                    endDrag();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private static class ItemInfo {
        Object object;
        int position;
    }

    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}

// Stand-in for the shaded androidx recyclerview library: a plain ViewGroup that creates and binds
// a view for every item of its adapter (no recycling), lays them out in a list or in a grid of N
// columns as its layout manager says, adds the item decorations' offsets, rebuilds on the
// adapter's notify calls and scrolls vertically (drag, fling, scrollToPosition).
package o_androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private final State state = new State(this);
    private final Rect offsets = new Rect();

    // Geometry from the last measure pass, in content coordinates (padding not included).
    private int[] itemLeft = new int[0];
    private int[] itemTop = new int[0];
    private int[] itemRowHeight = new int[0];
    private int contentHeight;
    private int pendingScrollPosition = NO_POSITION;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
        setWillNotDraw(false);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.attached.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attached.add(this);
        }
        scroller.abortAnimation();
        scrollTo(0, 0);
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        // Here a layout manager may be set on several RecyclerViews. The library throws
        // IllegalArgumentException when the layout manager is already attached to another
        // RecyclerView.
        this.layoutManager = layout;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void removeItemDecoration(ItemDecoration decoration) {
        decorations.remove(decoration);
        requestLayout();
    }

    /**
     * Scrolls as little as needed to bring the item fully into view, once it has been laid out.
     */
    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        if (!isLayoutRequested() && isLaidOut()) {
            applyPendingScroll();
        } else {
            requestLayout();
        }
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder.position;
            }
        }
        return NO_POSITION;
    }

    // Creates and binds one holder per adapter item, replacing every child.
    @SuppressWarnings("unchecked")
    void rebuild() {
        for (ViewHolder holder : holders) {
            holder.position = NO_POSITION;
        }
        holders.clear();
        removeAllViews();
        if (adapter != null) {
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
                holder.position = i;
                holder.itemViewType = adapter.getItemViewType(i);
                adapter.onBindViewHolder(holder, i);
                holders.add(holder);
                addView(holder.itemView);
            }
        }
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    void rebind(int position) {
        if (adapter == null || position < 0 || position >= holders.size()
                || holders.size() != adapter.getItemCount()
                || holders.get(position).itemViewType != adapter.getItemViewType(position)) {
            rebuild();
            return;
        }
        adapter.onBindViewHolder(holders.get(position), position);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        if (layoutManager == null) {
            // Like the real widget, nothing is laid out without a layout manager.
            itemLeft = new int[0];
            contentHeight = 0;
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            return;
        }
        int span = Math.max(1, layoutManager.spanCount());
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width;
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            int widest = 0;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemOffsets(child);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                widest = Math.max(widest, child.getMeasuredWidth() + offsets.left + offsets.right
                        + lp.leftMargin + lp.rightMargin);
            }
            width = widest * span + getPaddingLeft() + getPaddingRight();
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());

        itemLeft = new int[count];
        itemTop = new int[count];
        itemRowHeight = new int[count];
        int rowTop = 0;
        int rowHeight = 0;
        int rowStart = 0;
        for (int i = 0; i < count; i++) {
            int column = i % span;
            if (column == 0 && i > 0) {
                finishRow(rowStart, i, rowHeight);
                rowTop += rowHeight;
                rowHeight = 0;
                rowStart = i;
            }
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            itemOffsets(child);
            int cellLeft = column * inner / span;
            int cellWidth = (column + 1) * inner / span - cellLeft;
            int horizontal = offsets.left + offsets.right + lp.leftMargin + lp.rightMargin;
            int vertical = offsets.top + offsets.bottom + lp.topMargin + lp.bottomMargin;
            int childWidthSpec = getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), horizontal, lp.width);
            int childHeightSpec = getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), vertical, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            itemLeft[i] = cellLeft + offsets.left + lp.leftMargin;
            itemTop[i] = rowTop + offsets.top + lp.topMargin;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + vertical);
        }
        if (count > 0) {
            finishRow(rowStart, count, rowHeight);
            rowTop += rowHeight;
        }
        contentHeight = rowTop + getPaddingTop() + getPaddingBottom();

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(contentHeight, heightSize);
        } else {
            height = contentHeight;
        }
        setMeasuredDimension(width, Math.max(height, getSuggestedMinimumHeight()));
    }

    private void finishRow(int from, int to, int rowHeight) {
        for (int i = from; i < to; i++) {
            itemRowHeight[i] = rowHeight;
        }
    }

    private void itemOffsets(View child) {
        offsets.set(0, 0, 0, 0);
        Rect one = new Rect();
        for (ItemDecoration decoration : decorations) {
            one.set(0, 0, 0, 0);
            decoration.getItemOffsets(one, child, this, state);
            offsets.left += one.left;
            offsets.top += one.top;
            offsets.right += one.right;
            offsets.bottom += one.bottom;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (i >= itemLeft.length) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + itemLeft[i];
            int top = getPaddingTop() + itemTop[i];
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        applyPendingScroll();
        scrollTo(0, clampScroll(getScrollY()));
    }

    private void applyPendingScroll() {
        int position = pendingScrollPosition;
        if (position == NO_POSITION || layoutManager == null) {
            return;
        }
        pendingScrollPosition = NO_POSITION;
        if (position < 0 || position >= itemTop.length || position >= getChildCount()) {
            return;
        }
        View child = getChildAt(position);
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        itemOffsets(child);
        int rowTop = itemTop[position] - offsets.top - lp.topMargin;
        int rowBottom = rowTop + itemRowHeight[position];
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        int y = getScrollY();
        if (rowTop < y || rowBottom - rowTop > visible) {
            y = rowTop;
        } else if (rowBottom > y + visible) {
            y = rowBottom - visible;
        }
        scroller.abortAnimation();
        scrollTo(0, clampScroll(y));
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - getHeight());
    }

    private int clampScroll(int y) {
        return Math.max(0, Math.min(y, maxScroll()));
    }

    private boolean canDrag() {
        return layoutManager != null && layoutManager.canScrollVertically() && maxScroll() > 0;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return layoutManager != null && layoutManager.canScrollVertically()
                ? contentHeight : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return layoutManager != null && layoutManager.canScrollVertically()
                ? getScrollY() : 0;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return layoutManager != null && layoutManager.canScrollVertically()
                ? getHeight() : super.computeVerticalScrollExtent();
    }

    // Runs one animation frame of a fling.
    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(0, clampScroll(scroller.getCurrY()));
                postOnAnimation(this);
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = !scroller.isFinished();
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - lastY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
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

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - ev.getY();
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    scrollTo(0, clampScroll(getScrollY() + (int) dy));
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, maxScroll());
                        removeCallbacks(flingStep);
                        postOnAnimation(flingStep);
                    }
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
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
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Supplies and binds the item views. Every notify call rebinds or rebuilds the views of the
     * RecyclerViews the adapter is set on.
     */
    public abstract static class Adapter<VH extends ViewHolder> {

        final ArrayList<RecyclerView> attached = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(attached)) {
                view.rebuild();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView view : new ArrayList<>(attached)) {
                view.rebind(position);
            }
        }

        /**
         * The library updates only the affected item views and animates an insert or removal. Here
         * both rebuild every view, and holders from before the rebuild report NO_POSITION.
         */
        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    /**
     * One item's view and the adapter position it is bound to.
     */
    public abstract static class ViewHolder {

        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        /**
         * Here both getters return the same bound position. In the library the layout position can
         * differ from the adapter position until the next layout pass after an adapter change.
         */
        public final int getLayoutPosition() {
            return position;
        }
    }

    /**
     * Places the items: one column unless a subclass (GridLayoutManager) says otherwise.
     */
    public abstract static class LayoutManager {

        public boolean canScrollVertically() {
            return false;
        }

        /**
         * This stub reads only canScrollVertically. A layout manager that returns true here still
         * gets no horizontal scrolling, unlike in the library.
         */
        public boolean canScrollHorizontally() {
            return false;
        }

        int spanCount() {
            return 1;
        }
    }

    /**
     * Adds space around items.
     */
    public abstract static class ItemDecoration {

        /**
         * Here decorations only add offsets. The library's ItemDecoration can also draw under and
         * over the items through onDraw and onDrawOver, which this stub does not have.
         */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * What decorations may ask about the list while it is laid out.
     */
    public static class State {

        private final RecyclerView owner;

        State(RecyclerView owner) {
            this.owner = owner;
        }

        public int getItemCount() {
            return owner != null && owner.adapter != null ? owner.adapter.getItemCount() : 0;
        }
    }
}

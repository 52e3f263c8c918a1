// Stand-in for the shaded androidx recyclerview library: lays a RecyclerView's items out in rows
// of spanCount equal columns, scrolling vertically.
package o_androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    int spanCount() {
        return spanCount;
    }
}

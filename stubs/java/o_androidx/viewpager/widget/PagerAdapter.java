// Stand-in for the shaded androidx viewpager library: supplies the pages of a ViewPager. A page
// is whatever object instantiateItem returns; isViewFromObject ties it to its view.
package o_androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class PagerAdapter {

    final ArrayList<ViewPager> attached = new ArrayList<>();

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void notifyDataSetChanged() {
        for (ViewPager pager : new ArrayList<>(attached)) {
            pager.dataSetChanged();
        }
    }
}

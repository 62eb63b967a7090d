/*
 * A PagerAdapter over a plain list of views, where each page's view is also its key object. Pages
 * are only appended, through addView2; the pager learns of new pages only after
 * notifyDataSetChanged.
 */
package base.nview;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewListPagerAdapter extends PagerAdapter {

    private ArrayList<View> views = new ArrayList<>();

    @Override
    public int getCount() {

        return views.size();
    }

    public Object getView(int index) {
        return views.get(index);
    }

    public void addView2(View view) {
        views.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Identity match works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {

        // The page is inserted at index 0 of the container; ViewPager places pages by its own
        // layout, not by child order.
        View page = views.get(position);
        ((ViewPager) container).addView(page, 0);

        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The page is looked up by position, so the list must not change order while the pager
        // shows it.
        container.removeView(views.get(position));
    }
}

/*
 * Pager adapter over a list of views, where page i is the i-th view added with addView2.
 * instantiateItem puts the page view into the pager and returns that same view. destroyItem
 * removes it, and isViewFromObject matches pages by identity.
 */
package base.nview;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends ViewListPagerAdapter {
    private ArrayList<View> views = new ArrayList<View>();

    public Object getItemView(int position) {

        return views.get(position);
    }

    /** The page view as NViewPager asks for it (ViewListPagerAdapter's name). */
    @Override
    public Object getView(int index) {
        return getItemView(index);
    }

    /**
     * Appends to the end, so the new view's page index is the list size before the call.
     */
    public void addView2(View view) {
        views.add(view);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {

        return views.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The container is cast to ViewPager, so any other container type fails here.
        View tempView = views.get(position);
        ((ViewPager) container).addView(tempView, 0);
        // Returns the view itself as the page key, which is why isViewFromObject can compare by
        // reference.
        return views.get(position);
    }


    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {

        // Removes the view found at that position in the list, not the passed object.
        view.removeView(views.get(position));
    }
}

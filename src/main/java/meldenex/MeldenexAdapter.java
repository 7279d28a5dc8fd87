/*
 * Supplies ViewPager pages as MeldenexView month grids, each bound to its page position, and
 * tracks which pages currently exist. instantiateItem creates, binds, tags and attaches a view and
 * records it by position; destroyItem detaches it and drops the record. The map from getViews
 * therefore holds only live pages, and the fragment reads it to find the selected grid and to
 * reload data.
 */
package meldenex;

import app.presenter.CaleventPresenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.Map;

public class MeldenexAdapter extends PagerAdapter {
    private Context context;
    private MeldenexFragment fragment;
    private CaleventPresenter settings;
    private Map<Integer, MeldenexView> viewsByPosition = new HashMap<>();

    /**
     * Constructor.
     *
     * @param context  The context (i.e. Activity) the controls will be running in.
     * @param settings The application settings.
     */
    public MeldenexAdapter(final Context context, final CaleventPresenter settings,
                          final MeldenexFragment fragment) {
        this.context = context;
        this.settings = settings;
        this.fragment = fragment;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
        viewsByPosition.remove(position);
    }

    @Override
    public int getCount() {
        return MeldenexConfig.pageCount;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        MeldenexView view = new MeldenexView(context);
        view.bind(position, settings, fragment);

        view.setTag(MeldenexConfig.viewTagPrefix + position);
        container.addView(view);
        viewsByPosition.put(position, view);
        return view;
    }

    /**
     * Returns the live map itself, so callers see later additions and removals.
     */
    public Map<Integer, MeldenexView> getViews() {
        return viewsByPosition;
    }

    @Override
    public boolean isViewFromObject(final View arg0, final Object arg1) {
        // Identity works because instantiateItem returns the view itself as the page key.
        return arg0 == arg1;
    }
}

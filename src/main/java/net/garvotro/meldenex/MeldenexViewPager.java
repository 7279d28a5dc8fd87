/*
 * A ViewPager whose height follows the page currently shown: it measures normally, then measures
 * again with a height taken from that page's row data.
 */
package net.garvotro.meldenex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import meldenex.MeldenexConfig;
import meldenex.MeldenexView;

public class MeldenexViewPager extends ViewPager {
    public MeldenexViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        if (getChildCount() > 0) {
            // Pages are found by a tag made of the config prefix and the page index.
            MeldenexView meldenexView = (MeldenexView) findViewWithTag(MeldenexConfig.viewTagPrefix + getCurrentItem());
            // If no view has that tag, the first measurement stands.
            if (meldenexView != null) {
                // Height follows the rows of the current page
                super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(
                        (int) Math.ceil(meldenexView.getSumRows() * meldenexView.getRowHeight()), 1073741824));
            }
        }
    }

    @Override
    public void setAdapter(PagerAdapter pagerAdapter) {
        super.setAdapter(pagerAdapter);
    }
}

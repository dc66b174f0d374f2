/*
 * Feeds four tutorial pages to a ViewPager inside MixerActivity, each page inflated from one
 * layout in mTutorialLayouts. The pager calls instantiateItem to build and attach a page, and
 * destroyItem to detach it. The page view itself is returned as the key, so isViewFromObject
 * matches pages by identity.
 */
package com.apps.zyinx.smoothieshaker.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.R;

public class TutorialFragmentAdapter extends PagerAdapter {
    private MixerActivity mMixerActivity;
    private LayoutInflater mInflater;
    private int[] mTutorialLayouts;

    public TutorialFragmentAdapter(Context context) {
        // The context must be a MixerActivity, whose LayoutInflater builds the pages.
        this.mMixerActivity = (MixerActivity) context;
        this.mInflater = mMixerActivity.getLayoutInflater();

        mTutorialLayouts = new int[]{
                R.layout.fragment_tutorial_1,
                R.layout.fragment_tutorial_2,
                R.layout.fragment_tutorial_3,
                R.layout.fragment_tutorial_4};
    }

    @Override
    public int getCount() {
        return mTutorialLayouts.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View tutorialView = mInflater.inflate(mTutorialLayouts[position], container, false);
        // Tags the page view with its index, 0 to 3.
        tutorialView.setTag(position);
        container.addView(tutorialView);
        return tutorialView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}

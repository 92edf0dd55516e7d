/*
 * A ViewPager whose pages are each built by a fresh Holder and advanced by a posted Runnable.
 * setPages installs the adapter, and startTurning posts turning after the given delay. turning
 * reposts itself after each step until stopTurning removes it, or until the last page is reached
 * with looping off.
 */
package com.ralnetor.compostion.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralnetor.compostion.convenientbanner.holder.CBViewHolderCreator;
import com.ralnetor.compostion.convenientbanner.holder.Holder;

import java.util.List;

/**
 * 自动翻页的广告栏：每页由 CBViewHolderCreator 创建的 Holder 显示
 */
public class ConvenientBanner<T> extends ViewPager {

    /** 翻页动画：只有默认的平移 */
    public enum Transformer {
        DefaultTransformer
    }

    private boolean canLoop = true;
    private long autoTurningTime;

    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            // With no adapter, count is 0 and turning stops.
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            int next = getCurrentItem() + 1;
            // Example with 3 pages: from page 2, next is 3; it wraps to 0 when looping, and
            // otherwise turning ends without reposting.
            if (next >= count) {
                if (!canLoop || count == 0) return;
                next = 0;
            }
            setCurrentItem(next);
            postDelayed(this, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConvenientBanner setPages(final CBViewHolderCreator holderCreator, final List<T> datas) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new holder is made for each instantiated page, so holders are not shared
                // between pages.
                Holder<T> holder = holderCreator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, datas.get(position));
                container.addView(view);
                // The page view itself is the key object, which isViewFromObject compares by
                // identity.
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    public ConvenientBanner setPageTransformer(Transformer transformer) {
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void startTurning(long autoTurningTime) {
        // Removing any pending turn first keeps a single turning chain alive when this is called
        // again.
        stopTurning();
        this.autoTurningTime = autoTurningTime;
        postDelayed(turning, autoTurningTime);
    }

    public void stopTurning() {
        removeCallbacks(turning);
    }
}

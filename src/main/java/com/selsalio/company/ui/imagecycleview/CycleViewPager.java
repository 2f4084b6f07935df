/*
 * ViewPager that makes any adapter loop by wrapping it in LoopAdapter and silently jumping off the
 * edge copies once scrolling stops. setAdapter always wraps the adapter, so getAdapter returns the
 * wrapper, never the adapter that was passed in.
 */
package com.selsalio.company.ui.imagecycleview;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环轮播的ViewPager。给定的adapter有N页（N>1）时显示为N+2个位置：位置0是最后一页的副本，
 * 位置N+1是第一页的副本，位置k(1..N)是第k-1页。停在0或N+1时无动画跳到对应的真实位置(N或1)。
 * getCurrentItem 和 onPageSelected 报告的是这些原始位置。N<=1 时不循环。
 */
public class CycleViewPager extends ViewPager {

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump is made only when scrolling is idle, so the swipe animation to the copy
                // page finishes first. The cast holds because setAdapter always wraps.
                if (state != SCROLL_STATE_IDLE || getAdapter() == null) {
                    return;
                }
                int count = ((LoopAdapter) getAdapter()).real.getCount();
                if (count <= 1) {
                    return;
                }
                int item = getCurrentItem();
                // Example N=3 (positions 0 to 4): landing on 0, which copies the last page, jumps
                // to 3. Landing on 4, which copies the first page, jumps to 1. The jumps are not
                // animated, so the user sees no change.
                if (item == 0) {
                    setCurrentItem(count, false);
                } else if (item == count + 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
        if (adapter != null && adapter.getCount() > 1) {
            // Starts on position 1, the first real page, so the user can swipe backwards at once.
            // With 0 or 1 pages the pager stays at 0.
            setCurrentItem(1, false);
        }
    }

    /**
     * Wraps the real adapter, turning looping positions into real ones; a change of the real
     * adapter's data is passed on to the pager.
     */
    private static class LoopAdapter extends PagerAdapter {
        final PagerAdapter real;

        LoopAdapter(PagerAdapter real) {
            this.real = real;
            real.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    // The real adapter's notifyDataSetChanged is forwarded to the wrapper, which
                    // the ViewPager observes, so a change in page count also changes the wrapped
                    // count.
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Example N=3: 0 maps to 2, 4 maps to 0, and 1 to 3 map to 0 to 2. With N=2, positions 0
         * and 2 both map to real 1, so the real adapter can be asked for the same position twice
         * while both pages are alive.
         */
        private int toReal(int position) {
            int count = real.getCount();
            if (count <= 1) {
                return position;
            }
            if (position == 0) {
                return count - 1;
            }
            if (position == count + 1) {
                return 0;
            }
            return position - 1;
        }

        @Override
        public int getCount() {
            int count = real.getCount();
            // Two extra positions only when there is something to loop. 0 and 1 pages pass through
            // unchanged.
            return count > 1 ? count + 2 : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return real.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return real.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, toReal(position), object);
        }
    }
}

/*
 * Fragment that shows caller-supplied ImageViews in a ViewPager, with one indicator dot per data
 * item, optional wrap-around and optional timed auto-advance. setData installs the views, builds
 * the dots and adapter, and selects the first real page. The page-change listener keeps
 * currentPosition, the dots and the listener callback in step. In cycle mode, getDataPosition maps
 * page positions back to data positions. When the pager settles on an end copy, it jumps without
 * animation to the matching real page. setData uses the views and handler made in onCreateView, so
 * it must run after the view exists.
 */
package com.velbefen.product.newk.base.common.cycleviewpager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbefen.product.newk.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播。
 * 循环时 views 为 [最后一张, 第1张 ... 最后一张, 第1张]，两端的副本用于无缝衔接；不循环时 views 与数据一一对应。
 * 回调中的 position 都是数据（infos）中的位置。
 */
public class CycleViewPager extends Fragment {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Page views exactly as passed to setData, so in cycle mode this list is two longer than
     * infos. The adapter serves these same objects.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    private final List<ImageView> indicators = new ArrayList<>();
    private List<String> infos = new ArrayList<>();
    private ImageCycleViewListener mImageCycleViewListener;
    private CycleViewPagerHandler handler;

    /**
     * Read by setData to pick the first page and by getDataPosition on every mapping, so a change
     * takes proper effect with the next setData.
     */
    private boolean isCycle = false;
    private boolean isWheel = false;
    private boolean isScrolling = false;
    /**
     * Auto-advance period in milliseconds.
     */
    private int time = 5000;
    /**
     * The pager page, not the data position. It is -1 only for a moment inside setData.
     */
    private int currentPosition = 0;
    private int pointNormalRes = 0;
    private int pointSelectedRes = 0;
    /**
     * -1 means setIndicatorCenter has not been called, so setData leaves the layout's own
     * placement alone.
     */
    private int indicatorBottomMargin = -1;
    /**
     * Moment of the last return to idle. The next auto-advance is held back relative to it.
     */
    private long releaseTime = 0;

    /**
     * Posts itself again every period while it runs. Once any guard below fails it stops, until
     * setWheel posts it again.
     */
    private final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || !isWheel || !isCycle || imageViews.size() <= 1) {
                return;
            }
            // Waits a full period after the user last let go before moving on.
            if (!isScrolling && System.currentTimeMillis() - releaseTime >= time - 500) {
                // The modulo keeps the index in range. In cycle mode the idle handler normally
                // moves off the last page before this wraps.
                viewPager.setCurrentItem((currentPosition + 1) % imageViews.size(), true);
            }
            // Removing before posting keeps at most one tick pending.
            handler.removeCallbacks(wheelRunnable);
            handler.postDelayed(wheelRunnable, time);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_cycle_viewpager, container, false);
        viewPager = view.findViewById(R.id.vp_cycle_viewpager);
        indicatorLayout = view.findViewById(R.id.ll_cycle_indicator);
        // Both the auto-advance ticks and the deferred first callback in setData run on this
        // handler.
        handler = new CycleViewPagerHandler(getActivity());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // While the user drags, isScrolling blocks auto-advance.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                    return;
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    releaseTime = System.currentTimeMillis();
                    isScrolling = false;
                    // The copies at both ends are swapped for the real pages once the pager stops.
                    if (isCycle && imageViews.size() > 1) {
                        // With data a, b, c the views are [c, a, b, c, a] and max is 4. Resting on
                        // page 0 (the copy of c) jumps to page 3, and resting on page 4 (the copy
                        // of a) jumps to page 1. The jump is reported through onPageSelected,
                        // which updates currentPosition.
                        int max = imageViews.size() - 1;
                        if (currentPosition == 0) {
                            viewPager.setCurrentItem(max - 1, false);
                        } else if (currentPosition == max) {
                            viewPager.setCurrentItem(1, false);
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * 设置指示点图片
     *
     * @param normalRes   未选中
     * @param selectedRes 选中
     */
    public void setPoint(int normalRes, int selectedRes) {
        // Before setData there are no dots yet, so this only stores the ids. A resource id of 0 is
        // skipped by updateIndicators.
        pointNormalRes = normalRes;
        pointSelectedRes = selectedRes;
        updateIndicators();
    }

    public void setCycle(boolean cycle) {
        isCycle = cycle;
    }

    /**
     * 设置是否自动轮播（只在循环时轮播）
     */
    public void setWheel(boolean wheel) {
        // Before onCreateView the handler is null, so only the flag is stored and nothing is
        // scheduled until setWheel is called again.
        isWheel = wheel;
        if (handler != null) {
            handler.removeCallbacks(wheelRunnable);
            if (wheel) {
                handler.postDelayed(wheelRunnable, time);
            }
        }
    }

    /**
     * 设置轮播间隔（毫秒）
     */
    public void setTime(int time) {
        this.time = time;
        // Posting again through setWheel makes the new period count from now, not after the
        // pending tick.
        setWheel(isWheel);
    }

    /**
     * 指示点水平居中，距底部 bottomMargin 像素
     */
    public void setIndicatorCenter(int bottomMargin) {
        // The indicator layout's parent must be a FrameLayout for this cast. The value is stored,
        // so setData applies it again once the view exists.
        indicatorBottomMargin = bottomMargin;
        if (indicatorLayout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
            params.gravity = android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.BOTTOM;
            params.bottomMargin = bottomMargin;
            indicatorLayout.setLayoutParams(params);
        }
    }

    /**
     * 设置轮播内容
     *
     * @param views    图片控件（循环时首尾各多一张副本）
     * @param list     每一项的数据
     * @param listener 点击及切换回调
     */
    public void setData(List<ImageView> views, List<String> list, ImageCycleViewListener listener) {
        // Only the reference to list is kept, so later changes the caller makes to that list show
        // up in clicks and callbacks.
        mImageCycleViewListener = listener;
        infos = list;
        imageViews.clear();
        imageViews.addAll(views);
        for (int i = 0; i < imageViews.size(); i++) {
            final ImageView imageView = imageViews.get(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every view reports the item of the current page, not its own index, so a tap
                    // on an end copy reports the real item.
                    if (mImageCycleViewListener != null && infos.size() > 0) {
                        int position = getDataPosition(currentPosition);
                        mImageCycleViewListener.onImageClick(infos.get(position), position, imageView);
                    }
                }
            });
        }

        indicators.clear();
        indicatorLayout.removeAllViews();
        for (int i = 0; i < infos.size(); i++) {
            ImageView point = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Converts 4 dp of side margin to pixels, for example 8 px at density 2.0.
            int margin = (int) (4 * getResources().getDisplayMetrics().density);
            params.setMargins(margin, 0, margin, 0);
            indicatorLayout.addView(point, params);
            indicators.add(point);
        }
        // A single item gets no dots.
        indicatorLayout.setVisibility(infos.size() > 1 ? View.VISIBLE : View.GONE);
        if (indicatorBottomMargin >= 0) {
            setIndicatorCenter(indicatorBottomMargin);
        }

        viewPager.setAdapter(new ViewPagerAdapter());
        // In cycle mode page 1 holds the first real item, because page 0 is the copy of the last
        // one.
        int firstPosition = isCycle && imageViews.size() > 1 ? 1 : 0;
        // Sentinel value: if setCurrentItem fires onPageSelected, currentPosition changes away
        // from -1 and the block below is skipped.
        currentPosition = -1;
        viewPager.setCurrentItem(firstPosition, false);
        // The pager reports only a change of page, so staying on page 0 is reported here, once the
        // caller has finished its setup (the splash binds its button after setData).
        if (currentPosition != firstPosition) {
            currentPosition = firstPosition;
            updateIndicators();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPageChanged(currentPosition);
                }
            });
        }
    }

    /**
     * Shared by the pager listener and the deferred report in setData.
     */
    private void onPageChanged(int position) {
        currentPosition = position;
        updateIndicators();
        if (mImageCycleViewListener != null && infos.size() > 0) {
            // The end copies stand for the real pages they repeat.
            mImageCycleViewListener.onImageSelectChange(getDataPosition(position));
        }
    }

    /**
     * Maps a pager page to an index in infos. Without cycling it is the page clamped to the last
     * item. In cycle mode with views [c, a, b, c, a], size is 3: page 0 maps to 2, pages 1 to 3
     * map to 0 to 2, and page 4 maps to 0.
     */
    private int getDataPosition(int pagePosition) {
        if (!isCycle || imageViews.size() <= 1) {
            return Math.min(pagePosition, infos.size() - 1);
        }
        int size = imageViews.size() - 2;
        int position = pagePosition - 1;
        if (position < 0) {
            position = size - 1;
        } else if (position >= size) {
            position = 0;
        }
        // Clamping keeps the index inside infos when fewer data items than real pages were passed.
        return Math.min(position, infos.size() - 1);
    }

    private void updateIndicators() {
        // With no data, getDataPosition would return -1, so the dots are left as they are.
        if (infos.size() == 0) {
            return;
        }
        int selected = getDataPosition(currentPosition);
        for (int i = 0; i < indicators.size(); i++) {
            int res = i == selected ? pointSelectedRes : pointNormalRes;
            if (res != 0) {
                indicators.get(i).setImageResource(res);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removes pending ticks so none run after the view is gone.
        if (handler != null) {
            handler.removeCallbacks(wheelRunnable);
        }
        super.onDestroyView();
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView v = imageViews.get(position);
            // The adapter hands out the caller's own views, so a view still attached elsewhere is
            // detached first. addView does not accept a view that already has a parent.
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.addView(v);
            return v;
        }
    }

    /**
     * 轮播控件的监听事件
     */
    public interface ImageCycleViewListener {
        /**
         * 点击图片
         *
         * @param info      该项的数据
         * @param position  数据中的位置
         * @param imageView 图片控件
         */
        void onImageClick(String info, int position, View imageView);

        /**
         * 切换到数据中的第 position 项
         */
        void onImageSelectChange(int position);
    }
}

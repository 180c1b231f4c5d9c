/*
 * Draws a vertical selector in which the current item sits centred between two lines. The rows
 * come from a WheelViewAdapter and are placed in a private LinearLayout that is never attached to
 * the view tree, only measured, laid out and drawn here. Drags, flings and animated moves all go
 * through doScroll: it shifts scrollingOffset and turns each whole row passed into a new current
 * item, which notifies the changing listeners. When a gesture or animation ends, justify animates
 * the nearest row back to the centre. computeScroll passes the Scroller's progress to doScroll as
 * deltas from lastScrollY.
 */
package com.velbefen.product.newk.base.ui.dialog.selectAddress.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.velbefen.product.newk.base.ui.dialog.selectAddress.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：当前项显示在中间，上下拖动或甩动切换，停止后对齐到最近的一项，点击某项滚动到该项
 */
public class WheelView extends View {

    /**
     * Used when every row measures zero high. It is scaled by density, so at density 2 it is 80px.
     */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * Rows shown. onMeasure asks for itemHeight * visibleItems, and one extra row is built above
     * and below so partly scrolled rows are drawn.
     */
    private int visibleItems = 5;
    /**
     * 0 until the first buildItems; getItemHeight builds lazily once the view has a width.
     */
    private int itemHeight = 0;
    /** Pixels the items are moved down from the rest position of currentItem. */
    private int scrollingOffset = 0;
    /**
     * True from the start of a drag, fling or animated move until justify finds nothing left to
     * correct.
     */
    private boolean isScrollingPerformed;
    /**
     * The Scroller reports positions from 0, so this holds the last one read. It must be reset to
     * 0 before each fling or startScroll.
     */
    private int lastScrollY;

    private final LinearLayout itemsLayout;
    /**
     * Set whenever the adapter, data or current item changes; onDraw rebuilds the rows before
     * drawing.
     */
    private boolean itemsDirty = true;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    /**
     * Data changes on the adapter only re-clamp currentItem and rebuild rows; they do not fire
     * changing listeners.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateItems();
        }

        @Override
        public void onInvalidated() {
            invalidateItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (isScrollingPerformed) {
                    scroller.forceFinished(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                isScrollingPerformed = true;
                // distanceY is positive when the finger moves up, so it is negated: the rows
                // follow the finger.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The fling bounds are effectively unlimited; doScroll stops the Scroller when the
                // wheel passes the first or last row.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                isScrollingPerformed = true;
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (getItemHeight() > 0) {
                    // Finds the distance from the centred row and rounds it to whole rows away
                    // from zero at half a row. For example, with rows 100px high in a 500px view
                    // and no offset, a tap at y=410 gives 160, (160+50)/100 = 2, so currentItem +
                    // 2. A tap at y=90 gives (-160-50)/100 = -2.
                    int distance = (int) e.getY() - getHeight() / 2 - scrollingOffset;
                    int items = (distance + (distance > 0 ? getItemHeight() / 2 : -getItemHeight() / 2)) / getItemHeight();
                    int index = currentItem + items;
                    if (isValidItemIndex(index)) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(WheelView.this, index);
                        }
                    }
                }
                return true;
            }
        });
        linePaint.setColor(0xFFDDDDDD);
        // At least one pixel wide, so the lines still show at density 1 or below.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    /**
     * Swaps observers and returns to item 0 with no offset. The changing listeners are not called,
     * so callers must refresh dependent wheels themselves.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        scroller.forceFinished(true);
        scrollingOffset = 0;
        currentItem = 0;
        invalidateItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项
     *
     * @param animated true 时滚动过去，false 时直接跳到该项
     */
    public void setCurrentItem(int index, boolean animated) {
        // Out-of-range and unchanged indexes are ignored without notifying anyone.
        if (!isValidItemIndex(index) || index == currentItem) {
            return;
        }
        if (animated && getItemHeight() > 0) {
            // Distance in pixels the rows must move up. For example, from item 2 with offset 0 to
            // item 4, with rows 100px high, it is 200; the 400ms scroll of -200 then passes two
            // rows in doScroll.
            int distance = (index - currentItem) * getItemHeight() + scrollingOffset;
            lastScrollY = 0;
            scroller.forceFinished(true);
            scroller.startScroll(0, 0, 0, -distance, 400);
            isScrollingPerformed = true;
            postInvalidateOnAnimation();
        } else {
            // Without animation, or before the first layout when the row height is unknown, it
            // jumps directly and notifies the changing listeners.
            scrollingOffset = 0;
            setCurrentItemInternal(index);
        }
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private boolean isValidItemIndex(int index) {
        return index >= 0 && index < getItemsCount();
    }

    /**
     * Rows are marked dirty before the listeners run, so a listener that reads getCurrentItem or
     * changes another wheel sees the new index.
     */
    private void setCurrentItemInternal(int index) {
        int old = currentItem;
        currentItem = index;
        invalidateItems();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
    }

    private void invalidateItems() {
        // Pulls currentItem back into range when the item count shrinks; with no items it becomes
        // 0.
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        itemsDirty = true;
        invalidate();
    }

    /**
     * Fills itemsLayout with the visible items plus one above and one below, blanks outside the data.
     */
    private void buildItems(int width) {
        // Builds 2 * half + 1 slots centred on currentItem; with 5 visible rows, half is 3 and
        // there are 7 slots. The old children are passed back in the same slot order as
        // convertViews, and slots outside the data get the adapter's empty item.
        int half = visibleItems / 2 + 1;
        List<View> old = new ArrayList<>();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            old.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        int slot = 0;
        for (int index = currentItem - half; index <= currentItem + half; index++, slot++) {
            View convertView = slot < old.size() ? old.get(slot) : null;
            View view;
            if (viewAdapter != null && isValidItemIndex(index)) {
                view = viewAdapter.getItem(index, convertView, itemsLayout);
            } else if (viewAdapter != null) {
                view = viewAdapter.getEmptyItem(convertView, itemsLayout);
            } else {
                view = null;
            }
            if (view == null) {
                view = new View(getContext());
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The row height is the tallest child measured with unlimited height, so rows of different
        // heights still fit.
        itemHeight = 0;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            itemHeight = Math.max(itemHeight, itemsLayout.getChildAt(i).getMeasuredHeight());
        }
        if (itemHeight <= 0) {
            itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        // Every slot gets the same height so the item rows line up with the selection lines.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            itemsLayout.getChildAt(i).getLayoutParams().height = itemHeight;
        }
        // Measured a second time with the fixed height so the layout is exactly slots × itemHeight
        // tall.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(itemHeight * itemsLayout.getChildCount(), MeasureSpec.EXACTLY));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
        itemsDirty = false;
    }

    private int getItemHeight() {
        // Lazy build for callers that need the height before the first measure or draw; it stays 0
        // while the view has no width.
        if (itemHeight == 0 && getWidth() > 0) {
            buildItems(getWidth());
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        buildItems(width);
        // The requested height is enforced for EXACTLY and caps the natural height for AT_MOST;
        // otherwise it is the natural height.
        int height = itemHeight * visibleItems;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A width change also triggers a rebuild, because the rows were measured against the old
        // width.
        if (itemsDirty || itemsLayout.getWidth() != getWidth()) {
            buildItems(getWidth());
        }
        int center = getHeight() / 2;
        int half = visibleItems / 2 + 1;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // Slot half holds currentItem, and its top is at half * itemHeight inside the layout, so
        // this shift puts that row's top at center - itemHeight / 2. A positive scrollingOffset
        // moves every row down.
        canvas.translate(0, center - itemHeight / 2 - half * itemHeight + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        // The two selection lines frame the centred row, one row height apart.
        canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
        canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty or disabled wheel takes every touch but does nothing.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // After a plain drag the Scroller is idle, so the row is aligned here. After a fling
            // it is still running, and computeScroll aligns the row when it ends.
            if (scroller.isFinished()) {
                justify();
            }
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Each frame applies only the change since the last frame, then either aligns once the
        // Scroller is done or asks for another frame.
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (scroller.isFinished()) {
                justify();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Moves the items by delta pixels (down when positive); whole items passed change the current item.
     */
    private void doScroll(int delta) {
        int height = getItemHeight();
        if (height <= 0) {
            return;
        }
        // Whole rows passed become index changes, and the rest stays as offset. For example, with
        // rows 100px high at item 3, a move of +250 gives count 2, item 1 and offset 50. Division
        // truncates toward zero, so a move of -250 gives item 5 and offset -50.
        scrollingOffset += delta;
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        if (pos < 0) {
            pos = 0;
        } else if (pos >= getItemsCount()) {
            pos = getItemsCount() - 1;
        }
        int moved = currentItem - pos;
        int offset = scrollingOffset - moved * height;
        // Past the first or last item the wheel moves at most half an item.
        if (offset > height / 2 && pos == 0 || offset < -height / 2 && pos == getItemsCount() - 1) {
            offset = offset > 0 ? height / 2 : -height / 2;
            scroller.forceFinished(true);
        }
        scrollingOffset = offset;
        if (pos != currentItem) {
            setCurrentItemInternal(pos);
        } else {
            invalidate();
        }
    }

    /**
     * Scrolls to the nearest item so that it sits between the selection lines.
     */
    private void justify() {
        // An offset past half a row moves to the neighbour in that direction if one exists;
        // otherwise it springs back to the current row. For example, with rows 100px high and
        // offset 60 at item 2, the offset becomes -40, and the 200ms scroll of +40 brings
        // scrollingOffset to 100, which doScroll turns into item 1 with offset 0.
        int height = getItemHeight();
        int offset = scrollingOffset;
        if (height > 0 && Math.abs(offset) > height / 2) {
            boolean canMove = offset > 0 ? currentItem > 0 : currentItem < getItemsCount() - 1;
            if (canMove) {
                offset += offset > 0 ? -height : height;
            }
        }
        if (offset != 0 && height > 0) {
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, -offset, 200);
            postInvalidateOnAnimation();
        } else {
            isScrollingPerformed = false;
        }
    }
}

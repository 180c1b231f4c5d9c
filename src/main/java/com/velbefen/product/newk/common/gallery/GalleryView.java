/*
 * A Gallery that shrinks each item by its distance from the horizontal center and moves the
 * selection by exactly one item per fling. On API 16 and above, drawChild calls transformView for
 * every child on each draw; below JELLY_BEAN the same call comes from
 * getChildStaticTransformation, which the constructor enables. transformView reads
 * mCoveflowCenter, which stays 0 until onSizeChanged sets it.
 */
package com.velbefen.product.newk.common.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.LinearLayout;

public class GalleryView extends Gallery {

    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Turns on getChildStaticTransformation callbacks, which the pre-4.1 path depends on.
        setStaticTransformationsEnabled(true);
    }

    public GalleryView(Context context) {
        this(context, null);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 调整全局视图的比例
    private float mMaxScale = 0.13f;
    // 最大翻转角度
    private float mMaxRotationAngle = 5;
    // 摄像机工具
    private Camera mCamera = new Camera();
    // 转换矩阵
    private Matrix mMatrix = new Matrix();
    // gallery中央坐标
    private int mCoveflowCenter;

    /**
     * True when the finger moved right, which maps to the left D-pad key below.
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // The fling is replaced by a single key press, so any velocity advances one item.
        int kEvent;
        if (isScrollingLeft(e1, e2)) {
            kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(kEvent, null);
        return true;

    }

    /**
     * Android 4.1 及以上版本在绘制时变换每一个item
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

        // SDK_INT > 15 is the same as JELLY_BEAN or later, the exact complement of the check in
        // getChildStaticTransformation, so each version transforms a child through one path only.
        if (Build.VERSION.SDK_INT > 15) {
            transformView(child);
        }

        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Rotates one child about the Y axis by an angle that depends on scroll and position. Example:
     * selected 3, position 2, scrollX 0 gives degress -5, off 0, rotation 10, so the camera turns
     * -10. The index is also passed to getChildAt.
     */
    public void drawScreen(Canvas canvas, int position, long drawingTime) {

        // 根据可见位置坐标计算旋转角度，和旋转的轴
        int verticalCenter = getSelectedItemPosition();
        float degress = mMaxRotationAngle;
        if (position < verticalCenter) {
            degress *= -1;
        }

        // 屏幕宽度
        final int width = getWidth();

        int leftScreen = position * width;// 位置屏幕的左边
        int currrentScreenLeft = getScrollX();// 可见位置

        final View v = getChildAt(position);

        float off = (float) currrentScreenLeft
                * (degress / this.getMeasuredWidth());
        float rotation = off - position * degress;

        // The pivot is the right edge of the slot when the slot lies left of the current scroll,
        // otherwise its left edge.
        float pivotX = leftScreen + (leftScreen < currrentScreenLeft ? width : 0);
        float pivotY = this.getHeight() / 2;

        final Camera camera = mCamera;
        final Matrix matrix = mMatrix;

        // The saves and restores keep the matrix on this child only and stop camera rotations from
        // building up across calls.
        canvas.save();
        camera.save();

        camera.rotateY(-rotation);
        camera.getMatrix(matrix);

        camera.restore();
        // Moving the pivot to the origin before the rotation and back after it makes the rotation
        // turn about (pivotX, pivotY).
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        canvas.concat(matrix);

        drawChild(canvas, v, drawingTime);
        canvas.restore();

    }

    /**
     * Midpoint of the padded content area; width 1080 with 40 padding on each side gives 500 + 40
     * = 540.
     */
    private int getCenterOfCoverflow() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
                + getPaddingLeft();
    }

    private int getCenterOfView(View view) {
        return view.getLeft() + view.getWidth() / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached because transformView runs for every child on every draw.
        mCoveflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation trans) {

        // 针对Android 4.1 以下版本的处理
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            transformView(child);
        }
        // Returning true makes ViewGroup apply trans, which is left as identity, so the visible
        // change comes from the view properties set in transformView.
        return true;
    }

    @SuppressLint("NewApi")
    private void transformView(View child) {
        final int childCenter = getCenterOfView(child);
        // Scale drops 0.13 per child width of distance from the center, with no lower bound;
        // center 540, child center 840 and width 600 give 1 - 0.5 × 0.13 = 0.935.
        float s = 1.0f - (Math.abs(mCoveflowCenter - childCenter)
                / (float) child.getWidth())
                * mMaxScale;

        float pivotX;
        float pivotY;
        float rotationY;
        float z = (float) child.getHeight();

        child.setCameraDistance(z);// 视距


        // 距离中心点视图左边
        if (mCoveflowCenter > childCenter) {
            pivotX = child.getWidth();
            pivotY = child.getHeight() * 8/10;
            rotationY = (-1.0f) * mMaxRotationAngle
                    * (mCoveflowCenter - childCenter) / z;

        // 距离中心点视图右边
        } else if (mCoveflowCenter < childCenter) {
            pivotX = 0.0f;
            pivotY = child.getHeight() * 8/10;
            rotationY = mMaxRotationAngle * (childCenter - mCoveflowCenter) / z;

        // 中心
        } else {
            pivotX = 0.0f;
            pivotY = child.getHeight() / 2;
            rotationY = 0.0f;
        }


        child.setPivotX(pivotX);
        child.setPivotY(pivotY);
        child.setScaleX(s);
        child.setScaleY(s);

    }

    /**
     * Acts only on the direct children of a LinearLayout and ignores other views.
     */
    private void transformChildView(View child, float z, float pivotX, float pivotY, float rotationY, float s,int locationType){
        if (child instanceof LinearLayout){
            LinearLayout ll = (LinearLayout)child;
            for (int i = 0; i < ll.getChildCount(); i++) {
                View view = ll.getChildAt(i);
                view.setPivotX(pivotX);
                view.setPivotY(pivotY);
                view.setRotationY(rotationY);
                view.setScaleX(s);
                view.setScaleY(s);
                view.setCameraDistance(z);// 视距
            }
        }
    }

    /**
     * For a LinearLayout it hands each child to transformChildView, which changes only
     * grandchildren inside nested LinearLayouts; any other view is rotated and scaled itself.
     */
    private void transformChildViewBak(View child, float z, float pivotX, float pivotY, float rotationY, float s,int locationType){
        if (child instanceof LinearLayout){
            LinearLayout ll = (LinearLayout)child;
            for (int i = 0; i < ll.getChildCount(); i++) {
                View view = ll.getChildAt(i);
                transformChildView(view,z,pivotX,pivotY,rotationY,s,locationType);
            }
        }else{
            child.setRotationY(rotationY);
            child.setScaleX(s);
            child.setScaleY(s);
            child.setCameraDistance(z);// 视距
        }
    }

}

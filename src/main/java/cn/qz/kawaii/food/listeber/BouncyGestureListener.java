/*
 * Gesture listener that turns drag gestures into smaller horizontal scrolls of a given
 * HorizontalScrollView, consuming down events and ignoring taps, presses and flings.
 */
package cn.qz.kawaii.food.listeber;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class BouncyGestureListener implements GestureDetector.OnGestureListener {
    private HorizontalScrollView horizontalScrollView = null;
    public BouncyGestureListener(HorizontalScrollView horizontalScrollView) {
        this.horizontalScrollView = horizontalScrollView;
    }
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true marks the down event as handled, so the detector goes on to report the
        // scroll events that follow it.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //这里自己写一个滚动事件
        horizontalScrollView.smoothScrollBy((int) ((distanceX-0.5)/2), 0);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

}

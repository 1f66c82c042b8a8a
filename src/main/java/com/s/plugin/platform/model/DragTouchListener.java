/*
 * Lets the user drag a floating popup and treats a press that barely moves as a click. ACTION_DOWN
 * records the start position and the finger offset, ACTION_MOVE moves the popup and keeps it
 * inside the bounds, and ACTION_UP compares the end position with the start.
 */
package com.s.plugin.platform.model;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

class DragTouchListener implements View.OnTouchListener {

	DragTouchListener(FloatWindow floatWindow, int maxX, int maxY) {
		this.floatWindow = floatWindow;
		this.maxX = maxX;
		this.maxY = maxY;

		//被拖动控件的初始左边距
		windowX = 0;
		//被拖动控件的初始上边距
		windowY = 50;
		downX = 0;
		downY = 0;

	}

	final FloatWindow floatWindow;
	final int maxX;
	final int maxY;
	private float dragOffsetX;
	private float dragOffsetY;
	int windowX;
	int windowY;
	int downX;
	int downY;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = windowX;
				downY = windowY;
				//手指按住的坐标距离控件本身左边的偏移量,MotionEvent.getRawX()获取该事件距离手机屏幕左边的距离 ,这两个距离是为了button坐标与手指位置同步
				dragOffsetX = windowX - event.getRawX();
				dragOffsetY = windowY - event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				Rect frame = new Rect();
				Activity activity = FloatWindow.getActivity(floatWindow);
				Window window = activity.getWindow();
				View decorView = window.getDecorView();
				decorView.getWindowVisibleDisplayFrame(frame);
				// Bounds are checked against the position from the previous event, so a popup
				// dragged to x = -5 is pinned to x = 0 on the next move. Only one branch runs per
				// event. Width and height of -1 keep the popup's size.
				if (windowX < 0) {
					windowY = (int) (event.getRawY() + dragOffsetY);
					floatWindow.popupWindow.update(0, windowY, -1, -1);
					windowX = 0;
				} else if (windowX > this.maxX) {
					windowY = (int) (event.getRawY() + dragOffsetY);
					floatWindow.popupWindow.update(this.maxX, windowY, -1, -1);
					windowX = this.maxX;
				} else if (windowY < 0) {
					windowX = (int) (event.getRawX() + dragOffsetX);
					floatWindow.popupWindow.update(windowX, 0, -1, -1);
					windowY = 0;
				} else if (windowY + event.getY() > this.maxY) {
					windowX = (int) (event.getRawX() + dragOffsetX);
					floatWindow.popupWindow.update(windowX, maxY - view.getBottom(), -1, -1);
					windowY = maxY - view.getBottom();
				} else {
					//动态更新小悬浮窗的位置
					windowX = (int) (event.getRawX() + dragOffsetX);
					windowY = (int) (event.getRawY() + dragOffsetY);
					floatWindow.popupWindow.update(windowX, windowY, -1, -1);
				}
				break;
			case MotionEvent.ACTION_UP:

				// 移动距离很小时视为点击
				if (
						!(Math.abs(downX - windowX) < 10 && Math.abs(downY - windowY) < 10)
				) {
					// A press down at (0, 50) that comes up at (12, 50) is a drag. Coming up at
					// (6, 58) stays under 10 pixels on both axes and counts as a click.
					break;
				} else {
					if (null != FloatWindow.getClickListener(floatWindow)) {
						FloatWindow.getClickListener(floatWindow).onClick();
					}

					return false;
				}
		}
		// Returning true keeps the later MOVE and UP events of the gesture coming to this
		// listener.
		return true;
	}
}

/*
 * Handles touches on the icon's mark view, reading and writing QTMIViewManager's shared static
 * state. A touch-down cancels any running animation and stamps downTime, which voids a pending
 * tuck. Moves in the normal state drag the icon within the screen bounds and set a direction level
 * on the drawable. Touch-up either opens the expanded panel on a tap, snaps a full icon to the
 * nearer side, or shows a tucked or hidden one. All positions use raw screen coordinates, since
 * the view moves with the finger.
 */
package com.ff.gamesdk.mi;

import static com.ff.gamesdk.mi.QTMIViewManager.*;

import android.view.MotionEvent;
import android.view.View;

import com.ff.gamesdk.util.LogDebugger;

/**
 * 手势监听器
 *
 */
class TouchListener implements View.OnTouchListener {
	/**
	 * After a non-tap touch-up these are set to -1. A move with downX <= 0 only reseeds the
	 * origin, so the drag restarts from there.
	 */
	int downX = 0, downY = 0;
	float dx = 0, dy = 0;
	int lastX = 0, lastY = 0;
	int lastDx = 0, lastDy = 0;
	long lastTime = 0;
	/**
	 * Cleared once the finger strays more than twice the slop from the down point.
	 */
	boolean canClick = true;

	public TouchListener() {
		downX = 0;
		downY = 0;
		dx = 0;
		dy = 0;
		isMoving = false;
		canClick = true;
	}
	private void handleActionDown(MotionEvent event){
		downX = (int) event.getRawX();
		downY = (int) event.getRawY();
		lastX = (int) event.getRawX();
		lastY = (int) event.getRawY();
		cancelAnim();
		canClick = true;
		downTime = System.currentTimeMillis();
		LogDebugger.info("QTMIViewManager", "ACTION_Down" + "downX " + downX + " downY " + downY);
	}
	private void handleActionUp(MotionEvent event){
		isMoving = false;
		if (mMark != null) {
			int _moveX = (int) event.getRawX() - downX;
			int _moveY = (int) event.getRawY() - downY;
			// A tap needs release within the slop of the down point and canClick still set. For
			// example, with slop 8, a finger that drifted at most 16 px and ended 5 px away opens
			// the panel.
			if ((state == STATE_NORMAL || state == STATE_HIDE) && (Math.abs(_moveX) < mSlop && Math.abs(_moveY) < mSlop) && canClick && needShow) {
				sendMessage(SHOW_BIG);
			} else {
				downX = -1;
				downY = -1;
				lastX = -1;
				lastY = -1;
				if (!isAnimating) {
					if (state == STATE_NORMAL) {
						int _x = markParams.x;
						int _y = markParams.y;
						// Snaps by centre position. For example, maxRight 1920, width 100 and x
						// 900 give 950 < 960, so x becomes 0.
						int _newX = _x + width / 2 < maxRight / 2 ? 0 : maxRight - width;

						mQTMIAnimModel.resetAnim();
						mQTMIAnimModel.setTXAnim(_x, _newX);
						mQTMIAnimModel.setQTMIAnimListener(mMoveAnimListener);
						sendMessage(ANIM_MI);
					} else if (state == STATE_HIDE || state == STATE_HIDE_ALL) {
						// 当前边
						showMI();
					}
				}
			}
		}
	}
	private boolean handleActionMove(MotionEvent event){
		isMoving = true;
		if (mMark == null) {
			isMoving = false;
			return false;
		}

		// Tucked or hidden icons do not drag; the move is reported as unhandled.
		if (state == STATE_HIDE || state == STATE_HIDE_ALL) {
			isMoving = false;
			return false;
		}

		if (state == STATE_NORMAL) {
			if (downX > 0) {
				dx = (int) event.getRawX() - lastX;
				dy = (int) event.getRawY() - lastY;

				int _x = markParams.x;
				int _y = markParams.y;
				// Clamps the step so the icon stays inside the bounds. For example, x 1800, width
				// 100, maxRight 1920 and dx 50 give dx 20.
				if (_x + dx < minLeft)
					dx = minLeft - _x;
				if (_x + width + dx > maxRight)
					dx = maxRight - _x - width;
				if (_y + dy < minTop)
					dy = minTop - _y;
				if (_y + height + dy > maxBottom)
					dy = maxBottom - _y - height;
				// Steps of 2 px or less are ignored without moving lastX, so small moves add up
				// until they pass the threshold.
				if (Math.abs(dx) > 2 || Math.abs(dy) > 2) {
					setDirection(event);
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT | MotionEvent.ACTION_CANCEL);
					onTouch(mMark, cancel);
					setTranslationXY(dx, dy);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
				}
				if (canClick) {
					int _moveX = (int) event.getRawX() - downX;
					int _moveY = (int) event.getRawY() - downY;
					if (Math.abs(_moveX) > mSlop * 2 || Math.abs(_moveY) > mSlop * 2)
						canClick = false;
				}
			} else {
				downX = (int) event.getRawX();
				downY = (int) event.getRawY();
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
			}
		}

		return true;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handleActionDown(event);
			break;
		case MotionEvent.ACTION_UP:
			handleActionUp(event);
			break;
		case MotionEvent.ACTION_MOVE:
			return handleActionMove(event);
		default:
			break;
		}
		return true;
	}

	/**
	 * 目标方向
	 * 
	 * @param event
	 */
	void setDirection(MotionEvent event) {
		// Updates at most once per 200 ms. It picks a diagonal level when the raw horizontal
		// change and the clamped dy both exceed 2 px, and otherwise the dominant axis.
		if (System.currentTimeMillis() - lastTime > 200L) {
			lastTime = System.currentTimeMillis();
			lastDx = (int) event.getRawX() - lastX;
			lastDy = (int) event.getRawY() - lastY;
			if (Math.abs(lastDx) > 2 && Math.abs(dy) > 2) {
				if (lastDx > 0 && lastDy > 0) {
					mMark.getDrawable().setLevel(10);// rd
				} else if (lastDx > 0 && lastDy < 0) {
					mMark.getDrawable().setLevel(8);// ru
				} else if (lastDx < 0 && lastDy > 0) {
					mMark.getDrawable().setLevel(9);// ld
				} else if (lastDx < 0 && lastDy < 0) {
					mMark.getDrawable().setLevel(7);// lu
				}
			} else if (Math.abs(lastDx) >= 2 || Math.abs(lastDy) >= 2) {
				if (Math.abs(lastDx) > Math.abs(lastDy)) {
					if (lastDx > 0) {
						mMark.getDrawable().setLevel(6);// right
					} else if (lastDx < 0) {
						mMark.getDrawable().setLevel(5);// left
					}
				} else {
					if (lastDy > 0) {
						mMark.getDrawable().setLevel(4);// down
					} else if (lastDy < 0) {
						mMark.getDrawable().setLevel(3);// up
					}
				}
			}
		}
	}

}

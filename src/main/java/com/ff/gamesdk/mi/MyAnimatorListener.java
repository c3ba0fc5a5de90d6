package com.ff.gamesdk.mi;

import static com.ff.gamesdk.mi.QTMIViewManager.*;

import com.ff.gamesdk.mi.QTMIAnim.QTMIAnimListener;
import com.ff.gamesdk.util.LogDebugger;

/**
 * 动画监听器用于显示阴影和停止状态
 *
 */
class MyAnimatorListener implements QTMIAnimListener {

	@Override
	public void onAnimationCancel() {
		// A cancelled animation returns the icon to full width, and its frame depends on whether
		// showing is enabled.
		LogDebugger.info("QTMIViewManager", "onAnimationCancel");
		if (mShadow != null)
			mShadow.getDrawable().setLevel(0);
		if (mMark != null) {
			markParams.width = width;
			if (needShow)
				mMark.getDrawable().setLevel(1);
			else
				mMark.getDrawable().setLevel(0);
		}
	}

	@Override
	public void onAnimationEnd() {
		LogDebugger.info("QTMIViewManager", "onAnimationEnd");
		if (mShadow != null)
			mShadow.getDrawable().setLevel(0);
		// Clearing isAnimating lets new show, hide or drag animations start, and the final
		// position is saved; the icon then tucks against its edge after TIME_HIDE.
		isAnimating = false;
		saveXY();
		hideMI();
	}	
}

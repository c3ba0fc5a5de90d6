/*
 * Drives a floating icon built from three window-manager views (shadow, main mark, small flag) and
 * an optional expanded panel, all kept in static fields that TouchListener and MyAnimatorListener
 * in the same package read and write. The public methods only post messages; the main-looper
 * handler does the work, so view creation, removal and each animation frame run on the UI thread
 * in the order they were posted. initMI must come first: it records the activity and screen
 * bounds, builds the animation model and listeners, then posts ADD_MI, which rebuilds the views
 * and schedules a show. The state field, together with isAnimating, isMoving and needShow, decides
 * which show, hide and drag transitions the do* methods accept. An animation runs as an ANIM_MI
 * message that reposts itself every ANIM_TIME ms until the model is cancelled or ended.
 */
package com.ff.gamesdk.mi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.StringUtils;

/**
 * 管理悬浮球的建立和不同状态的变换
 *
 */
public class QTMIViewManager {
	private static final String TAG = "QTMIViewManager";

	// 状态
	static final int STATE_GONE = 0;
	/**
	 * Edge-tucked: the mark is drawn at half width, flush with the left or right screen edge.
	 */
	static final int STATE_HIDE = 1;
	/**
	 * Fully hidden: doHideAllMI sets the mark width to 0, and updatePosition blanks both drawables
	 * for that width.
	 */
	static final int STATE_HIDE_ALL = 2;
	/**
	 * Full-size icon; this is the only state in which a drag moves it.
	 */
	static final int STATE_NORMAL = 3;
	// handle
	private static final int ADD_MI = 10000;
	private static final int REMOVE_MI = 10001;
	private static final int SHOW_MI = 10002;
	private static final int HIDE_MI = 10003;
	private static final int HIDE_ALL_MI = 10004;
	/**
	 * TouchListener also posts this code. Each message applies one frame and reposts itself while
	 * the model is live.
	 */
	static final int ANIM_MI = 10006;
	private static final int DESTROY_MI = 10007;

	static final int SHOW_BIG = 10010;
	private static final int REMOVE_BIG = 10011;


	// 动画时间
	private static final long ANIM_TIME = 10;
	// 补间动画
	static QTMIAnim mQTMIAnimModel;

	// 移动动画监听
	static MyAnimatorListener mMoveAnimListener;
	// 缩进动画监听
	private static MyAnimatorListener mHideAnimListener;
	// 展开动画监听
	private static MyAnimatorListener mShowAnimListener;
	// 显示隐藏时间差
	private static final long TIME_HIDE = 2000;
	// 手势连续变换时间差
	private static final long TIME_SPAN = 200;

	// 系统容差,本系统为4
	static int mSlop = 4;
	// 移动边界值
	static int minLeft = 0, minTop = 0, maxRight = 0, maxBottom = 0;
	// 主标志，阴影，红点
	static ImageView mShadow = null, mMark = null, mFlag = null;
	// 阴影和主标志大小
	static int width = 100, height = 100;
	// 红点大小和偏移
	private static int flag_dx = 25, flag_dy = 25, flag_size = 8;

	// 参数设定
	static WindowManager.LayoutParams shadowParams, markParams, flagParams;
	// 记录标志状态
	static int state = STATE_GONE;
	// 记录是否在更新图片
	static boolean isAnimating = false;
	/**
	 * Set by TouchListener during a drag. It blocks show and hide transitions and stops the
	 * animation frames.
	 */
	static boolean isMoving = false;
	/**
	 * Cleared by initMI, by setMIRemove and while the expanded panel is open. Show and hide
	 * transitions are refused while it is false.
	 */
	public static boolean needShow = true;

	// 加载到view
	private static WindowManager wm = null;

	static Activity act;
	private static Drawable iconDrawable;
	/**
	 * Touch-down time. A HIDE_MI posted at or before this time is dropped, so touching the icon
	 * cancels a pending tuck.
	 */
	public static long downTime = 0;
	public static String initTab = "";
	/**
	 * Bound to the main looper, so all view work happens on the UI thread whichever thread calls
	 * the public methods.
	 */
	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_MI:
				// Removing first drops any old views before createIcon replaces the static
				// references, so a repeated ADD_MI does not leave stale windows behind.
				doRemoveMI();
				createIcon(act);
				doAddMI2Window();
				break;
			case REMOVE_MI:
				doRemoveMI();
				break;
			case DESTROY_MI:
				doDestroyMI();
				break;
			case SHOW_MI:
				doShowMI();
				break;
			case HIDE_MI: {
				// obj carries the millis at which the hide was posted. For example, posted at 1000
				// with a touch-down at 1500 gives 1000 > 1500, which is false, so the hide is
				// skipped.
				String time = (String) msg.obj;

				long _time = StringUtils.str2Long(time, 0);
				if (_time > downTime) {
					doHideMI();
				}
				break;
			}
			case HIDE_ALL_MI:
				doHideAllMI();
				break;
			case ANIM_MI:

				// The chain stops, with no repost, when the model is cancelled or ended, during a
				// drag, or when the icon is fully hidden. resetAnim clears the model for the next
				// animation.
				if (mQTMIAnimModel == null || mQTMIAnimModel.isCancel() || mQTMIAnimModel.isEnd() || isMoving || state == STATE_HIDE_ALL) {
					mQTMIAnimModel.resetAnim();
					break;
				}
				// type is a bit mask, and each part is tested with &, so one frame can apply
				// translation, hide and step together.
				int type = mQTMIAnimModel.getType();
				if (type == 0)
					break;
				if ((mQTMIAnimModel.TYPE_TRANSLATION_X & type) > 0) {
					int _x = mQTMIAnimModel.getXValue();
					// ERROR_RESULT is the model's end marker; getting it marks the animation ended
					// instead of applying a value.
					if (_x != QTMIAnim.ERROR_RESULT) {
						// The shadow takes the mark's previous position before the mark moves, so
						// it trails one frame behind. Level 1 shows it while the move is running.
						shadowParams.x = markParams.x;
						shadowParams.y = markParams.y;
						markParams.width = width;
						if (mQTMIAnimModel.isCancel() || mQTMIAnimModel.isEnd())
							mShadow.getDrawable().setLevel(0);
						else
							mShadow.getDrawable().setLevel(1);
						mMark.getDrawable().setLevel(1);
						markParams.x = _x;
					} else {
						mQTMIAnimModel.setAnimEnd();
					}
				}
				if ((mQTMIAnimModel.TYPE_HIDE & type) > 0) {
					float _h = mQTMIAnimModel.getHValue();
					if (_h != QTMIAnim.ERROR_RESULT) {
						mShadow.getDrawable().setLevel(0);
						// Hide progress _h below 0.5 only fades the full-width mark, for example
						// _h 0.3 gives alpha 0.7. From 0.5 on, the mark is halved in width and
						// pinned to the nearer edge, using a different drawable level for each
						// side.
						if (_h < 0.5 && state != STATE_HIDE_ALL) {
							markParams.alpha = (1 - _h);
							mMark.getDrawable().setLevel(1);
						} else {
							markParams.width = width/2;
							if (markParams.x > maxRight/2) {
								// On the right side, _h in [0.5, 0.7) keeps alpha at 0.1 with
								// level 0, and after that alpha follows _h. The x value maxRight -
								// width/2 makes the half-width view end exactly at the edge.
								if (_h < 0.7 && state != STATE_HIDE_ALL) {
									markParams.alpha = 0.1f;
									mMark.getDrawable().setLevel(0);
								} else {
									markParams.alpha = _h;
									mMark.getDrawable().setLevel(15);
								}
								markParams.x = maxRight - width / 2;
							} else {
								mMark.getDrawable().setLevel(14);
								markParams.x = 0;
							}
						}
					} else {
						mQTMIAnimModel.setAnimEnd();
					}
				}
				// The show animation restores full width and pulls x back inside the screen. For
				// example, a right-tucked icon at maxRight - width/2 moves to maxRight - width.
				// Below 0.9, alpha follows _s while the level steps through a fixed sequence.
				if ((type & mQTMIAnimModel.TYPE_STEP) > 0) {
					float _s = mQTMIAnimModel.getSValue();
					if (_s != QTMIAnim.ERROR_RESULT) {
						mMark.getDrawable().setLevel(1);
						markParams.width = width;
						if (markParams.x + markParams.width > maxRight) {
							markParams.x = maxRight - width;
						}
						if (_s < 0.6) {
							markParams.alpha = _s;
							mMark.getDrawable().setLevel(13);

						} else if (_s < 0.7) {
							markParams.alpha = _s;
							mMark.getDrawable().setLevel(2);

						} else if (_s < 0.8) {
							markParams.alpha = _s;
							mMark.getDrawable().setLevel(11);

						} else if (_s < 0.9) {
							markParams.alpha = _s;
							mMark.getDrawable().setLevel(12);

						} else {
							mMark.getDrawable().setLevel(2);
						}
					} else {
						mQTMIAnimModel.setAnimEnd();
					}
				}
				// Each frame pushes the params to the window, then schedules the next one. An end
				// flagged in this frame is caught at the top of the next.
				updatePosition();
				QTMIViewManager.sendMessageDelayed(ANIM_MI, ANIM_TIME);
				break;
				
			case SHOW_BIG:
				// Opening the panel calls setNeedShow(false), which cancels animation and hides
				// the icon fully. REMOVE_BIG calls setNeedShow(true), which runs checkMIState and
				// brings a fully hidden icon back in its tucked form.
				doShowBig();
				setNeedShow(false);
				break;
			case REMOVE_BIG:
				doRemoveBig();
				setNeedShow(true);
				break;
			}
		}
	};

	static void cancelAnim() {
		// Flags the model as cancelled and detaches its listener, so the next ANIM_MI frame stops
		// the chain.
		isAnimating = false;
		if (mQTMIAnimModel != null) {
			mQTMIAnimModel.setCancel();
			mQTMIAnimModel.setQTMIAnimListener(null);
		}
	}

	/**
	 * 外界设置没有权限等状态
	 * 
	 * @param _needShow
	 */
	public static void checkMIState(boolean _needShow) {
		LogDebugger.info(TAG, "state " + state + " isCurrent " + _needShow);
		// While needShow is false the argument is ignored and the icon is fully hidden, unless it
		// already is hidden with a zero-width mark. Otherwise true brings a fully hidden icon back
		// as a tucked one through a HIDE_MI stamped now, and false hides everything.
		if (!needShow) {
			if (state == STATE_HIDE_ALL && (markParams == null || markParams.width <= 0)) {
				return;
			}
			hideAllMI();
			return;
		}
		if (_needShow) {
			if (state == STATE_HIDE_ALL) {
				sendMessage(HIDE_MI, System.currentTimeMillis() + "");
			}
		} else {
			if (state == STATE_HIDE_ALL) {
				return;
			}
			hideAllMI();
			LogDebugger.info(TAG, "checkMIState hideAllMI");
		}
	}

	/**
	 * width and height come from the icon drawable's intrinsic size, and the flag offset is a
	 * fifth of each, so a 120×120 icon gives flag_dx = flag_dy = 24. Any exception is printed and
	 * leaves the views partly built.
	 */
	static void createIcon(Activity _context) {
		LogDebugger.info(TAG, "createIcon mIcon==null" + (mMark == null));
		if (_context == null)
			return;
		try {
			mShadow = new ImageView(_context);
			mShadow.setScaleType(ScaleType.FIT_XY);
			mMark = new ImageView(_context);
			mMark.setScaleType(ScaleType.FIT_XY);
			mFlag = new ImageView(_context);
			mFlag.setScaleType(ScaleType.FIT_XY);
			TouchListener _listener = new TouchListener();
			iconDrawable = _context.getResources().getDrawable(ResourceUtil.getDrawableId(_context,"ff_im_icon"));
			mMark.setImageDrawable(iconDrawable);
			mMark.setOnTouchListener(_listener);
			mMark.getDrawable().setLevel(0);
			mShadow.setImageResource(ResourceUtil.getDrawableId(_context,"ff_im_shadow"));
			mShadow.getDrawable().setLevel(0);
			width = iconDrawable.getIntrinsicWidth();
			height = iconDrawable.getIntrinsicHeight();
			flag_dx = width / 5;
			flag_dy = height / 5;
			mFlag.setImageResource(ResourceUtil.getDrawableId(_context,"ff_im_flag"));
			flag_size = _context.getResources().getDimensionPixelSize(ResourceUtil.getDimenId(_context,"ff_flag_size"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 添加view到桌面
	static void doAddMI2Window() {
		try {
			if (act != null) {
				wm = (WindowManager) act.getSystemService(act.WINDOW_SERVICE);
			}
			if (act != null) {
				// The saved x only picks a side: below half the width, including the -1000
				// default, it becomes 0, and otherwise maxRight - width. For example, maxRight
				// 1920, width 100 and saved x 1200 give 1820. A negative y centres the icon
				// vertically.
				int _x = SPUtil.getSP(act, "QTMI_SP_X", -1000);
				int _y = SPUtil.getSP(act, "QTMI_SP_Y", -1000);
				_x = _x < maxRight / 2 ? 0 : maxRight - width;
				_y = _y < 0 ? (maxBottom - height) / 2 : _y;

				// The shadow gets non-touchable params, so only the mark receives touches. The
				// flag sits at the mark's top-right, offset inward by flag_dx and down by flag_dy.
				shadowParams = getWindowParams(false, width, height);
				shadowParams.x = _x;
				shadowParams.y = _y;
				wm.addView(mShadow, shadowParams);
				markParams = getWindowParams(true, width, height);
				markParams.x = _x;
				markParams.y = _y;
				wm.addView(mMark, markParams);
				flagParams = getWindowParams(true, flag_size, flag_size);
				flagParams.x = _x + width - flag_dx;
				flagParams.y = _y + flag_dy;
				wm.addView(mFlag, flagParams);
				sendMessageDelayed(SHOW_MI, 100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void doDestroyMI() {
		try {
			// Clearing act first makes later ADD_MI, SHOW_BIG and saveXY calls do nothing with the
			// old activity.
			act = null;
			doRemoveMI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void doHideAllMI() {
		LogDebugger.info(TAG, "doHideAllMI state " + state);
		if (mMark == null || mShadow == null || state == STATE_HIDE_ALL) {
			return;
		}
		// The blanked drawables are pushed before x and width change. The new edge position and
		// zero width reach the window on the next updatePosition.
		try {
			state = STATE_HIDE_ALL;
			isMoving = false;
			cancelAnim();
			int _x = markParams.x >= maxRight / 2 ? maxRight - width / 2 : 0;
			mMark.getDrawable().setLevel(0);
			mShadow.getDrawable().setLevel(0);
			if (wm != null) {
				wm.updateViewLayout(mMark, markParams);
				wm.updateViewLayout(mShadow, shadowParams);
			}
			markParams.x = _x;
			markParams.width = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void doHideMI() {
		if (mMark == null || mShadow == null) {
			return;
		}
		// Each call is refused while an animation or drag is running, while the icon is already
		// tucked, or while needShow is false. Setting the state before the animation starts makes
		// a repeated HIDE_MI a no-op.
		if (state == STATE_HIDE || isAnimating || isMoving || !needShow) {
			return;
		}
		state = STATE_HIDE;
		mQTMIAnimModel.resetAnim();
		mQTMIAnimModel.setHAnim(0, 8);
		mQTMIAnimModel.setQTMIAnimListener(mHideAnimListener);
		sendMessage(ANIM_MI);
	}

	// 移除view
	public static void doRemoveBig() {
		try {
			if (wm == null && act != null) {
				wm = (WindowManager) act.getSystemService(act.WINDOW_SERVICE);
			}
			if (mFloatWindowBigView != null) {
				wm.removeView(mFloatWindowBigView);
				mFloatWindowBigView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 移除view
	public static void doRemoveMI() {
		// All removals share one try, so a failure skips the remaining views. The references and
		// state are still reset below, so the next ADD_MI starts fresh.
		try {
			if (wm != null) {
				if (mShadow != null) {
					wm.removeView(mShadow);
				}
				if (mMark != null) {
					wm.removeView(mMark);
				}
				if (mFlag != null) {
					wm.removeView(mFlag);
				}
				if (mFloatWindowBigView != null) {
					wm.removeView(mFloatWindowBigView);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (mShadow != null) {
				mShadow = null;
			}
			if (mMark != null) {
				mMark = null;
			}
			if (mFlag != null) {
				mFlag = null;
			}
			if (mFloatWindowBigView != null) {
				mFloatWindowBigView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			wm = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		state = STATE_GONE;
	}

	/**
	 * 展开大窗口
	 */
	public static void doShowBig() {
		try {
			if (wm == null && act != null) {
				wm = (WindowManager) act.getSystemService(act.WINDOW_SERVICE);
			}
			if (wm == null || act == null || mMark == null) {
				return;
			}

			// The panel is built once to cover the full maxRight×maxBottom area. Its boolean is
			// false when the icon sits right of centre. Its padding is refreshed from the icon's y
			// and height on every call.
			if (mFloatWindowBigView == null) {
				if (markParams.x > maxRight / 2) {
					mFloatWindowBigView = new FloatWindowBigView(act, false);
				} else {
					mFloatWindowBigView = new FloatWindowBigView(act, true);
				}
				bigParams = getWindowParams(true, maxRight, maxBottom);
				wm.addView(mFloatWindowBigView, bigParams);
			}
			mFloatWindowBigView.setFloatPadding(markParams.y, height);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void doShowMI() {
		if (mMark == null || mShadow == null) {
			return;
		}
		// Mirrors doHideMI. The state is set to NORMAL first, so a second SHOW_MI is ignored.
		if (state == STATE_NORMAL || isAnimating || isMoving || !needShow) {
			return;
		}
		state = STATE_NORMAL;
		mQTMIAnimModel.resetAnim();
		mQTMIAnimModel.setSAnim(0, 20);
		mQTMIAnimModel.setQTMIAnimListener(mShowAnimListener);
		sendMessage(ANIM_MI);
	}

	// view参数
	private static WindowManager.LayoutParams bigParams;

	private static WindowManager.LayoutParams getWindowParams(boolean canTouch, int width, int height) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// The highest application window type.
		params.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		params.format = PixelFormat.RGBA_8888;
		if (canTouch) {
			// Non-focusable windows leave key input to the activity. Not-touch-modal lets touches
			// outside these windows pass through to the windows behind.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		} else {
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		}
		params.width = width;
		params.height = height;
		// With LEFT|TOP gravity, x and y are absolute offsets from the screen's top-left corner.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		params.y = 0;
		return params;
	}

	/**
	 * 隐藏miicon(miicon）显示退出时
	 */
	public static void hideAllMI() {
		sendMessage(HIDE_ALL_MI);
	}

	/**
	 * 待miicon显示,贴边时间
	 */
	public static void hideMI() {
		// Dropping pending hides means only the latest call counts, so the icon tucks TIME_HIDE (2
		// s) after the last call unless a touch-down comes in between.
		mHandler.removeMessages(HIDE_MI);
		sendMessageDelayed(HIDE_MI, System.currentTimeMillis() + "", TIME_HIDE);
	}

	/**
	 * 展开miicon初始化准备
	 * @param _context
     */
	public static void initMI(Activity _context) {
		if (_context == null) {
			Log.e(TAG, "addIcon _context==null");
			return;
		}
		act = _context;
		// 屏幕尺寸
		DisplayMetrics _dm = act.getResources().getDisplayMetrics();
		maxRight = _dm.widthPixels;
		maxBottom = _dm.heightPixels;
		// In landscape, if the display still reports portrait, the bounds are swapped so maxRight
		// is the long side. For example, 1080×1920 becomes maxRight 1920 and maxBottom 1080.
		if (FFSDK.FFScreenOrientation.equals(FFSDK.SCREEN_LANDSCAPE) && maxRight < maxBottom) {
			int tmp = maxRight;
			maxRight = maxBottom;
			maxBottom = tmp;
		}

		mSlop = ViewConfiguration.get(_context).getScaledTouchSlop();
		state = STATE_GONE;
		// With needShow false, the SHOW_MI that doAddMI2Window posts does nothing until
		// setNeedShow(true) is called.
		needShow = false;
		// 动画模型
		mQTMIAnimModel = new QTMIAnim();
		// 重置动画
		mQTMIAnimModel.resetAnim();
		mMoveAnimListener = new MyAnimatorListener();
		mHideAnimListener = new MyAnimatorListener();
		mShowAnimListener = new MyAnimatorListener();
		// Queued rather than run directly, so the views exist only after the handler has processed
		// this message.
		sendMessage(ADD_MI);
	}

	public static void removeBig() {
		sendMessage(REMOVE_BIG);
	}
	
	public static void setMIDestroy() {
		sendMessage(DESTROY_MI);
	}

	/**
	 * 外界从画面退出时移除
	 */
	public static void setMIRemove() {
		setNeedShow(false);
		sendMessage(REMOVE_MI);
	}

	/**
	 * 从没有权限等状态到显示状态设置
	 * 
	 * @param _needShow
	 */
	public static void setNeedShow(boolean _needShow) {
		// The flag is stored even when no views exist; transitions happen only once the activity,
		// window manager and mark are all present.
		needShow = _needShow;
		if (act != null && wm != null && mMark != null) {
			if (needShow) {
				checkMIState(_needShow);
			} else {
				cancelAnim();
				hideAllMI();
			}
		}

	}

	// 拖动保存座标
	static void saveXY() {
		// Read back by doAddMI2Window when the icon is next added.
		if (markParams != null && act != null) {
			SPUtil.setSP(act, "QTMI_SP_X", markParams.x);
			SPUtil.setSP(act, "QTMI_SP_Y", markParams.y);
		}
	}

	public static void sendMessage(int _what) {
		mHandler.sendMessage(mHandler.obtainMessage(_what));
	}

	public static void sendMessage(int _what, String obj) {
		mHandler.sendMessage(mHandler.obtainMessage(_what, obj));
	}
	
	public static void sendMessageDelayed(int _what, long _delay) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(_what), _delay);
	}

	public static void sendMessageDelayed(int _what, String obj, long _delay) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(_what, obj), _delay);
	}

	// 展开的大窗口view
	public static FloatWindowBigView mFloatWindowBigView;

	/**
	 * 设置偏移
	 * 
	 * @param _dx
	 * @param _dy
	 */
	static void setTranslationXY(float _dx, float _dy) {
		if (mMark == null || mShadow == null) {
			return;
		}
		// Float deltas added to the int fields are truncated by the compound assignment.
		// TouchListener passes whole-pixel values.
		markParams.x += _dx;
		markParams.y += _dy;

		shadowParams.x += _dx;
		shadowParams.y += _dy;

		updatePosition();
	}

	public static void showBig() {
		sendMessage(SHOW_BIG);
	}

	public static void showMI() {
		sendMessage(SHOW_MI);
	}


	/**
	 * 刷新ui
	 */
	public static void updatePosition() {
		WindowManager _wm = wm;
		try {
			if (_wm == null)
				return;
			// A zero width is the fully hidden form, so both drawables are blanked. Otherwise a
			// mark wider than half the icon that is still at level 0 is raised to level 1, so a
			// restored icon is not left blank.
			if (mMark != null && markParams != null) {
				
				//如果完全隐藏了标志
				if(markParams.width==0){
					mMark.getDrawable().setLevel(0);
					if(mShadow != null)
						mShadow.getDrawable().setLevel(0);
				}else{
					if(markParams.width>width/2 && mMark.getDrawable().getLevel()==0){
						mMark.getDrawable().setLevel(1);
					}
				}
				wm.updateViewLayout(mMark, markParams);
			}
			if (mShadow != null && shadowParams != null) {
				wm.updateViewLayout(mShadow, shadowParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

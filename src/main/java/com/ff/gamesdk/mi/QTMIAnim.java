/*
 * Holds the state for a step-by-step animation that the caller advances by hand. One set*Anim call
 * chooses the type and sets the start, target and step; each matching get*Value call moves one
 * step, clamps at the target and calls setAnimEnd. resetAnim sets every value to ERROR_RESULT, so
 * the getters return that sentinel until a set*Anim call. It also clears the listener, so the
 * listener must be set again after each reset.
 */
package com.ff.gamesdk.mi;

import com.ff.gamesdk.util.LogDebugger;

public class QTMIAnim {
    private static final int ANIM_DSTEP = 20;
    private static final int ANIM_DSTEP2 = 6;
    /**
     * Sentinel meaning "not configured"; each getter returns it when its current or target value
     * holds it.
     */
    public static final int ERROR_RESULT = -10000;
    public QTMIAnimListener mQTMIAnimListener;
    final String TAG = "QTMIAnim";
    /**
     * The type codes 1, 16, 256 and 4096 are distinct bits; type holds one of them, or 0 after a
     * reset.
     */
    public int TYPE_ALPHA = 16;
    public int TYPE_HIDE = 4096;
    public int TYPE_STEP = 256;
    public int TYPE_TRANSLATION_X = 1;
    public float da = 0.0f;
    public float destA = 0.0f;
    public int destH = 0;
    public int destStep = 0;
    public int destX = 0;
    public int dh = 0;
    public boolean isCancel = false;
    public boolean isEnd = false;
    public int ds = 0;
    public int dx = 0;
    public float nowA = 0.0f;
    public int nowH = 0;
    public int nowStep = 0;
    public int nowX = 0;
    public int type = 0;

    public int getType() {
        return this.type;
    }

    /**
     * Example: setTXAnim(0, 100) gives dx 5, so calls return 5, 10, ... 100. Once the target is
     * reached, each later call goes past it, is clamped again and calls setAnimEnd again.
     */
    public int getXValue() {
        if (this.nowX == ERROR_RESULT || this.destX == ERROR_RESULT) {
            return ERROR_RESULT;
        }
        this.nowX += this.dx;
        if (this.dx > 0 && this.nowX >= this.destX) {
            this.nowX = this.destX;
            setAnimEnd();
        } else if (this.dx < 0 && this.nowX <= this.destX) {
            this.nowX = this.destX;
            setAnimEnd();
        }
        return this.nowX;
    }

    /**
     * da is fixed at +0.1, so setAAnim(0, 1) reaches 1 in about ten calls; a target below the
     * start is clamped on the first call.
     */
    public float getAValue() {
        if (this.nowA == ERROR_RESULT || this.destA == ERROR_RESULT) {
            return ERROR_RESULT;
        }
        this.nowA += this.da;
        if (this.da > 0.0f && this.nowA >= this.destA) {
            this.nowA = this.destA;
            setAnimEnd();
        } else if (this.da < 0.0f && this.nowA <= this.destA) {
            this.nowA = this.destA;
            setAnimEnd();
        }
        return this.nowA;
    }

    /**
     * Returns progress as a fraction, e.g. setSAnim(0, 10) yields 0.1, 0.2 ... 1.0; with a target
     * of 0 the first step clamps nowStep to 0 and returns 0 instead of dividing by zero.
     */
    public float getSValue() {
        if (this.nowStep == ERROR_RESULT || this.destStep == ERROR_RESULT) {
            return ERROR_RESULT;
        }
        this.nowStep += this.ds;
        if (this.ds > 0 && this.nowStep >= this.destStep) {
            this.nowStep = this.destStep;
            setAnimEnd();
        } else if (this.ds < 0 && this.nowStep <= this.destStep) {
            this.nowStep = this.destStep;
            setAnimEnd();
        }
        if (this.nowStep == 0) {
            return 0.0f;
        }
        return ((float) this.nowStep) / ((float) this.destStep);
    }

    /**
     * Works like getSValue: dh is fixed at 1 and the result is nowH/destH, with 0 returned when
     * nowH is 0.
     */
    public float getHValue() {
        if (this.nowH == ERROR_RESULT || this.destH == ERROR_RESULT) {
            return ERROR_RESULT;
        }
        this.nowH += this.dh;
        if (this.dh > 0 && this.nowH >= this.destH) {
            this.nowH = this.destH;
            setAnimEnd();
        } else if (this.dh < 0 && this.nowH <= this.destH) {
            this.nowH = this.destH;
            setAnimEnd();
        }
        if (this.nowH == 0) {
            return 0.0f;
        }
        return ((float) this.nowH) / ((float) this.destH);
    }

    /**
     * The step is 1/20 of the distance, or 1/6 when the distance is under 40. For example 0→100
     * gives 5, 0→30 gives 30/6=5, and 0→3 gives 0, forced to 1. The step is never 0, so getXValue
     * always ends; equal start and target end on the first call.
     */
    public void setTXAnim(int nowX, int destX) {
        this.type = this.TYPE_TRANSLATION_X;
        this.destX = destX;
        this.nowX = nowX;
        this.dx = destX - nowX;
        if (Math.abs(this.dx / ANIM_DSTEP) < 2) {
            this.dx /= 6;
        } else {
            this.dx /= ANIM_DSTEP;
        }
        if (this.dx == 0) {
            if (nowX > destX) {
                this.dx = -1;
            } else {
                this.dx = 1;
            }
        }
    }

    /**
     * The step is always +1 per call.
     */
    public void setSAnim(int nowStep, int destStep) {
        this.type = this.TYPE_STEP;
        this.nowStep = nowStep;
        this.destStep = destStep;
        this.ds = 1;
    }

    /**
     * Alpha ends arrive as ints, so only whole-number values such as 0 and 1 can be given.
     */
    public void setAAnim(int nowA, int destA) {
        this.type = this.TYPE_ALPHA;
        this.nowA = (float) nowA;
        this.destA = (float) destA;
        this.da = 0.1f;
    }

    public void setHAnim(int nowH, int destH) {
        this.type = this.TYPE_HIDE;
        this.nowH = nowH;
        this.destH = destH;
        this.dh = 1;
    }

    public boolean isCancel() {
        return this.isCancel;
    }

    /**
     * Only sets the flag and notifies the listener; the getters do not check isCancel and keep
     * advancing.
     */
    public void setCancel() {
        this.isCancel = true;
        if (this.mQTMIAnimListener != null) {
            this.mQTMIAnimListener.onAnimationCancel();
        }
    }

    public boolean isEnd() {
        return this.isEnd;
    }

    /**
     * Has no guard against repeats, so the listener is told on every call that reaches or passes
     * the target.
     */
    public void setAnimEnd() {
        this.isEnd = true;
        if (this.mQTMIAnimListener != null) {
            this.mQTMIAnimListener.onAnimationEnd();
        }
    }

    public void resetAnim() {
        LogDebugger.info("QTMIAnim", "resetAnim");
        this.type = 0;
        this.nowX = ERROR_RESULT;
        this.destX = ERROR_RESULT;
        this.dx = ERROR_RESULT;
        this.nowA = ERROR_RESULT;
        this.destA = ERROR_RESULT;
        this.da = ERROR_RESULT;
        this.nowStep = ERROR_RESULT;
        this.destStep = ERROR_RESULT;
        this.ds = ERROR_RESULT;
        this.nowH = ERROR_RESULT;
        this.destH = ERROR_RESULT;
        this.dh = ERROR_RESULT;
        this.isEnd = false;
        this.isCancel = false;
        this.mQTMIAnimListener = null;
    }

    public void setQTMIAnimListener(QTMIAnimListener mQTMIAnimListener) {
        this.mQTMIAnimListener = mQTMIAnimListener;
    }

    /** Told when an animation is cancelled or has ended. */
    public interface QTMIAnimListener {
        void onAnimationCancel();

        void onAnimationEnd();
    }
}

/*
 * Stand-in for the Super SDK (cn.mibetia.supersdk.open), its sign-in and billing services: not the
 * SDK. Only the members the game calls.
 */
package cn.mibetia.supersdk.open;

public interface SuperPayListener {
    void onFail(String msg);

    void onComplete();

    void onCancel();
}

/*
 * Stand-in for the Super SDK (cn.mibetia.supersdk.open), its sign-in and billing services: not the
 * SDK. Only the members the game calls.
 */
package cn.mibetia.supersdk.open;

public class SuperCollectRoleData {
    public static final int loginRole = 1;
    public static final int createRole = 2;

    public static int getCollectRoleDataType(int which) {
        return which;
    }
}

/*
 * Stand-in for the Super SDK (cn.mibetia.supersdk.open), its sign-in and billing services: not the
 * SDK. Only the members the game calls.
 */
package cn.mibetia.supersdk.open;

public class InitInfo {
    private String appId;
    private String signKey;
    private String packetid;
    private int debugMode;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public void setPacketid(String packetid) {
        this.packetid = packetid;
    }

    public void setDebugMode(int debugMode) {
        this.debugMode = debugMode;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " packetid=" + packetid + " debugMode=" + debugMode;
    }
}

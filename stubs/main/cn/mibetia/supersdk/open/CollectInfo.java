/*
 * Stand-in for the Super SDK (cn.mibetia.supersdk.open), its sign-in and billing services: not the
 * SDK. Only the members the game calls.
 */
package cn.mibetia.supersdk.open;

public class CollectInfo {
    private final int type;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final int level;
    private final String extra;

    public CollectInfo(int type, String serverId, String serverName, String roleId,
            String roleName, int level, String extra) {
        this.type = type;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.level = level;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "type=" + type + " serverId=" + serverId + " serverName=" + serverName
                + " roleId=" + roleId + " roleName=" + roleName + " level=" + level
                + " extra=" + extra;
    }
}

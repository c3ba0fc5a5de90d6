/*
 * Stand-in for the Super SDK (cn.mibetia.supersdk.open), its sign-in and billing services: not the
 * SDK. Only the members the game calls.
 */
package cn.mibetia.supersdk.open;

public class SuperLogin {
    private final String openid;
    private final String username;
    private final String token;

    SuperLogin(String openid, String username, String token) {
        this.openid = openid;
        this.username = username;
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}

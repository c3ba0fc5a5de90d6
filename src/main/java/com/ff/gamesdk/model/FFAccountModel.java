/*
 * Holds a user account record as strings. The getters map null to "", so callers always get a
 * non-null value even after a setter stores null. getShowAcount picks a display name, and
 * getJsonStr turns a subset of the fields into JSON.
 */
package com.ff.gamesdk.model;

import com.ff.gamesdk.util.StringUtils;

import org.json.JSONObject;

public class FFAccountModel {
    String account = "";
    String autokey = "";
    String digital = "";
    String passwd = "";
    String phone = "";
    String user_game_id = "";
    String user_game_info = "";
    String userface = "";
    String userid = "";
    String username = "";

    public String getAccount() {
        return this.account == null ? "" : this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAutokey() {
        return this.autokey == null ? "" : this.autokey;
    }

    public void setAutokey(String autokey) {
        this.autokey = autokey;
    }

    public String getDigital() {
        return this.digital == null ? "" : this.digital;
    }

    public void setDigital(String digital) {
        this.digital = digital;
    }

    public String getPasswd() {
        return this.passwd == null ? "" : this.passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getPhone() {
        return this.phone == null ? "" : this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Shows the phone if set, else the account, else the digital value (possibly ""); for example,
     * an empty phone and account "abc" give "abc".
     */
    public String getShowAcount() {
        return !StringUtils.isNull(getPhone()) ? getPhone() : !StringUtils.isNull(getAccount()) ? getAccount() : getDigital();
    }

    public String getUser_game_id() {
        return this.user_game_id == null ? "" : this.user_game_id;
    }

    public void setUser_game_id(String user_game_id) {
        this.user_game_id = user_game_id;
    }

    public String getUser_game_info() {
        return this.user_game_info == null ? "" : this.user_game_info;
    }

    public void setUser_game_info(String user_game_info) {
        this.user_game_info = user_game_info;
    }

    public String getUserface() {
        return this.userface == null ? "" : this.userface;
    }

    public void setUserface(String userface) {
        this.userface = userface;
    }

    public String getUserid() {
        return this.userid == null ? "" : this.userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return this.username == null ? "" : this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Writes the fields through their null-safe getters, and leaves out passwd and phone. If
     * building the JSON throws, it prints the stack trace and returns "" instead.
     */
    public String getJsonStr() {
        try {
            JSONObject json = new JSONObject();
            json.put("userid", "" + getUserid());
            json.put("digital", "" + getDigital());
            json.put("autokey", "" + getAutokey());
            json.put("account", "" + getAccount());
            json.put("username", "" + getUsername());
            json.put("userface", "" + getUserface());
            json.put("user_game_info", "" + getUser_game_info());
            json.put("user_game_id", "" + getUser_game_id());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

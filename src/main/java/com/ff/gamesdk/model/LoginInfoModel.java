/*
 * Holds the fields from a login result. Most getters return "" for null, but getIslead and
 * getIsreg return the field as stored, so they can be null after a setter stores null. The setters
 * for userface, username, ucode and istui turn null into "" when they store it.
 */
package com.ff.gamesdk.model;

public class LoginInfoModel {
    String autokey = "";
    String islead = "";
    String isreg = "";
    String istui = "";
    String phone = "";
    String ticket = "";
    String ucode = "";
    String userface = "";
    String userid = "";
    String username = "";

    public String getAutokey() {
        return this.autokey == null ? "" : this.autokey;
    }

    public void setAutokey(String autokey) {
        this.autokey = autokey;
    }

    /**
     * Unlike most getters here, this returns null if null was stored.
     */
    public String getIslead() {
        return this.islead;
    }

    public void setIslead(String islead) {
        this.islead = islead;
    }

    /**
     * Also returns null if null was stored.
     */
    public String getIsreg() {
        return this.isreg;
    }

    public void setIsreg(String isreg) {
        this.isreg = isreg;
    }

    public String getPhone() {
        return this.phone == null ? "" : this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTicket() {
        return this.ticket == null ? "" : this.ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getUserface() {
        return this.userface == null ? "" : this.userface;
    }

    /**
     * Turns null into "" when storing, so this field is never null.
     */
    public void setUserface(String userface) {
        this.userface = userface == null ? "" : userface;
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
        this.username = username == null ? "" : username;
    }

    public String getUcode() {
        return this.ucode == null ? "" : this.ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode == null ? "" : ucode;
    }

    public String getIstui() {
        return this.istui == null ? "" : this.istui;
    }

    public void setIstui(String istui) {
        this.istui = istui == null ? "" : istui;
    }
}

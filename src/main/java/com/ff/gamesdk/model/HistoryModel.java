/*
 * Holds one saved login entry, including plain and MD5 password forms, area and game name. Its
 * getters map a null field to "", and getShowAcount chooses which identifier to display.
 */
package com.ff.gamesdk.model;

import com.ff.gamesdk.util.StringUtils;

public class HistoryModel {
    String account = "";
    String area = "";
    String digital = "";
    String gname = "";
    String passwd = "";
    String passwdmd5 = "";
    String phone = "";
    String phone_flag = "";

    public String getAccount() {
        return this.account == null ? "" : this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getArea() {
        return this.area == null ? "" : this.area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDigital() {
        return this.digital == null ? "" : this.digital;
    }

    public void setDigital(String digital) {
        this.digital = digital;
    }

    public String getGname() {
        return this.gname == null ? "" : this.gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getPasswd() {
        return this.passwd == null ? "" : this.passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getPasswdmd5() {
        return this.passwdmd5 == null ? "" : this.passwdmd5;
    }

    public void setPasswdmd5(String passwdmd5) {
        this.passwdmd5 = passwdmd5;
    }

    public String getPhone() {
        return this.phone == null ? "" : this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone_flag() {
        return this.phone_flag == null ? "" : this.phone_flag;
    }

    public void setPhone_flag(String phone_flag) {
        this.phone_flag = phone_flag;
    }

    /**
     * Shows the phone first, then the account, then the digital value, using the same rule as
     * FFAccountModel.getShowAcount.
     */
    public String getShowAcount() {
        return !StringUtils.isNull(getPhone()) ? getPhone() : !StringUtils.isNull(getAccount()) ? getAccount() : getDigital();
    }
}

/*
 * Holds the SDK configuration as ten generic strings, conf0 to conf9, plus dtime. The accessors
 * are plain, so a getter returns null if its setter was given null, although every field starts as
 * "". FloatWindowBigView reads conf2 as a JSON list of menu items with icon, name and link.
 */
package com.ff.gamesdk.model;

public class SdkConfigModel {
    private String conf0 = "";
    private String conf1 = "";
    /**
     * Parsed by FloatWindowBigView as its floating-menu item list, after "\/" is turned into "/".
     */
    private String conf2 = "";
    private String conf3 = "";
    private String conf4 = "";
    private String conf5 = "";
    private String conf6 = "";
    private String conf7 = "";
    private String conf8 = "";
    private String conf9 = "";
    private String dtime = "";

    public String getConf0() {
        return this.conf0;
    }

    public void setConf0(String conf0) {
        this.conf0 = conf0;
    }

    public String getConf1() {
        return this.conf1;
    }

    public void setConf1(String conf1) {
        this.conf1 = conf1;
    }

    public String getConf2() {
        return this.conf2;
    }

    public void setConf2(String conf2) {
        this.conf2 = conf2;
    }

    public String getConf3() {
        return this.conf3;
    }

    public void setConf3(String conf3) {
        this.conf3 = conf3;
    }

    public String getConf4() {
        return this.conf4;
    }

    public void setConf4(String conf4) {
        this.conf4 = conf4;
    }

    public String getConf5() {
        return this.conf5;
    }

    public void setConf5(String conf5) {
        this.conf5 = conf5;
    }

    public String getConf6() {
        return this.conf6;
    }

    public void setConf6(String conf6) {
        this.conf6 = conf6;
    }

    public String getConf7() {
        return this.conf7;
    }

    public void setConf7(String conf7) {
        this.conf7 = conf7;
    }

    public String getConf8() {
        return this.conf8;
    }

    public void setConf8(String conf8) {
        this.conf8 = conf8;
    }

    public String getConf9() {
        return this.conf9;
    }

    public void setConf9(String conf9) {
        this.conf9 = conf9;
    }

    public String getDtime() {
        return this.dtime;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }
}

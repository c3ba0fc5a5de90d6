package com.ff.gamesdk.model;

/** An entry of the floating ball's menu, from the SDK config's conf2. */
public class FloatItemModel {
    /**
     * All three start as empty strings, so an entry missing a value still returns "" rather than
     * null.
     */
    private String name = "";
    private String icon = "";
    private String link = "";

    public String getName() {
        return this.name;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getLink() {
        return this.link;
    }
}

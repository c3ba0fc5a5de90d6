package com.ff.gamesdk.model;

/** A sub account (user game id) of an account. */
public class FFSubAccountModel {
    /**
     * Fields start as empty strings, so the getters return "" rather than null until a field is
     * set.
     */
    private String id = "";
    private String title = "";

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }
}

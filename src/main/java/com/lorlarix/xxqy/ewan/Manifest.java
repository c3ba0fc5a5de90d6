/*
 * Holds the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.lorlarix.xxqy.ewan;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.lorlarix.xxqy.ewan.permission.JPUSH_MESSAGE";
    }
}

package com.lorlarix.xxqy.ewan;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}

package com.ff.gamesdk.util;

/** The SDK's shared constants; ReaderApk implements it. */
public interface Const {
}

package com.bradevik.syj.download.util;

/**
 * Empty final class with no fields or methods.
 */
public final class DownloadPlaceholder {
}

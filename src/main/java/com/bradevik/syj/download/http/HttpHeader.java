package com.bradevik.syj.download.http;

/**
 * Request settings and header names of the download requests: key is the header or setting name,
 * value what is sent (REFERER's and LOCATION's value are header names themselves).
 */
public enum HttpHeader {
    POST("method", "POST"),
    /**
     * All values are text, so whoever applies CONNECT_TIMEOUT has to parse it first.
     */
    CONNECT_TIMEOUT("connectTimeout", "10000"),
    ACCEPT("Accept", "*/*"),
    ACCEPT_RANGE("Accept-Ranges", "bytes"),
    ACCEPT_LANGUAGE("Accept-Language", "zh-CN"),
    CHARSET("Charset", "UTF-8"),
    REFERER("Referer", "Referer"),
    LOCATION("Location", "Location");

    public final String key;
    public final String value;

    HttpHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }
}

/*
 * Stand-in for the ipaynow payment plugin (com.ipaynow.plugin), a billing service: not the
 * plugin. Only the members the SDK calls.
 */
package com.ipaynow.plugin.manager.route.dto;

/** The answer of a pay: respCode 00 paid, 01 failed, 02 cancelled, 03 unknown. */
public class ResponseParams {
    public String respCode;
    public String respMsg;
    public String errorCode;
}

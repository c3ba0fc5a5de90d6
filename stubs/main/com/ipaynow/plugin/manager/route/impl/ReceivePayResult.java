/*
 * Stand-in for the ipaynow payment plugin (com.ipaynow.plugin), a billing service: not the
 * plugin. Only the members the SDK calls.
 */
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams responseParams);
}

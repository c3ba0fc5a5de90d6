/*
 * Parses a JSON purchase request and passes it to the platform SDK's pay call on the UI thread.
 * Pay results are only logged, never sent back to script, and the handler returns an empty string
 * immediately.
 */
package com.lorlarix.xxqy.ewan.bradevik;

import android.util.Log;

import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperPayListener;
import cn.mibetia.supersdk.open.SuperPlatform;

import org.json.JSONException;
import org.json.JSONObject;

class HandleAgentPay implements IHandler {
	public String handle(final AppInterface app, final String fun, final String arg, final String key) throws Exception {
		app._activity.runOnUiThread(new Runnable(){
			public void run(){
				Log.e("ay2", "HandleAgentPay");
				try {
					// Expects string fields price, serverid, name and oid; bad JSON or a missing
					// field is printed and no payment starts, while a non-numeric price throws
					// NumberFormatException, which this catch does not cover.
					JSONObject json_obj = new JSONObject(arg);
					Log.e("json_obj==", json_obj.toString());
					int price = Integer.parseInt(json_obj.getString("price"));
					String serverid = json_obj.getString("serverid");
					String name = json_obj.getString("name");
					String oid = json_obj.getString("oid");
					PayInfo payinfo = new PayInfo();
					payinfo.setPrice(price);
					payinfo.setServerId(serverid);
					//产品数量传价格的10倍
					payinfo.setProductNumber(price*10);
					payinfo.setProductName(name);
					// The order id travels to the SDK as the custom info field.
					payinfo.setCutsomInfo(oid);
					SuperPlatform.getInstance().pay(AppInterface.getActivity(), payinfo, new SuperPayListener() {
						@Override
						public void onFail(String msg) {
							Log.e("ay2", "onPayFaild");
						}
						@Override
						public void onComplete() {
							Log.e("ay2", "onPaySuccess");
						}
						@Override
						public void onCancel() {
							Log.e("ay2", "onPayCancel");
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return "";
	}
}

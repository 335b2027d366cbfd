package com.synorio.www.network;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

public class NetResult {

	/**
	 * True when the request went through and the reply's "success" is "1"; otherwise the reply's
	 * "msg", or a network error text, is shown in a Toast.
	 */
	public static boolean isSuccess(Context context, boolean success, String object, VolleyError error) {
		if (!success || object == null) {
			Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			return false;
		}
		try {
			JSONObject json = JSONObject.parseObject(object);
			if ("1".equals(json.getString("success"))) {
				return true;
			}
			Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
		} catch (RuntimeException e) {
			Toast.makeText(context, "服务器返回数据有误", Toast.LENGTH_SHORT).show();
		}
		return false;
	}
}

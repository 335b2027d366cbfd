/*
 * Callbacks for a request's success, failure, or unauthorized outcome.
 */
package com.synorio.www.network;

import android.content.Context;

import org.json.JSONObject;

public interface HttpRequestListener {

	void onSuccess(JSONObject result);

	void onFail(String error);
	
	void onUnauthorized(Context context);
}

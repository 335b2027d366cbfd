package com.synorio.www.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.synorio.www.R;
import com.synorio.www.utils.L;

import java.util.HashMap;
import java.util.Map;

/**
 * A form POST through Volley. Its reply, or its error, comes back on the main thread to
 * {@link NetAccessListener#onAccessComplete} with the flag it was sent with.
 * <p>
 * When the system property {@value #API_ROOT} is set (say http://127.0.0.1:8080), the scheme and
 * host of every request URL are replaced by it, so that the app talks to that server.
 */
public class NetAccess {
	public static final String API_ROOT = "api.root";

	public interface NetAccessListener {
		void onAccessComplete(boolean success, String object, VolleyError error, String flag);
	}

	private static RequestQueue queue;
	private static Context queueContext;
	private final Context context;
	private Map<String, String> params = new HashMap<String, String>();
	private String flag = "";
	private boolean showDialog = true;

	private NetAccess(Context context) {
		this.context = context;
	}

	public static NetAccess request(Context context) {
		if (queue == null || queueContext != context.getApplicationContext()) {
			queueContext = context.getApplicationContext();
			queue = Volley.newRequestQueue(queueContext);
		}
		return new NetAccess(context);
	}

	public NetAccess setParams(Map<String, String> params) {
		this.params = params;
		return this;
	}

	public NetAccess setParams3(Map<String, String> params) {
		return setParams(params);
	}

	public NetAccess setFlag(String flag) {
		this.flag = flag;
		return this;
	}

	/** Whether the loading dialog shows while the request runs; it does unless told false. */
	public NetAccess showDialog(boolean show) {
		showDialog = show;
		return this;
	}

	public void byPost(String url, final NetAccessListener listener) {
		final Dialog dialog = showDialog && context instanceof Activity ? loadingDialog() : null;
		L.i("post", url + " " + params);
		StringRequest request = new StringRequest(Request.Method.POST, rewrite(url),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismiss(dialog);
						listener.onAccessComplete(true, response, null, flag);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss(dialog);
						listener.onAccessComplete(false, null, error, flag);
					}
				}) {
			/** The fields with a value: a form has no null. */
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> form = new HashMap<String, String>();
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (e.getValue() != null) {
						form.put(e.getKey(), e.getValue());
					}
				}
				return form;
			}
		};
		queue.add(request);
	}

	/** Empties Volley's cache: all of it when url is null, else that URL's entry. */
	public void clearCache(String url) {
		if (url == null) {
			queue.getCache().clear();
		} else {
			queue.getCache().remove(rewrite(url));
		}
	}

	static String rewrite(String url) {
		String root = System.getProperty(API_ROOT);
		if (root == null || root.isEmpty()) {
			return url;
		}
		int start = url.indexOf("://") + 3;
		int end = start;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		return root + url.substring(end);
	}

	private Dialog loadingDialog() {
		Dialog dialog = new Dialog(context, R.style.LoadingProgressBar);
		dialog.setContentView(R.layout.loading);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	private void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing() && !((Activity) context).isFinishing()) {
			dialog.dismiss();
		}
	}
}

/*
 * Shows the web page named by the launching intent's "url" extra in a portrait WebView with
 * JavaScript and DOM storage on, using the "title" extra as the first heading. A WebViewClient
 * decides where each link goes, and a WebChromeClient drives a progress strip sized from the
 * screen width that getStatusHeight measures. Page scripts call the AndroidWebView bridge to open
 * a product in the trade SDK, and each paid order it reports is posted to the server by sendOrder
 * through MQuery. The back key and back button step through web history while goBackEnabled holds,
 * and close the screen otherwise. Nested static handlers hold the activity weakly and change its
 * views when they receive message codes.
 */
package com.synorio.www.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.trade.page.Page;
import com.android.volley.VolleyError;
import com.taobao.tae.sdk.model.TaokeParams;
import com.synorio.www.R;
import com.synorio.www.network.MQuery;
import com.synorio.www.network.NetAccess;
import com.synorio.www.utils.L;
import com.synorio.www.utils.Sign;
import com.synorio.www.utils.Token;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Also serves as the MQuery listener, so every request started with this activity reports back to
 * onAccessComplete.
 */
public class WebActivity extends Activity implements NetAccess.NetAccessListener{

	private View webLoadJd;
	private WebView mainWeb;
	private RelativeLayout WebLoad;
	private ImageButton webBack,webShare;
	private ImageButton webClose;
	private TextView WebTitleTxt;
	/**
	 * Screen width in pixels, set by getStatusHeight and used to turn a load percentage into a
	 * strip width.
	 */
	private int windowsWidth = 0;
	/**
	 * When false, back closes the screen even if the WebView has history.
	 */
	private boolean goBackEnabled = true;
	/**
	 * Together with shareTitle, builds the text that webShareListener sends.
	 */
	private String shareUrl;
	private String shareTitle;
	private MQuery mq;
	private SharedPreferences USER_DATA;
	
	

	
	/**
	 * Each handler keeps only a WeakReference to the activity, so a queued message does not keep a
	 * closed activity alive.
	 */
	private final showShare shareHandler = new showShare(this);
	private final showLoad showWebLoadHandler = new showLoad(this);
	private final MyHandler showLoadHandler = new MyHandler(this);
	private final webViewClean webViewCleanHandler = new webViewClean(this);
	private final showMsg showMsgHandler = new showMsg(this);
	private final changeTitle changeTitleHandler = new changeTitle(this);
	private final WebHandler showWebHandler = new WebHandler(this);
	

	private TextView loadtips;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_web);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		findViews();
		setListener();
		mq = new MQuery(this);
		String urlVal = getIntent().getStringExtra("url");
		String titleVal = getIntent().getStringExtra("title");
		// Shown only until the page reports its own title in onReceivedTitle.
		WebTitleTxt.setText(titleVal);
		mainWeb.loadUrl(urlVal);
		// Measures the width the progress strip is scaled against.
		getStatusHeight(this);
	}
	private void findViews() {
		loadtips = (TextView)findViewById(R.id.loadtips);
		webLoadJd = findViewById(R.id.webLoadJd);
		WebLoad = (RelativeLayout)findViewById(R.id.WebLoad);
		webBack = (ImageButton)findViewById(R.id.webBack);
		webShare = (ImageButton)findViewById(R.id.webShare);
		webClose = (ImageButton)findViewById(R.id.webClose);
		WebTitleTxt = (TextView)findViewById(R.id.WebTitleTxt);
		mainWeb = (WebView)findViewById(R.id.main_web);
		mainWeb.getSettings().setJavaScriptEnabled(true);
		mainWeb.getSettings().setDomStorageEnabled(true);
		mainWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mainWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true at the end stops the WebView from loading the URL itself. A URL
				// with any other scheme, such as mailto:, also reaches that return, so it is
				// neither loaded nor handed off.
				if (url.startsWith("tel:")) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(url)));
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					// Only the site this screen opened stays in it, with the bridge; any other opens
					// in the browser.
					if (Uri.parse(url).getHost().equals(Uri.parse(getIntent().getStringExtra("url")).getHost())) {
						// False lets the WebView load the link in place. For example, a link to a
						// page on the same host as the intent's url stays here, while a link to
						// another host goes to the ACTION_VIEW intent below.
						return false;
					}
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				WebLoad.setVisibility(View.GONE);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Puts a blank page in place of the WebView's own error page before the dialog,
				// whose button closes the screen.
				view.loadData("", "text/html", "UTF-8");
				errorDialog(getText(R.string.point_out).toString(), getText(
						R.string.serverError).toString());
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				WebLoad.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		mainWeb.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The label shows the loading_tips text followed by the percentage, for example
				// 45%.
				loadtips.setText(getText(
						R.string.loading_tips).toString()+newProgress+"%");
				if(newProgress == 100){
					WebLoad.setVisibility(View.GONE);
			        ViewGroup.LayoutParams pp = webLoadJd.getLayoutParams();
			        // At 100 the strip is set to zero width, which hides it once loading is done.
			        pp.width = 0;
			        webLoadJd.setLayoutParams(pp);
				}else{
					WebLoad.setVisibility(View.GONE);
					// progress bar width follows the loading progress
			        ViewGroup.LayoutParams pp = webLoadJd.getLayoutParams();
			        // The multiplication comes before the division so that integer math keeps
			        // precision. With a width of 1080 px and 45% progress, this gives 1080*45/100
			        // = 486 px. Dividing first would give 0 for any progress below 100.
			        pp.width = (windowsWidth*newProgress)/100;
			        webLoadJd.setLayoutParams(pp);
				}

				
			}
			@Override
			public void onReceivedTitle(WebView view, String title){
				super.onReceivedTitle(view,title);
				// The page's own title replaces the title passed in the intent.
				WebTitleTxt.setText(title);
			};
			
		});
		// Page JavaScript reaches androidJs as window.AndroidWebView. From API 17 on, only methods
		// marked @JavascriptInterface can be called.
		mainWeb.addJavascriptInterface(new androidJs(), "AndroidWebView");
	}
	
	
	 /**
	  * Starts from the resource display width. Only when the visible frame's top is 0 does it read
	  * the internal status-bar dimension by reflection and then take the width from the default
	  * display's metrics. Any of the caught reflection failures is printed, and the width from the
	  * resources is kept.
	  */
	 public void getStatusHeight(Activity activity) {
		    windowsWidth = activity.getResources().getDisplayMetrics().widthPixels;
		    Rect frame = new Rect();
		    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		    if (frame.top == 0) {
	            Class<?> dimenClass;
				try {
					dimenClass = Class.forName("com.android.internal.R$dimen");
					Object dimens = dimenClass.newInstance();
		            int statusBarHeightId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimens).toString());
		            activity.getResources().getDimensionPixelSize(statusBarHeightId);
		            DisplayMetrics size = new DisplayMetrics();  
		            this.getWindowManager().getDefaultDisplay().getMetrics(size); 
		            windowsWidth = size.widthPixels;
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
	 
		    }
		  }
	 
	
	/**
	 * Posts one paid order to the server under the flag "send". The reply arrives at
	 * onAccessComplete.
	 */
	private void sendOrder(String order_id,String goods_id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Token.getToken(this));
		map.put("order_id", order_id);
		map.put("goods_id", goods_id);
		// The sign covers the same three values as the parameters, each written as name plus
		// value. For example, order 123 gives "order_id123". A parameter change needs a matching
		// change here.
		map.put("sign", Sign.getSign("token" + Token.getToken(this),"order_id" + order_id,"goods_id" +goods_id));
		
		mq.request()
		.setParams(map)
		.setFlag("send")
		.byPost("https://www.shop.example/?act=api&ctrl=updateOrder",this);
	}
	
	
	
	private View.OnClickListener webShareListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			// The shared text is the title, then the share_one string, then the URL.
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle+getText(
					R.string.share_one)+shareUrl);
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
		}
		
	};
	
	/**
	 * Must run after findViews, because it attaches listeners to the views found there.
	 */
	private void setListener() {
		webBack.setOnClickListener(webBackListener);
		webClose.setOnClickListener(webCloseListener);
		WebLoad.setOnClickListener(loadNull);
		webShare.setOnClickListener(webShareListener);
	}
	// swallows clicks on the loading overlay
	private View.OnClickListener loadNull = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
		}
		
	};
	/**
	 * Uses the same rule as onKeyDown, so the back button and the back key behave alike.
	 */
	private View.OnClickListener webBackListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(mainWeb.canGoBack() && goBackEnabled){
					mainWeb.goBack();
			}else{
				finish();
				onDestroy();
			}
		}
		
	};
	private View.OnClickListener webCloseListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
			onDestroy();
		}
		
	};
	
	
	/**
	 * The dialog's only button closes the screen, so this is used where the page cannot go on.
	 */
	protected void errorDialog(String title,String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setNegativeButton(getText(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				onDestroy();
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mainWeb.canGoBack() && goBackEnabled){
					mainWeb.goBack();
			}else{
				finish();
				onDestroy();
			}
			// The back key is consumed in both branches, so the system never handles it on its
			// own.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Bridge object that page JavaScript calls. Its method runs on a WebView thread, not the main
	 * thread.
	 */
	public class androidJs{
		@JavascriptInterface
			public void showInfoFromJs(String open_iid,String highcommission_url){
				// The null test comes before equals, so a missing argument cannot throw. A null or
				// empty URL opens the item detail page for open_iid, and any other value opens
				// that URL.
				if(highcommission_url == null || highcommission_url.equals("")){
					TradeService tradeService = AlibabaSDK.getService(TradeService.class);
					Map<String, String> exParams = new HashMap<String, String>();
					// The token and the item id are joined into one tag. For example, token "abc"
					// with item "42" gives "abc42".
					exParams.put("isv_code", Token.getToken(WebActivity.this)+open_iid);
					exParams.put("itemDetailViewType", "taobaoH5");
					ItemDetailPage itemDetailPage = new ItemDetailPage(open_iid, exParams);

					TaokeParams taokeParams = new TaokeParams();
					taokeParams.pid="YOUR_TAOKE_PID"; 
					tradeService.show(itemDetailPage, taokeParams, WebActivity.this, null, new TradeProcessCallback() {

					    @Override
					    public void onFailure(int code, String msg) {
					    	L.i("失败 "+code+msg);
					    }

					    @Override
					    public void onPaySuccess(TradeResult tradeResult) {
					    	L.i("成功，订单号："+tradeResult.paySuccessOrders);
					    	// Sends one order per paid order id, with open_iid as the goods id. An
					    	// empty list sends nothing.
					    	for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
					    		sendOrder(""+tradeResult.paySuccessOrders.get(i),open_iid);
							}
					    }
					});
				}else{
					L.i("url");
					Map<String, Object> exParams = new HashMap<String, Object>();
					exParams.put("isv_code", Token.getToken(WebActivity.this)+open_iid);
					// Unlike the other branch, this opens the given URL as a page, and its extra
					// parameters map holds Object values.
					Page page = new Page(highcommission_url,exParams);

					TaokeParams taokeParams = new TaokeParams();
					taokeParams.pid="YOUR_TAOKE_PID";
					AlibabaSDK.getService(TradeService.class).show(page, taokeParams, WebActivity.this, null, new TradeProcessCallback() {
							@Override
							public void onPaySuccess(TradeResult tradeResult) {
							    L.i("成功，订单号："+tradeResult.paySuccessOrders);
							    for (int i = 0; i < tradeResult.paySuccessOrders.size(); i++) {
							    	sendOrder(""+tradeResult.paySuccessOrders.get(i),open_iid);
								}
							}
							
							@Override
							public void onFailure(int code, String msg) {
								L.i("失败-----Test " + code+msg);
							}
				    	});

				}
			}
	}
	/**
	 * Receives the result of every MQuery request keyed by flag, including the "send" posts from
	 * sendOrder, and takes no action on them.
	 */
	@Override
	public void onAccessComplete(boolean isSuccess, String obj,
			VolleyError error, String flag) {
	}
	/**
	 * Code 1 shows msg.obj as a toast and closes the screen. Other codes are ignored. If the
	 * activity has already been collected, the message is dropped.
	 */
	private static class WebHandler extends Handler {
        private final WeakReference<WebActivity> mActivity; 
        public WebHandler(WebActivity activity) {
            mActivity = new WeakReference<WebActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final WebActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {

                case 1:
                	String tips = msg.obj.toString();
                	Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
                	activity.finish();
					activity.onDestroy();
                    break;

                default:

                    break;
                }
            }
        }
	};
	/**
	 * Sets the heading from a String in msg.obj. The activity is used without a null check, so
	 * messages must only arrive while it exists.
	 */
	private static class changeTitle extends Handler {
        private final WeakReference<WebActivity> mActivity; 
        public changeTitle(WebActivity activity) {
            mActivity = new WeakReference<WebActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final WebActivity activity = mActivity.get();

            final String title = (String) msg.obj;

        	activity.WebTitleTxt.setText(title);
                	
               
        }
	};
	/**
	 * Code 1 shows the loading overlay with msg.obj as its text, and code 2 hides it. The activity
	 * is used without a null check.
	 */
	private static class showLoad extends Handler {
        private final WeakReference<WebActivity> mActivity; 
        public showLoad(WebActivity activity) {
            mActivity = new WeakReference<WebActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final WebActivity activity = mActivity.get();

            switch (msg.what) {
            case 1:
            	String tips = msg.obj.toString();
                
            	activity.loadtips.setText(tips);
            	activity.WebLoad.setVisibility(View.VISIBLE);
                break;
            case 2:
            	activity.WebLoad.setVisibility(View.GONE);
            	break;
            default:

                break;
            }
        }
	}; 
	/**
	 * Codes 1 and 2 show and hide the progress strip. Code 3 and any unknown code each show their
	 * own error toast and hide the strip.
	 */
	private static class MyHandler extends Handler {
        private final WeakReference<WebActivity> mActivity; 
        public MyHandler(WebActivity activity) {
            mActivity = new WeakReference<WebActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final WebActivity activity = mActivity.get();

            if (activity != null) {
                switch (msg.what) {
                case 1:
                	activity.webLoadJd.setVisibility(View.VISIBLE);
                    break;
                case 2:
                	activity.webLoadJd.setVisibility(View.GONE);
                	break;
                case 3:
                	Toast.makeText(activity, activity.getText(R.string.my_login_error),  
                            Toast.LENGTH_SHORT).show();
                	activity.webLoadJd.setVisibility(View.GONE);
                	break;
                default:
                	Toast.makeText(activity, activity.getText(R.string.home_sing_errorweb),  
                            Toast.LENGTH_SHORT).show();
                	activity.webLoadJd.setVisibility(View.GONE);
                    break;
                }
            }
        }
	};
	private static class webViewClean extends Handler {
		private final WeakReference<WebActivity> mActivity;

		public webViewClean(WebActivity activity) {
			mActivity = new WeakReference<WebActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final WebActivity activity = mActivity.get();
			// After the history is cleared, canGoBack is false, so the next back press closes the
			// screen.
			activity.mainWeb.clearHistory();
		}
	};
	/**
	 * Code 1 swaps the back button for the share button, and code 2 swaps them back.
	 */
	private static class showShare extends Handler {
		private final WeakReference<WebActivity> mActivity;

		public showShare(WebActivity activity) {
			mActivity = new WeakReference<WebActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final  WebActivity activity = mActivity.get();

			switch (msg.what) {
			case 1:
				activity.webBack.setVisibility(View.GONE);
				activity.webShare.setVisibility(View.VISIBLE);
				break;
			case 2:
				activity.webBack.setVisibility(View.VISIBLE);
				activity.webShare.setVisibility(View.GONE);
				break;
			default:

				break;
			}
		}
	};
	private static class showMsg extends Handler {
		private final WeakReference<WebActivity> mActivity;

		public showMsg(WebActivity activity) {
			mActivity = new WeakReference<WebActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final  WebActivity activity = mActivity.get();
			// Expects a String in msg.obj, which is shown as a short toast.
			final String title = (String) msg.obj;
			Toast.makeText(activity, title, Toast.LENGTH_SHORT).show();
		}
	};

}

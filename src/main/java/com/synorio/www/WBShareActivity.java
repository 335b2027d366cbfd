package com.synorio.www;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * description：返回微博回调activity
 */

public class WBShareActivity extends WBShareCallBackActivity {
}

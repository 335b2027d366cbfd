package com.synorio.www.ui;

/** A Taobao page the app links to (a search's results), in the web screen. */
public class WebTaobaoActivity extends WebActivity {
}

package com.synorio.www.ui;

/** The rebate tutorial page, in the web screen. */
public class WebFanliActivity extends WebActivity {
}

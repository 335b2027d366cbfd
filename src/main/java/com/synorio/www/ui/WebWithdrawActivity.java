package com.synorio.www.ui;

/** The withdraw and points pages, at the "url" extra, in the web screen. */
public class WebWithdrawActivity extends WebActivity {
}

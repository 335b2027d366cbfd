package com.synorio.www.ui;

/** The online customer service: its page, at the "url" extra, in the web screen. */
public class WebServiceActivity extends WebActivity {
}

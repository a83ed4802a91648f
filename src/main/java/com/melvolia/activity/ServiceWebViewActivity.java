package com.melvolia.activity;

/** A web page: loads the url extra. */
public class ServiceWebViewActivity extends WebviewActivity1 {
}

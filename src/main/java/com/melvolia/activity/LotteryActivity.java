package com.melvolia.activity;

/** A web page: loads the url extra. */
public class LotteryActivity extends WebviewActivity1 {
}

package com.melvolia.activity;

import android.os.CountDownTimer;
import android.widget.TextView;

class ChangeCellPhoneActivity$TimeCount
  extends CountDownTimer
{
  final ChangeCellPhoneActivity activity;
  
  public ChangeCellPhoneActivity$TimeCount(ChangeCellPhoneActivity paramChangeCellPhoneActivity, long paramLong1, long paramLong2)
  {
    super(paramLong1, paramLong2);
    this.activity = paramChangeCellPhoneActivity;
  }
  
  public void onFinish()
  {
    this.activity.changeCellPhoneTextViewSendNew.setText("重发验证码");
    this.activity.changeCellPhoneTextViewSendNew.setClickable(true);
  }
  
  public void onTick(long paramLong)
  {
    // Clickability is reset on every tick, so the button stays disabled until onFinish re-enables
    // it.
    this.activity.changeCellPhoneTextViewSendNew.setClickable(false);
    TextView localTextView = this.activity.changeCellPhoneTextViewSendNew;
    // Integer division truncates, so 59999 ms remaining shows as 59.
    StringBuilder localStringBuilder = new StringBuilder(String.valueOf(paramLong / 1000L));
    localTextView.setText(localStringBuilder + "秒后重发");
  }
}

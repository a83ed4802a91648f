package com.melvolia.activity;

import android.os.AsyncTask;

class ChangeCellPhoneActivity$CanClickable
  extends AsyncTask<Void, Integer, Void>
{
  final ChangeCellPhoneActivity activity;
  
  ChangeCellPhoneActivity$CanClickable(ChangeCellPhoneActivity paramChangeCellPhoneActivity)
  {
    this.activity = paramChangeCellPhoneActivity;
  }
  
  // Counts down 60 seconds, publishing the remaining time once per second
  protected Void doInBackground(Void... paramVarArgs)
  {
    int i = 60;
    for (;;)
    {
      // Values 60 down to 1 are published; 0 never is, so the label last reads 1 before the reset
      // text.
      if (i <= 0) {
        return null;
      }
      publishProgress(new Integer[] { Integer.valueOf(i) });
      i -= 1;
      try
      {
        Thread.sleep(1000L);
      }
      catch (InterruptedException localInterruptedException)
      {
        // An interrupt ends the countdown early; onPostExecute then re-enables the button unless
        // the task was cancelled.
        localInterruptedException.printStackTrace();
        return null;
      }
    }
  }
  
  protected void onPostExecute(Void paramVoid)
  {
    this.activity.changeCellPhoneTextViewSend.setClickable(true);
    this.activity.changeCellPhoneTextViewSend.setText("重发验证码");
    super.onPostExecute(paramVoid);
  }
  
  protected void onPreExecute()
  {
    this.activity.changeCellPhoneTextViewSend.setClickable(false);
    super.onPreExecute();
  }
  
  protected void onProgressUpdate(Integer... paramVarArgs)
  {
    String str = paramVarArgs[0] + "秒后重发";
    this.activity.msgSend(1, str);
    super.onProgressUpdate(paramVarArgs);
  }
}

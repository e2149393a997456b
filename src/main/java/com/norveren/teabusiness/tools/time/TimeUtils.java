/*
 * Runs a countdown on a TextView. A Timer thread decrements the counter each second and posts
 * message 1 to a Handler, which disables the view and shows the count. Once the count reaches
 * zero, the Handler restores the button text, re-enables the view and cancels the timer.
 */
package com.norveren.teabusiness.tools.time;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 时间类
 */

public class TimeUtils {

    /**
     * Starting at 60 with the first tick after 100 ms, the view shows 59 down to 1 and resets on
     * the tick that reaches 0, about 59.1 s after runTimer.
     */
    private int time=60;

    private Timer timer;

    private TextView textView;

    private String btnText;

    public TimeUtils(TextView textView,String btnText) {
        this.textView = textView;
        this.btnText = btnText;
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    if(time > 0 )
                    {
                        textView.setEnabled(false);
                        textView.setText(""+time);
                        textView.setTextSize(14);
                    }else
                {
                    timer.cancel();
                    textView.setText(btnText);
                    textView.setEnabled(true);
                    textView.setTextSize(14);
                }
                    break;
            }
        }
    };

    public void runTimer(){
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                time--;
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(timerTask,100,1000);
    }
}

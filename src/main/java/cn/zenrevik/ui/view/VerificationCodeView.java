/*
 * Button that counts down after a verification code is requested. start disables it and runs a
 * 60-second timer that shows the remaining seconds, and when the timer finishes the button is
 * enabled again with its fixed label.
 */
package cn.zenrevik.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

public class VerificationCodeView extends Button {

    /**
     * time must stay declared above countDownTimer, because field initializers run in order. Below
     * it, the timer would be built with 0 ms.
     */
    private int time = 60;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private CountDownTimer countDownTimer = new CountDownTimer(time * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining milliseconds are truncated to whole seconds. For example, 59999 ms shows
            // "59s".
            String tt = String.valueOf((int) (millisUntilFinished / 1000));
            VerificationCodeView.this.setText(tt + "s");
        }

        @Override
        public void onFinish() {
            VerificationCodeView.this.setEnabled(true);
            VerificationCodeView.this.setText("获取验证码");
        }
    };



    public void cancel(){
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * Disabling first keeps the user from tapping again while the countdown runs.
     */
    public void start() {
        this.setEnabled(false);
        countDownTimer.start();
    }
}

/*
 * A button that blocks repeat presses for 60 seconds. startCountDown disables it and runs a timer
 * that shows the remaining whole seconds with an "s" suffix each second. When the timer finishes,
 * the button re-enables itself and restores its prompt text. cancelCountDown stops the timer and
 * leaves the button disabled.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class VerificationCodeView extends AppCompatButton {

    private int totalSeconds = 60;

    private CountDownTimer countDownTimer = new CountDownTimer(totalSeconds * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction; e.g. 59950 ms left shows "59s".
            String time = String.valueOf((int) (millisUntilFinished / 1000));
            setText(time + "s");
        }

        @Override
        public void onFinish() {
            setEnabled(true);
            setText("获取验证码");
        }
    };

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountDown() {
        setEnabled(false);
        countDownTimer.start();
    }
}

/*
 * Disables a button and shows the remaining seconds on it. When the countdown ends it restores the
 * given text and notifies an optional listener. The constructor only prepares the timer, so
 * nothing happens until start is called.
 */
package com.dalvizo.asthmanagerdoc.util;

import android.os.CountDownTimer;
import android.widget.Button;

public class CountdownButton {
    private CountDownTimer timer;

    private Button button;
    private CountdownListener listener;

    public void start() {
        button.setEnabled(false);
        timer.start();
    }

    public CountdownButton(final Button button, final String text, int totalTime, int step) {
        this.button = button;
        // The interval is 10 ms shorter than step seconds. With totalTime 60 and step 1, the timer
        // runs 60000 ms and ticks about every 990 ms.
        timer = new CountDownTimer(totalTime * 1000, step * 1000 - 10) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before dividing absorbs timer jitter. For example, 59985 ms left
                // gives (59985+15)/1000 = 60, not 59.
                int second = (int) ((millisUntilFinished + 15) / 1000);
                button.setText(second + " s");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(text);
                if (listener != null) {
                    listener.onCountdownFinished();
                }
            }

        };
    }

    public interface CountdownListener {
        void onCountdownFinished();
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

}

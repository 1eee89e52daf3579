/*
 * Turns touch gestures on a text view into recording callbacks: a press starts recording, movement
 * reports the finger's y, a release stops or cancels depending on how far above the view it ends,
 * and a system cancel always cancels. The listener must be set through setRecordAudioOnclick
 * before the first touch.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RecordAudioView extends AppCompatTextView {
    private RecordAudioListener listener;

    public RecordAudioView(Context context) {
        super(context);
    }

    public RecordAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.startRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                // getY is measured from the view's top, so it turns negative as the finger moves
                // above the view.
                listener.onSlide(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // releasing above the view cancels the recording
                if (event.getY() < -50) {
                    listener.cancelRecord();
                } else {
                    listener.stopRecord();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                listener.cancelRecord();
                break;
        }
        // Returning true for every event keeps the move and up events of the gesture coming to
        // this view after the down.
        return true;
    }

    public void setRecordAudioOnclick(RecordAudioListener listener) {
        this.listener = listener;
    }

    public interface RecordAudioListener {
        void startRecord();

        void onSlide(float y);

        void cancelRecord();

        void stopRecord();
    }
}

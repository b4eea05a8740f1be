/*
 * Counts down a day, hour, minute and second value once per second and shows it as styled HTML
 * text. When the count reaches zero it stops and posts a BindingEvent on the default EventBus.
 * beginRun starts the loop, stopRun cancels the pending callback, and the getters expose the
 * remaining values.
 */
package com.example.zyh.sxymiaocai.ui.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.event.BindingEvent;

import org.greenrobot.eventbus.EventBus;

public class TimerTextView extends TextView implements Runnable {
    private boolean running = false;
    private long day;
    private long hour;
    private long minute;
    private long second;

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Expects at least four entries, in the order day, hour, minute, second.
     */
    public void setTimes(long[] times) {
        day = times[0];
        hour = times[1];
        minute = times[2];
        second = times[3];
    }

    public long getMday() {
        return day;
    }

    public long getMhour() {
        return hour;
    }

    public long getMmin() {
        return minute;
    }

    public long getMsecond() {
        return second;
    }

    /**
     * Subtracts one second and borrows down the units. For example, 1 0 0 0 becomes 0 23 59 59.
     * Reaching all zeros clears running and posts the event. If the count is already zero on
     * entry, it only stops and posts.
     */
    private void countDown() {
        if (second == 0 && day == 0 && minute == 0 && hour == 0) {
            running = false;
            EventBus.getDefault().post(new BindingEvent(13, "e"));
            return;
        }
        second--;
        if (second < 0) {
            minute--;
            second = 59;
            if (minute < 0) {
                minute = 59;
                hour--;
                if (hour < 0) {
                    hour = 23;
                    day--;
                }
            }
        }
        if(second==0&&day==0&&minute==0&&hour==0){
            running=false;
            EventBus.getDefault().post(new BindingEvent(13, "e"));
        }
    }

    public boolean isRun() {
        return running;
    }

    public void beginRun() {
        running = true;
        // The first tick happens immediately, not after one second.
        run();
    }

    public void stopRun() {
        running = false;
        removeCallbacks(this);
    }

    @Override
    public void run() {
        if (running) {
            countDown();
            setText(Html.fromHtml("<big>" + day +
                    "</big><small> 天 </small>"
                    + "<big>" + hour + "</big><small> 时 </small>" + "<big>" + minute + "</big><small>" +
                    " 分 </small>" + "<big>" + second + "</big><small> 秒 </small>"));
            // Reschedules itself. Once countDown has cleared running, the next call removes
            // callbacks and stops.
            postDelayed(this, 1000);
        } else {
            removeCallbacks(this);
        }
    }
}

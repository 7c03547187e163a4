/*
 * Turns press-and-hold on a view into repeated clicks. A touch down fires one click at once and
 * schedules the repeat task after initialInterval. The task then re-posts itself every
 * normalInterval until an up or cancel removes it. The handler and downView are shared between
 * onTouch and the task.
 */
package com.obverex.free;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatButtonListener implements View.OnTouchListener {
   
    private Handler handler = new Handler();
    private Runnable handlerRunnable = new RepeatRunnable();
    private final int normalInterval;
    private final View.OnClickListener clickListener;
    private int initialInterval;
    /**
     * The view handed to every repeated click; set on down and cleared on release.
     */
    private View downView;
   
    public RepeatButtonListener(int initialInterval, int normalInterval,
            View.OnClickListener clickListener) {
        if (clickListener == null)
            throw new IllegalArgumentException("null runnable");
        if (initialInterval < 0 || normalInterval < 0)
            throw new IllegalArgumentException("negative interval");
       
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }
   
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Removing any pending run first keeps a second down from starting a parallel
                // chain, which would double the click rate.
                handler.removeCallbacks(handlerRunnable);
                handler.postDelayed(handlerRunnable, initialInterval);
                downView = view;
                clickListener.onClick(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(handlerRunnable);
                downView = null;
                return true;
        }
       
        // Other actions, such as ACTION_MOVE, are left unhandled.
        return false;
    }
   
    // Re-posts itself so the click keeps repeating while the view is held down
    class RepeatRunnable implements Runnable {
        @Override
        public void run() {
            // With initialInterval 400 and normalInterval 100, clicks land at 0, 400, 500, 600 ms
            // and so on.
            handler.postDelayed(this, normalInterval);
            clickListener.onClick(downView);
        }
    }
}

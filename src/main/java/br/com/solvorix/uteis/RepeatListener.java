/*
 * Turns a press-and-hold into a series of clicks on the main thread's Handler. onTouch calls the
 * click listener at once on ACTION_DOWN and queues the repete runnable. Repete re-queues itself
 * before each click, so clicks go on until ACTION_UP or ACTION_CANCEL removes it. downView is the
 * state that the touch handler and the runnable share.
 */
package br.com.solvorix.uteis;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that clicks once on press and, while the view is held, clicks again after
 * initialInterval ms and then every normalInterval ms until it is released.
 */
public class RepeatListener implements View.OnTouchListener {

    /**
     * Bound to the main looper, so the repeated clicks reach the listener on the UI thread
     * whatever thread builds this object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval, normalInterval;
    private final View.OnClickListener clickListener;
    private View downView;

    /**
     * It re-queues itself before calling the listener, so the next repeat is already waiting. With
     * 400 and 100 ms, a hold gives clicks at 0, 400 and 500 ms, then every 100 ms.
     */
    private final Runnable repete = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, normalInterval);
            clickListener.onClick(downView);
        }
    };

    public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drops any repeat still queued from an earlier press, so two chains never run at
                // once.
                handler.removeCallbacks(repete);
                handler.postDelayed(repete, initialInterval);
                // Kept for the runnable, which has no view of its own to pass to onClick.
                downView = view;
                view.setPressed(true);
                clickListener.onClick(view);
                // Consuming the down event makes the view go on to receive the matching UP or
                // CANCEL.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the callback is what stops the repetition. CANCEL is handled the same
                // way, so a gesture a parent takes over also ends it.
                handler.removeCallbacks(repete);
                view.setPressed(false);
                downView = null;
                return true;
        }
        // Other actions, such as moves, are left unconsumed.
        return false;
    }
}

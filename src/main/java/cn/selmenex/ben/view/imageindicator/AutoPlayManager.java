package cn.selmenex.ben.view.imageindicator;

import android.os.Handler;
import android.os.Looper;

/**
 * 自动轮播: turns the pages of an ImageIndicatorView on a timer. After the first delay it moves
 * to the next page every interval; going from the last page back to the first ends a round, and
 * it stops after the set number of rounds (a negative number never stops).
 */
public class AutoPlayManager {

    private final ImageIndicatorView indicatorView;
    /**
     * Main looper, because each turn changes the pager's page.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean broadcastEnable = false;
    private int broadcastTimes = -1;
    private long firstDelay = 3000;
    private long interval = 3000;
    private int rounds = 0;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int total = indicatorView.getTotalCount();
            // Ends the chain without reposting. After re-enabling or adding pages, loop() must be
            // called again.
            if (!broadcastEnable || total < 2) {
                return;
            }
            int index = indicatorView.getCurrentIndex() + 1;
            if (index >= total) {
                index = 0;
                rounds++;
            }
            indicatorView.setCurrentItem(index);
            // With 3 pages and 2 rounds it shows 1, 2, 0, 1, 2, 0 and stops on the first page.
            // With 0 rounds it still makes one turn.
            if (broadcastTimes < 0 || rounds < broadcastTimes) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoPlayManager(ImageIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
    }

    public void setBroadcastEnable(boolean enable) {
        this.broadcastEnable = enable;
    }

    /**
     * Number of rounds to play.
     */
    public void setBroadCastTimes(int times) {
        this.broadcastTimes = times;
    }

    /**
     * Delay before the first turn and time between turns, in ms.
     */
    public void setBroadcastTimeIntevel(long firstDelay, long interval) {
        this.firstDelay = firstDelay;
        this.interval = interval;
    }

    /**
     * Starts playing (again, from round 0).
     */
    public void loop() {
        // Drops a pending turn so that repeated loop() calls do not run two chains at once.
        handler.removeCallbacks(next);
        rounds = 0;
        if (broadcastEnable) {
            handler.postDelayed(next, firstDelay);
        }
    }
}

/*
 * Wraps one Timer as a level-0 expandable row of a multi-type adapter and hands the timer back
 * through getTimer.
 */
package com.gartalin.moudle_app.timer;

import com.gartalin.moudle_app.base.db.Timer;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Top-level row for one timer; the timer itself is added as the sub-item shown on expand.
 */
public class TimerLevel0Item extends AbstractExpandableItem<Timer> implements MultiItemEntity {

    /**
     * Held apart from the sub-item list; the constructor does not add it there.
     */
    Timer timer;

    public TimerLevel0Item(Timer timer) {
        this.timer = timer;
    }

    /**
     * Every row of this kind reports type 0 (TimerAdapter.TYPE_LEVEL_0) and level 0.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public Timer getTimer() {
        return timer;
    }
}

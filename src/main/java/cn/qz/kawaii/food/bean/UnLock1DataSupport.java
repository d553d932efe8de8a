package cn.qz.kawaii.food.bean;

import org.litepal.crud.LitePalSupport;

/**
 * An item unlocked in MengActivity1: its name (the item's log) and when it was unlocked.
 */
public class UnLock1DataSupport extends LitePalSupport {
    private long id;
    private String name;
    private long unLockTime;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnLockTime(long unLockTime) {
        this.unLockTime = unLockTime;
    }
}

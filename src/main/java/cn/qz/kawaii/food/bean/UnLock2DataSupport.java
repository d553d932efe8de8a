package cn.qz.kawaii.food.bean;

import org.litepal.crud.LitePalSupport;

/**
 * An item unlocked in MengActivity2: its name (the item's log) and when it was unlocked.
 */
public class UnLock2DataSupport extends LitePalSupport {
    private String name;
    private long unLockTime;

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

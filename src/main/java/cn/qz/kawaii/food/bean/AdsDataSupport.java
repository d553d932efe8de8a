/*
 * Stores one ad showing as a LitePal row, with each private field mapped to a column and filled
 * through the setters before the row is saved. Only the click count, the two click times and the
 * interval text describe clicks. The load, show and close times and the flags are separate single
 * values. A fresh object starts every number at the int or long default of 0 and both strings at
 * null.
 */
package cn.qz.kawaii.food.bean;

import org.litepal.crud.LitePalSupport;

/**
 * One ad showing, saved by GoogleAdListener when the ad opens and again when it closes. Times are
 * System.currentTimeMillis() values, 0 when the event did not happen.
 */
public class AdsDataSupport extends LitePalSupport {
    /**
     * LitePal names each column after its field, so renaming any field here changes the table
     * layout that earlier rows were written with.
     */
    private int mAdtype;//2:插页广告 3:激励视频
    private long mAdLoadTime;
    private int mAdLoadFlag;
    private long mAdShowTime;
    private long mAdClickedTime;//最后点击时间
    private long mAdCloseTime;
    /**
     * Paired with mAdClickedTime, which holds the last click, this gives the first and last click
     * of the same showing.
     */
    private long mAdFirstClickedTime;
    /**
     * Counts clicks for this record only, so each new showing starts again at 0.
     */
    private int mAdClickedNum;//本次展示的点击次数
    private String mAdClickedIntervalStr;//点击间隔(ms),逗号分隔
    private int mAdInvalidFlag;//0:未处理 1:已提示用户
    private String mAdActNameStr;
    private String mAdOPNamelStr;

    public void setmAdtype(int mAdtype) {
        this.mAdtype = mAdtype;
    }

    public void setmAdLoadTime(long mAdLoadTime) {
        this.mAdLoadTime = mAdLoadTime;
    }

    public void setmAdLoadFlag(int mAdLoadFlag) {
        this.mAdLoadFlag = mAdLoadFlag;
    }

    public void setmAdShowTime(long mAdShowTime) {
        this.mAdShowTime = mAdShowTime;
    }

    public void setmAdClickedTime(long mAdClickedTime) {
        this.mAdClickedTime = mAdClickedTime;
    }

    public void setmAdCloseTime(long mAdCloseTime) {
        this.mAdCloseTime = mAdCloseTime;
    }

    public void setmAdFirstClickedTime(long mAdFirstClickedTime) {
        this.mAdFirstClickedTime = mAdFirstClickedTime;
    }

    public void setmAdClickedNum(int mAdClickedNum) {
        this.mAdClickedNum = mAdClickedNum;
    }

    public void setmAdClickedIntervalStr(String mAdClickedIntervalStr) {
        this.mAdClickedIntervalStr = mAdClickedIntervalStr;
    }

    public void setmAdInvalidFlag(int mAdInvalidFlag) {
        this.mAdInvalidFlag = mAdInvalidFlag;
    }

    public void setmAdActNameStr(String mAdActNameStr) {
        this.mAdActNameStr = mAdActNameStr;
    }

    public void setmAdOPNamelStr(String mAdOPNamelStr) {
        this.mAdOPNamelStr = mAdOPNamelStr;
    }
}

/*
 * Mutable scan settings with defaults, where setAutoFocusInterval and setMaxCodeNumber clamp their
 * input to fixed ranges and the other setters store values as given. QBarCodeKit reads isOpenLog
 * and isCloseUploadCrash when it initializes and isCloseUploadCrash again when a crash is
 * reported.
 */
package com.tencent.scanlib.kit;

public class QBarConfig {
    private int autoFocusInterval = 3000;
    /**
     * When true, QBarCodeKit skips installing its crash handler, and a listener installed earlier
     * suppresses reports.
     */
    private boolean isCloseUploadCrash = false;
    private boolean isNeedAutoIntervalFocus = false;
    private boolean isOpenLog = false;
    private int maxCodeNumber = 3;
    private int zoomStep = 1;

    public int getAutoFocusInterval() {
        return this.autoFocusInterval;
    }

    public int getMaxCodeNumber() {
        return this.maxCodeNumber;
    }

    public int getZoomStep() {
        return this.zoomStep;
    }

    public boolean isCloseUploadCrash() {
        return this.isCloseUploadCrash;
    }

    public boolean isNeedAutoIntervalFocus() {
        return this.isNeedAutoIntervalFocus;
    }

    public boolean isOpenLog() {
        return this.isOpenLog;
    }

    // Clamps the interval to the range 1000..6000
    public void setAutoFocusInterval(int interval) {
        // Examples: 500 rises to 1000, 8000 falls to 6000, 2500 is kept.
        int clamped = 1000;
        if (interval >= 1000) {
            clamped = interval;
        }
        if (clamped > 6000) {
            clamped = 6000;
        }
        this.autoFocusInterval = clamped;
    }

    public void setCloseUploadCrash(boolean isCloseUploadCrash) {
        this.isCloseUploadCrash = isCloseUploadCrash;
    }

    /**
     * Clamped to 1..6: 0 becomes 1, 10 becomes 6, 4 is kept.
     */
    public void setMaxCodeNumber(int maxCodeNumber) {
        if (maxCodeNumber < 1) {
            this.maxCodeNumber = 1;
        } else if (maxCodeNumber > 6) {
            this.maxCodeNumber = 6;
        } else {
            this.maxCodeNumber = maxCodeNumber;
        }
    }

    public void setNeedAutoIntervalFocus(boolean isNeedAutoIntervalFocus) {
        this.isNeedAutoIntervalFocus = isNeedAutoIntervalFocus;
    }

    public void setOpenLog(boolean isOpenLog) {
        this.isOpenLog = isOpenLog;
    }

    /**
     * Not range-checked; zero or negative values are stored as given.
     */
    public void setZoomStep(int zoomStep) {
        this.zoomStep = zoomStep;
    }
}

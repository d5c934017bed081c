/*
 * Holds one test entry's Title, Delay, running flag and sort key as plain fields with no logic.
 */
package com.taltator.norravia.core.model;

public class NetTestEntity {
    private String Title;
    /** 延迟 */
    private int Delay;
    /** 是否正在检测 */
    private boolean isChecking;
    /** 用于排序 */
    private int sort;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public int getDelay() {
        return Delay;
    }

    public void setDelay(int Delay) {
        this.Delay = Delay;
    }

    /**
     * The field is named isChecking, but the accessor pair is isChecking and setChecking,
     * following the JavaBean form for booleans.
     */
    public boolean isChecking() {
        return isChecking;
    }

    public void setChecking(boolean checking) {
        isChecking = checking;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}

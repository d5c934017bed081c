/*
 * Holds an on/off flag and three int bounds as primitives, so unset fields read false and 0.
 */
package com.taltator.norravia.core.model;

public class BirthdayLimit {
    private boolean EnableLimit;
    private int Amount;
    /**
     * Nothing here checks that Min is at most Max or relates Amount to either.
     */
    private int Max;
    private int Min;

    public boolean isEnableLimit() {
        return EnableLimit;
    }

    public void setEnableLimit(boolean enableLimit) {
        EnableLimit = enableLimit;
    }

    public int getAmount() {
        return Amount;
    }

    public void setAmount(int amount) {
        Amount = amount;
    }

    public int getMax() {
        return Max;
    }

    public void setMax(int max) {
        Max = max;
    }

    public int getMin() {
        return Min;
    }

    public void setMin(int min) {
        Min = min;
    }
}

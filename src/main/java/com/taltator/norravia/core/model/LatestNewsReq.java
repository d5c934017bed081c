/*
 * Request body with a single int, ReceiveLatestUpdate, which reads 0 when it is never set.
 */
package com.taltator.norravia.core.model;

public class LatestNewsReq {

    private int ReceiveLatestUpdate;

    public int getReceiveLatestUpdate() {
        return ReceiveLatestUpdate;
    }

    public void setReceiveLatestUpdate(int ReceiveLatestUpdate) {
        this.ReceiveLatestUpdate = ReceiveLatestUpdate;
    }
}

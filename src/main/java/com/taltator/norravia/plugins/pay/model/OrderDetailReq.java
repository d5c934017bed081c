package com.taltator.norravia.plugins.pay.model;

/**
 * Asks for the state of one order.
 */
public class OrderDetailReq {

    /**
     * The only field; written by the setter below and never read in this class.
     */
    private String ID;

    public void setID(String ID) {
        this.ID = ID;
    }
}

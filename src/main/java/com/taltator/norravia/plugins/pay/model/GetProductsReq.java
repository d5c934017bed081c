package com.taltator.norravia.plugins.pay.model;

/**
 * Asks for the products sold in one store.
 */
public class GetProductsReq {

    /**
     * The only field; written by the setter below and never read in this class.
     */
    private String StoreName;

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }
}

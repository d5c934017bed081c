package com.norravia.sdkcall.tools.entity;

import java.util.List;

/**
 * Shop agreement response (other/agreement): {"data": ["...", ...]} for the asked agreement key.
 */
public class ShopAgreementEntity {
    /**
     * Null when the reply has no data field.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}

package com.norravia.sdkcall.tools.entity;

import java.util.List;

/**
 * Agreement list response: {"data": ["...", ...]}, one entry per agreement the player must see.
 */
public class AgreementEntity {
    /**
     * Null when the reply has no data field.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}

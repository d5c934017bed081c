package com.taltator.norravia.plugins.pay.model;

/**
 * Reply to an order-meta note; nothing in it is read.
 */
public class SetOrderMetaEntity {
}

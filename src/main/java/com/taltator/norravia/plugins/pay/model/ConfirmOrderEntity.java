package com.taltator.norravia.plugins.pay.model;

/**
 * Reply to an order confirmation; the caller reads only its code.
 */
public class ConfirmOrderEntity {
}

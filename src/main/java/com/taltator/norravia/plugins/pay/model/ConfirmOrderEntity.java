package com.taltator.norravia.plugins.pay.model;

public class ConfirmOrderEntity {
}

package com.taltator.norravia.plugins.pay.googlepay;

public class GooglePayHelp {
}

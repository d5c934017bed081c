package com.taltator.norravia.plugins.pay;

public interface PayServiceApi {
}

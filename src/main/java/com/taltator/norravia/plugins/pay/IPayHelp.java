package com.taltator.norravia.plugins.pay;

public interface IPayHelp {
}

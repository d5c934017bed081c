package com.taltator.norravia.core.plugins.pay;

public abstract class IPayComponent {
}

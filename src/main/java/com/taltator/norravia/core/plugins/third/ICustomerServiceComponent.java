package com.taltator.norravia.core.plugins.third;

public interface ICustomerServiceComponent {
}

package com.taltator.norravia.core.plugins.pay.gmo;

public class PayGmoComponent {
}

package com.taltator.norravia.core.plugins.third;

public class ThirdAuthBean {
}

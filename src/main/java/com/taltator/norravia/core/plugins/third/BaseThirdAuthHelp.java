package com.taltator.norravia.core.plugins.third;

public abstract class BaseThirdAuthHelp {
}

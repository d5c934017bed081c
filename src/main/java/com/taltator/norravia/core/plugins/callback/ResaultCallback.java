package com.taltator.norravia.core.plugins.callback;

public interface ResaultCallback {
}

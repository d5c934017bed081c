package com.taltator.norravia.core.plugins.share;

public abstract class BaseShareContent {
}

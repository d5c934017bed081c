package com.taltator.norravia.core.plugins.share;

public class ShareUrl {
}

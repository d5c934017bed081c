package com.taltator.norravia.core.utils;

public class TipUtil {
}

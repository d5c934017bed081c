package com.taltator.norravia.core.plugins.core;

public class CoreService {
}

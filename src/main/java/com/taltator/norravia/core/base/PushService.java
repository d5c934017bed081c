package com.taltator.norravia.core.base;

public class PushService {
}

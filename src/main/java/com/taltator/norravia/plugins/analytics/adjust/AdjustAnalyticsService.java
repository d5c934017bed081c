package com.taltator.norravia.plugins.analytics.adjust;

public class AdjustAnalyticsService {
}

package com.taltator.norravia.core.plugins.analytics;

public class FirebaseAnalyticsService {
}

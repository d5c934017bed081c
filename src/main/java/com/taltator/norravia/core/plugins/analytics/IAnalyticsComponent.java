package com.taltator.norravia.core.plugins.analytics;

public interface IAnalyticsComponent {
}

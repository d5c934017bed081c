package com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime;

/**
 * The Prime rewards service that PrimeHttpRqe holds; its requests go through SdkClient.
 */
public interface PrimeService {
}

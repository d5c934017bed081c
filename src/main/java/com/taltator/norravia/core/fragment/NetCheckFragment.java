package com.taltator.norravia.core.fragment;

/**
 * The connection check for games in landscape. It runs the same checks, with the same layout and
 * arguments, as NetCheckPortraitFragment, which CoreComponent.showNetworkTest opens in portrait.
 */
public class NetCheckFragment extends NetCheckPortraitFragment {
}

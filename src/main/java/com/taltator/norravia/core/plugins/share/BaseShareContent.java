package com.taltator.norravia.core.plugins.share;

/**
 * What the game shares to a third-party app: an image (ShareImage) or a web page (ShareUrl).
 */
public abstract class BaseShareContent {
}

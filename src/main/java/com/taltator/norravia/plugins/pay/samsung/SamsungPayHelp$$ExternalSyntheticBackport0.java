/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.taltator.norravia.plugins.pay.samsung;

public final class SamsungPayHelp$$ExternalSyntheticBackport0 {}

package com.taltator.norravia.core.plugins.third.email.login;

public class TaltatorAuthHelper {
}

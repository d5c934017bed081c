package com.taltator.norravia.core.plugins.third.email.auth;

public class AuthService {
}

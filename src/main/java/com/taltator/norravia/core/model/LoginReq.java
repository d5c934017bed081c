package com.taltator.norravia.core.model;

public class LoginReq {
}

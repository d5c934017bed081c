package com.taltator.norravia.core.db;

public class ErrorMsgDbHelper {
}

package com.taltator.norravia.plugins.pay.db;

public class OrderDbHelper {
}

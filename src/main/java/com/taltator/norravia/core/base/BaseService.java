package com.taltator.norravia.core.base;

public abstract class BaseService {
}

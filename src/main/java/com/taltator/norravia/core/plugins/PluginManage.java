package com.taltator.norravia.core.plugins;

public class PluginManage {
}

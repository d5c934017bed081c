package com.norravia.sdkcall.notch.utils;

import android.os.Build;

/**
 * Names the phone's system build (the ROM) by its maker, whose notch handling differs.
 */
public class RomUtils {

    public static RomInfo getRomInfo() {
        // Lower-cased, so callers compare maker names without minding case.
        return new RomInfo(Build.MANUFACTURER.toLowerCase());
    }

    public static class RomInfo {
        private final String name;

        RomInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}

package com.taltator.norravia.core.utils;

import android.content.Context;

import java.io.File;

/**
 * The blurred copy of the game screen that the SDK's pages show behind them, cached as a file.
 */
public class GameBlurBgManager {

    private static final String FILE_NAME = "game_blur_bg.png";

    /**
     * Drops the cached picture, so the next page takes a fresh one.
     */
    public static void deleteBitmap(Context context) {
        File file = new File(context.getCacheDir(), FILE_NAME);
        // A missing file is not an error; a failed delete is only logged.
        if (file.exists() && !file.delete()) {
            LogUtil.e("GameBlurBgManager: could not delete " + file);
        }
    }
}

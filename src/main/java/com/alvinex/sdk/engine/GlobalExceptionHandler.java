/*
 * Installed by initSdk as the default handler for uncaught exceptions: it reports the game_fail
 * event and then hands the exception on to the handler that was installed before it.
 */
package com.alvinex.sdk.engine;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alvinex.sdk.constant.PointReportEventConstants;

public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;

    public GlobalExceptionHandler(Context context, Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        GamePointEventReportEngine.getInstance().pointEventReport(PointReportEventConstants.GAME_FAIL);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}

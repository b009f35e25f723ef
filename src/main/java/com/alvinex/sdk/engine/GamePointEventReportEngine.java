/*
 * Lazily created singleton that sends fire-and-forget analytics events. Each call to
 * pointEventReport enqueues one asynchronous request through the shared ApiRetrofit service,
 * carrying the tag, a fixed source of "sdk" and the current time in seconds. Both outcomes are
 * ignored, so callers get no result and never wait.
 */
package com.alvinex.sdk.engine;

import androidx.annotation.NonNull;

import com.alvinex.sdk.request.CommonResponse;
import com.alvinex.sdk.retrofit.ApiRetrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 游戏sdk 统计请求引擎类 (初始化／登录／退出／...)
 */
public class GamePointEventReportEngine {
    private final String TAG = "GamePointEventReportEngine";

    private static GamePointEventReportEngine gamePointEventReportEngine;

    private GamePointEventReportEngine() {
    }

    /**
     * The instance is created once on first use, under a class lock re-checked inside the block.
     */
    public static GamePointEventReportEngine getInstance() {
        if (gamePointEventReportEngine == null) {
            synchronized (GamePointEventReportEngine.class) {
                if (gamePointEventReportEngine == null) {
                    gamePointEventReportEngine = new GamePointEventReportEngine();
                }
            }
        }
        return gamePointEventReportEngine;
    }

    /**
     * 游戏点事件上报流程
     *
     * @param tag : 用于给服务端统计事件的分类。
     */
    public void pointEventReport(@NonNull String tag) {
        // The timestamp is Unix seconds, for example 1700000000123 ms becomes "1700000000".
        // enqueue returns at once and runs the request in the background.
        ApiRetrofit.Companion.instance()
                .getApiService()
                .pointReport(tag,
                        "sdk",
                        String.valueOf(System.currentTimeMillis() / 1000))
                .enqueue(new Callback<CommonResponse<Object>>() {
                    @Override
                    public void onResponse(Call<CommonResponse<Object>> call, Response<CommonResponse<Object>> response) {
                        // 埋点请求返回结果暂时不处理
                    }

                    @Override
                    public void onFailure(Call<CommonResponse<Object>> call, Throwable t) {
                        // 埋点请求返回结果暂时不处理
                    }
                });
    }

}

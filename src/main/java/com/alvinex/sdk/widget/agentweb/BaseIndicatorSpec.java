/*
 * Contract for a page-loading progress indicator: show, update, hide and reset.
 */
package com.alvinex.sdk.widget.agentweb;

/**
 * 进度指示器
 */
public interface BaseIndicatorSpec {

    void show();

    void setProgress(int progress);

    void hide();

    void reset();
}

/*
 * Shows a web page in an AgentWeb view placed in the web_content container. The URL comes from the
 * "value" extra and an optional title from "title". A missing extras bundle or an empty URL closes
 * the activity at once. Key events go to AgentWeb first, and pause and resume are passed on to its
 * web lifecycle.
 */
package com.alvinex.sdk.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvinex.sdk.component.BaseActivity;
import com.alvinex.sdk.vm.BaseViewModel;
import com.alvinex.sdk.widget.agentweb.AgentWeb;

public class CustomWebActivity extends BaseActivity<BaseViewModel> {
    private ImageView cross_back;
    private TextView cross_title_txt;
    /**
     * The web view is added here; it is not declared in the layout.
     */
    private FrameLayout webContent;//网页区域
    private AgentWeb mAgentWeb;


    @Override
    protected String getLayoutName() {
        return "activity_custom_web";
    }

    @Override
    protected void startObserve() {

    }


    @Override
    public void initView() {
        cross_back = findViewByName("cross_back");
        cross_title_txt = findViewByName("cross_title_txt");
        webContent = findViewByName("web_content");
        cross_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        if (getIntent().getExtras() != null) {
            String url = getIntent().getStringExtra("value");
            if (TextUtils.isEmpty(url)) {
                finish();
                return;
            }
            String title = getIntent().getStringExtra("title");
            // With no title, both the back button and the title text are hidden, so the page can
            // only be left with the system back key.
            if (TextUtils.isEmpty(title)) {
                cross_back.setVisibility(View.GONE);
                cross_title_txt.setVisibility(View.GONE);
            } else {
                cross_title_txt.setText(title);
            }
            // Builds the AgentWeb so it fills webContent, with the default loading indicator, and
            // starts loading the URL.
            mAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(webContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .createAgentWeb()
                    .ready()
                    .go(url);
            Log.d("url", "url" + url);

        } else {
            finish();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If AgentWeb consumes the key, the activity stops there. Otherwise the default handling
        // runs, such as finishing on Back.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Web pause runs before the activity's own onPause, and web resume likewise runs before
        // super.onResume.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }
}

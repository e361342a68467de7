package com.privera.assistant.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.privera.assistant.BaseActivity;
import com.privera.assistant.NavBarView;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.protector.R;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.action_back) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);

        int type = getIntent().getIntExtra("type", 0);
        // the page depends on the app variant
        String url = "http://protocol.example/yjqlzs-private.html";
        if (AdLaunchUtil.channelVersion == 2) {
            url = "http://protocol.example/mrqlws-private.html";
        }
        if (AdLaunchUtil.channelVersion == 3) {
            url = "http://protocol.example/wnqlgj-private.html";
        }


        if (type == 1) {
            url = "http://protocol.example/yjqlzj-user-permissions.html";
            if (AdLaunchUtil.channelVersion == 2) {
                url = "http://protocol.example/mrqlws-user-permissions.html";
            }
            if (AdLaunchUtil.channelVersion == 3) {
                url = "http://protocol.example/wnqlgj-user-permissions.html";
            }
        }

        NavBarView navBar = findViewById(R.id.nav_bar);
        navBar.setTitle("隐私协议");
        if (type == 1) {
            navBar.setTitle("服务协议");
        }
        findViewById(R.id.action_back).setOnClickListener(this);

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.loadUrl(url);
    }
}

/*
 * Shows a web page in a WebView under a white title bar set to the user-agreement title, whose
 * left control finishes the screen. The page address comes from the "url" intent extra.
 */
package cn.zallenia.jj.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.zallenia.jj.R;

public class WebviewActivity extends BaseActivity {

    private WebView webView;
    private String pageUrl;

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleLayout.setBackgroundColor(Color.WHITE);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("用户协议");

        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        pageUrl = getIntent().getStringExtra("url");
        webView = (WebView) findViewById(R.id.webview);
        // Nothing is loaded when the extra is missing or empty, leaving the view blank.
        if (!TextUtils.isEmpty(pageUrl)) {
            webView.loadUrl(pageUrl);
        }
    }
}

/*
 * Shows a web page in a WebView under a title bar labelled with the privacy statement string, with
 * a progress bar that fills as the page loads. The page address arrives in the url extra set by
 * start and is loaded once in onCreate. The back key steps back through the page history before it
 * leaves the activity.
 */
package com.galneto.smartcooler;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galneto.smartcooler.cpuguard.ui.CommonProgressbar;
import com.galneto.smartcooler.cpuguard.ui.MainTitle;
import com.galneto.smartcooler.util.FontManager;

public class SCWebActivity extends StatActivity {
    private WebView webView = null;
    private String url = null;
    private MainTitle mainTitle;

    private CommonProgressbar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sc_webview_layout);

        Intent intent = getIntent();
        // There is no default: a missing extra leaves url null, and it is passed to loadUrl as is.
        url = intent.getStringExtra("url");
        initWebView();
    }

    private void initWebView() {
        mainTitle = (MainTitle) findViewById(R.id.sc_webview_main_title);
        mainTitle.setLeftButtonIcon(R.drawable.ic_title_back_new);
        mainTitle.setLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mainTitle.setLeftRippeAndBgColor(getResources().getColor(R.color.setting_page_main_title_ripple_color),
                getResources().getColor(R.color.setting_page_main_title_ripple_bg_color));
        mainTitle.setTitleTextColor(getResources().getColor(R.color.setting_activity_main_title_color));
        mainTitle.setTitleTextFont(FontManager.getInstance(getApplicationContext()).getMediumTypeface());
        mainTitle.setTitleText(R.string.privacy_statement_text);

        progressBar = (CommonProgressbar) findViewById(R.id.message_box_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        // The max of 100 matches the 0 to 100 progress that WebChromeClient reports.
        progressBar.setMax(100);

        webView = (WebView) findViewById(R.id.webview);
        webView.setVerticalScrollbarOverlay(true);

        if (webView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Remove JS interface
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            // Disable password saving
            webView.getSettings().setSavePassword(false);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 禁用密码存储和表单保存
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);

        // LOAD_NO_CACHE makes the WebView fetch pages from the network instead of using cached
        // copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100 and nothing in this activity makes it visible again, so
                // later navigations show no progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl(url);
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, SCWebActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context. Any exception from
        // startActivity is dropped, so a failed start is silent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history; default key handling runs
        // only when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String getPageName() {
        return "SCWebActivity";
    }
}

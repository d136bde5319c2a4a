/*
 * Shows a web page inside the app. The chrome client drives the progress bar and, when no title
 * was passed in, fills the title bar with the page's own title. The back icon goes through
 * onBackPressed, so it also steps back through the page history. onDestroy releases the WebView
 * before the activity goes away.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * Shows the page of the "args_url" extra inside the app, with the "title" extra above it; the back
 * button is shown when "showBack" is set, and goes back in the page history before leaving.
 */
public class CommWebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_web);
        String url = getIntent().getStringExtra("args_url");
        String title = getIntent().getStringExtra("title");
        boolean showBack = getIntent().getBooleanExtra("showBack", false);

        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText(title == null ? "" : title);
        View backIv = findViewById(R.id.back_iv);
        backIv.setVisibility(showBack ? View.VISIBLE : View.GONE);
        // Routed through onBackPressed rather than finish, so the icon steps back through the page
        // history first.
        backIv.setOnClickListener(v -> onBackPressed());

        final ProgressBar webPb = findViewById(R.id.web_pb);
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on for pages that need them; wide viewport together with
        // overview mode scales the page to fit the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webPb.setProgress(newProgress);
                // The bar hides at 100 and shows again as soon as the next load reports less than
                // 100.
                webPb.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The page title is used only when the "title" extra was absent; an empty "" extra
                // still counts as set, so the bar stays blank.
                if (title == null && pageTitle != null) {
                    titleTv.setText(pageTitle);
                }
            }
        });
        // With no URL the WebView stays empty.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity is still alive.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}

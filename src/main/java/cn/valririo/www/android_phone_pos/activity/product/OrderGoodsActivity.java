/*
 * Hosts an ordering web page in a web view and feeds barcode input into it. With intent extra type
 * 1 the page comes straight from the url extra. Otherwise onCreate sends a tagged store sign-in
 * token request, and onHttpRespond, receiving the answer on the event bus, builds a login address
 * and loads it. Scanner events, and scan results from another screen, are passed to the page's
 * JavaScript, and the page can call back through the JSToAndroid bridge. dispatchTouchEvent adds a
 * swipe-right gesture that drags the window's decor view, then either slides it out and finishes
 * or springs it back.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.OrientationHelper;
import cn.valririo.www.android_phone_pos.view.ValririoTitleBar;
import cn.valririo.www.api.VipUserChecker;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.http.ShopRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.view.WebViewUtilKt;

import com.squareup.otto.Subscribe;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

public class OrderGoodsActivity extends BaseActivity {

    WebView orderGoodsWebview;
    RelativeLayout RlLoading;
    ValririoTitleBar bar;
    TextView titleTv;
    private String title;
    private String url;
    /**
     * 0 selects the sign-in flow; 1 loads the url extra directly.
     */
    private int type = 0;
    View decorView;
    /**
     * Touch coordinates kept between calls to dispatchTouchEvent. The start values come from
     * ACTION_DOWN.
     */
    float startX, startY, endX, endY, deltaX, deltaY;
    int screenWidth;

    @JavascriptInterface
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_goods);
        ButterKnife.bind(this);
        // Registration is needed for the @Subscribe methods below to receive input and HTTP
        // events.
        registerBus();

        type = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        if (type == 1) {
            url = getIntent().getStringExtra("url");
        }

        bar.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        decorView = getWindow().getDecorView();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width in pixels at creation time. It is used for the dismiss threshold and as the
        // slide-out end point.
        screenWidth = dm.widthPixels;

        WebViewUtilKt.removeUnsafeInterfaces(orderGoodsWebview);

        WebSettings settings = orderGoodsWebview.getSettings();
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        // Exposes JsScanBridge to page scripts under the name JSToAndroid.
        orderGoodsWebview.addJavascriptInterface(new JsScanBridge(), "JSToAndroid");
        orderGoodsWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLog.printLong("url..." + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Hides the loading overlay each time a page load finishes.
                RlLoading.setVisibility(View.GONE);
            }
        });
        // Mixed content mode is only set on API 21 and later.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (type == 1) {
            orderGoodsWebview.loadUrl(url);
        } else {
            if (VipUserChecker.isValidVip1800() && AppConfig.company.equals("newland")) {
                focusKeyEnabled = true;
            }

            // The tag is built from the activity's tag so that onHttpRespond can recognise this
            // response.
            String tagOauthToken = tag + "oauth-token";
            ShopRequests.requestStoreSso(tagOauthToken);
            addTag(tagOauthToken);
        }

    }

    /** 条码枪在这里事件的处理 */
    @Subscribe
    public void onInputEvent(InputEvent event) {
        // Only scanner events of type 0 reach the page, and only while the activity is active.
        // JSONObject.quote wraps the data in double quotes and escapes it, so input such as 12"3
        // becomes a valid JavaScript string literal. The trailing 1 here differs from the 0 sent
        // for scan results.
        if (isActive && event.getType() == 0) {
            String scannerData = event.getData();
            if (!TextUtils.isEmpty(scannerData)) {
                String jsString = "javascript:PdaScanCodeApp.onBarcodeGeted(" + JSONObject.quote(scannerData) + ",1)";
                orderGoodsWebview.evaluateJavascript(jsString, null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 58 with RESULT_OK carries the code in the qrCode extra. It goes to the same page
        // function, with 0 as the second argument.
        if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            String scannerData = data.getStringExtra("qrCode");
            if (!TextUtils.isEmpty(scannerData)) {
                String jsString = "javascript:PdaScanCodeApp.onBarcodeGeted(" + JSONObject.quote(scannerData) + ",0)";
                orderGoodsWebview.evaluateJavascript(jsString, null);
            }
        }
    }

    /**
     * js与java交互的接口
     */
    class JsScanBridge {
        @JavascriptInterface
        public void startScanCode() {
            // Called from page scripts; it applies the default orientation to currentActivity.
            OrientationHelper.applyDefaultOrientation(currentActivity);
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String json;
        // This local shadows the inherited tag field, so the comparison below uses this.tag
        // explicitly.
        String tag = apiRespondData.getTag();

        if (apiRespondData.isSuccess()) {
            // Successful responses with any other tag are ignored.
            if (tag.equals(this.tag + "oauth-token")) {
                String oauthToken = (String) apiRespondData.getResult();

                String oauthUrl;
                // The address depends on the VIP check. One branch builds it through ShopRequests
                // with a fixed path; the other appends the account, the cashier's job number and
                // the token to a fixed base address.
                if (VipUserChecker.isValidVip1800()) {
                    oauthUrl = ShopRequests.buildOAuthLoginUrl(oauthToken, "/ChainStoreSupplyH5/Order/OrderMode");
                } else {
                    String session = oauthToken;
                    String account = AppGlobals.valririoAccount.getAccount();
                    String loginuid = AppGlobals.cashierData.getLoginCashier().getJobNumber();

                    String url = "https://wxservice.example/app/buyer/";
                    oauthUrl = url + account + "?cashier=" + loginuid + "&token=" + session;
                    AppLog.printLong("trace---->loadUrl := " + oauthUrl);
                }
                AppLog.printLong("trace--->oauthUrl ===== " + oauthUrl);
                this.orderGoodsWebview.loadUrl(oauthUrl);
            }

        } else {
            // A failure without a Volley error shows the server's messages; a failure with a
            // Volley error shows the generic network warning.
            if (apiRespondData.getVolleyError() == null) {
                json = apiRespondData.getAllErrorMessage();
                showToastTextShort(json);
            } else {
                showToastResShort(R.string.net_error_warning);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the page history while there is history and the web view is
            // visible, and consumes the key. Otherwise the base class handles it.
            if (orderGoodsWebview != null && orderGoodsWebview.canGoBack() && orderGoodsWebview.getVisibility() == View.VISIBLE) {
                orderGoodsWebview.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event is still passed to super, so the page keeps receiving touches while the
        // window is dragged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                endX = event.getX();
                endY = event.getY();
                deltaX = endX - startX;
                deltaY = Math.abs(endY - startY);
                // Drags only on rightward moves that are more horizontal than vertical. Down at
                // (100, 200) and a move to (250, 230) give deltaX 150 and deltaY 30, so the decor
                // view shifts to x 150.
                if ((endX - startX > 0) && (deltaY < deltaX)) {
                    decorView.setX(deltaX);
                }
                break;
            case MotionEvent.ACTION_UP:
                endX = event.getX();
                endY = event.getY();
                deltaX = endX - startX;
                deltaY = Math.abs(endY - startY);
                // Releasing past a third of the width dismisses the screen. On a 1080-pixel screen
                // the threshold is 360 by integer division, so a 400-pixel drag slides out and
                // finishes.
                if ((endX - startX > 0) && (deltaY < deltaX) && (deltaX > screenWidth / 3)) {
                    slideOutAndFinish(deltaX);
                    return super.dispatchTouchEvent(event);
                }
                // A shorter rightward drag animates back; any other release snaps the view to x 0.
                if ((endX - startX > 0) && (deltaY < deltaX)) {
                    slideBack(deltaX);
                } else {
                    decorView.setX(0);
                }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 将View X轴滑动回原位置
     *
     * @param startX View当前的X轴位置
     */
    private void slideBack(float startX) {
        // Animates the X property from the current offset to 0 over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(decorView, "X", startX, 0f).setDuration(300);
        animator.start();
    }

    /**
     * 将View X轴滑动直到消失
     *
     * @param startX View当前的X轴位置
     */
    private void slideOutAndFinish(float startX) {
        // Animates from the current offset to screenWidth over 300 ms, moving the decor view on
        // each frame and finishing the activity when the animation ends.
        ValueAnimator va = ValueAnimator.ofFloat(startX, screenWidth);
        va.setDuration(300);
        va.start();
        va.addUpdateListener(animation -> decorView.setX((float) animation.getAnimatedValue()));
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the base class runs its own cleanup.
        if (orderGoodsWebview != null) {
            orderGoodsWebview.destroy();
        }
        super.onDestroy();
    }
}

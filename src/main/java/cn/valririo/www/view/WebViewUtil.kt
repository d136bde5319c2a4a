package cn.valririo.www.view

import com.tencent.smtt.sdk.WebView

/**
 * Removes the JavaScript interfaces old system WebViews add by themselves, through which a page
 * could reach Java objects.
 */
fun removeUnsafeInterfaces(webView: WebView) {
    webView.removeJavascriptInterface("searchBoxJavaBridge_")
    webView.removeJavascriptInterface("accessibility")
    webView.removeJavascriptInterface("accessibilityTraversal")
}

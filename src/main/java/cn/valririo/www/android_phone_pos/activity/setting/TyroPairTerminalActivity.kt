/*
 * Shows one of three web pages in a WebView, picked by an integer intent extra, with a progress
 * bar tracking the load. The WebView settings and chrome client are set before any URL loads. The
 * pairing and logging pages choose their host between the simulator and production base URLs from
 * a flag in AppSettings.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.setting.AppSettings
import kotlinx.android.synthetic.main.activity_tyro_pair_terminal.*

class TyroPairTerminalActivity : BaseSettingActivity() {

    companion object {

    }

    private val productionBaseUrl = "https://iclient.tyro.com"
    private val testBaseUrl = "https://iclient.test.tyro.com"
    private val simulatorBaseUrl = "https://iclientsimulator.test.tyro.com"
    // Page selector. It stays 1 when there is no intent, and a value other than 1, 2 or 3 sets no
    // title and loads nothing.
    private var type = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tyro_pair_terminal)


        val webSettings: WebSettings = webview.getSettings()
        webSettings.setSupportZoom(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setDomStorageEnabled(true)

        webSettings.setJavaScriptEnabled(true)

        webview.setWebChromeClient(object : WebChromeClient() {
            // newProgress runs from 0 to 100. At 100 the bar is hidden, and any lower value shows
            // it again, so a later navigation brings the bar back.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    pb_main.progress = 100
                    pb_main.visibility = View.GONE
                } else {
                    pb_main.progress = newProgress
                    pb_main.visibility = View.VISIBLE
                }
            }
        })

        if (intent != null) {
            type = intent.getIntExtra("args_type", 1)
        }

        // args_type: 1 = terminal pairing, 2 = logging page, 3 = end-of-day report
        if (type == 1) {
            title_tv.setText("Pairing a Tyro terminal with iClient")
            // The flag is the value TyroSettingActivity last saved in its exit(), not any unsaved
            // checkbox state.
            if (AppSettings.isTyroSimulatorConfiguration()) {
                webview.loadUrl(String.format("%1\$s/configuration.html", simulatorBaseUrl))
            } else {
                webview.loadUrl(String.format("%1\$s/configuration.html", productionBaseUrl))
            }
        } else if (type == 2) {
            title_tv.setText("Access to Tyro logging page")
            if (AppSettings.isTyroSimulatorConfiguration()) {
                webview.loadUrl(String.format("%1\$s/logs.html#", simulatorBaseUrl))
            } else {
                webview.loadUrl(String.format("%1\$s/logs.html#", productionBaseUrl))
            }

        } else if (type == 3) {
            title_tv.setText("End of Day Tyro Reporting")
            // This page ignores the simulator flag and always loads the same fixed address.
            webview.loadUrl("https://stores28.retail-cloud.example/iclient.html")
        }
    }
}

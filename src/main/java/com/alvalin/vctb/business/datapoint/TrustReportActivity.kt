/*
 * Opens a project's trust report in a WebView and puts a token and the project uuid from the
 * intent extras into the URL query. onCreate reads both extras before initViews. initViews sets up
 * the WebView and only then loads the report URL.
 */
package com.alvalin.vctb.business.datapoint

import android.annotation.SuppressLint
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alvalin.dnv.vetrust.R
import com.alvalin.tools.base.mvp.MvpActivity
import com.alvalin.vctb.network.api.EnvConfig
import kotlinx.android.synthetic.main.activity_trust_report.*

/**
 *  Trust Report activity.
 */
class TrustReportActivity : MvpActivity() {

    // - 基础变量
    private var projectUuid: String? = null
    // Sent as the token query value; a missing extra becomes an empty value.
    private var token: String? = null

    // - 初始化方法

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trust_report)

        projectUuid = intent.getStringExtra(PROJECT_UUID)
        token = intent.getStringExtra(TOKEN)
        initViews()
    }

    private fun initViews() {
        initWebView()
        loadReport()
    }

    /**
     * 初始化WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw()
        }

        web_view?.settings?.let {
            it.javaScriptEnabled = true
            it.setSupportZoom(true)
            it.useWideViewPort = true
            it.loadWithOverviewMode = true
            // Turns on the page's DOM storage (localStorage and sessionStorage), which the other
            // two WebView screens leave at its default.
            it.domStorageEnabled = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
        }

        web_view?.let {
            it.webChromeClient = WebChromeClient()
            it.requestFocusFromTouch()
            it.webViewClient = TrustReportSslWebViewClient()
        }
    }

    /**
     * 加载Project的Report页面.
     */
    private fun loadReport() {
        val trustRedirectUrl =
            "loginSource=${EnvConfig.appCode}&serviceId=${EnvConfig.appId}&redirect=report"
        // For example, token t and uuid u give
        // {vtrustHost}?token=t&projectUUID=u&loginSource=…&serviceId=…&redirect=report.
        val trustReportUrl =
            "${EnvConfig.vtrustHost}?token=${token ?: ""}&projectUUID=${projectUuid ?: ""}&$trustRedirectUrl"

        web_view?.loadUrl(trustReportUrl)
    }

    // - 复写方法
    override fun initPresenter() {
    }

    // - 业务回调
    class TrustReportSslWebViewClient: WebViewClient() {
        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // Cancels on any certificate error, so the report URL carrying the token is not loaded
            // after a failed certificate check.
            handler.cancel()
        }
    }

    // - 常量
    companion object {
        /**
         * Intent extra keys that callers must use to pass the uuid and the token.
         */
        private const val PROJECT_UUID = "project_uuid"
        private const val TOKEN = "token"
    }
}

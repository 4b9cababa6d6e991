/*
 * Opens a project's DataPoint web page. onCreate sets the layout, stores the "project_uuid" extra,
 * then sets up the title bar and WebView and loads the page. The uuid is read before
 * loadProjectPage builds the URL. The clients and settings are set before loadUrl, so they apply
 * to the first load.
 */
package com.alvalin.vctb.business.datapoint

import android.annotation.SuppressLint
import android.os.Bundle
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alvalin.dnv.vetrust.R
import com.alvalin.tools.base.mvp.MvpActivity
import com.alvalin.vctb.network.api.EnvConfig
import kotlinx.android.synthetic.main.activity_data_detail.*

/**
 * Data Detail activity.
 *
 * 项目DataPoint详情页面
 * 打开url:"{host}/project?uuid=0x"
 *
 */
class DataDetailActivity : MvpActivity() {

    // - 基础变量

    private var projectUuid: String? = null

    // - 初始化方法

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_detail)

        readIntentExtras()
        initViews()
    }

    /**
     * 输入项目projectUuid参数.
     */
    private fun readIntentExtras() {
        projectUuid = intent.getStringExtra("project_uuid")
    }

    // - 界面初始化方法
    private fun initViews() {
        initAppBar()
        initWebView()
        loadProjectPage()
    }

    /**
     * 初始化标题栏.
     */
    private fun initAppBar() {
        // Sets an empty title; nothing happens if app_bar is null.
        app_bar?.setTitle(this, "")
    }


    /**
     * 初始化WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        web_view?.let {
            it.webChromeClient = WebChromeClient()
            it.requestFocusFromTouch()
            it.webViewClient = DataDetailSslWebViewClient()
        }
        web_view?.settings?.let {
            it.javaScriptEnabled = true
            it.setSupportZoom(true)
            it.useWideViewPort = true
            it.loadWithOverviewMode = true
        }
    }

    /**
     * 加载Project的DataPoint页面.
     */
    private fun loadProjectPage() {
        // A null uuid leaves the query value empty, as in {host}/project?uuid= , while uuid abc
        // gives {host}/project?uuid=abc.
        val projectDataPointUrl = "${EnvConfig.vtrustWebHost}/project?uuid=${projectUuid ?: ""}"
        web_view?.loadUrl(projectDataPointUrl)
    }

    // - 复写方法
    override fun initPresenter() {
    }
    // Handles only certificate errors and leaves the other WebView callbacks at their defaults.
    class DataDetailSslWebViewClient: WebViewClient() {
        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // Cancels the load on any certificate error instead of proceeding past it.
            handler.cancel()
        }
    }

    companion object {

    }
}

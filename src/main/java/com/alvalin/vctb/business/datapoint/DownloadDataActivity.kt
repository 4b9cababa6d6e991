/*
 * Shows a project's preview page in a WebView and lets the user save what the WebView shows as an
 * image. onCreate sets the layout and stores the "project_uuid" extra. It then builds the title
 * bar and WebView and wires the button that opens DataDetailActivity for the same uuid. Only after
 * that does it load the preview, so the settings and clients govern the first load. The title
 * bar's right icon captures web_view to a file, asks the media scanner to index it and reports
 * success or failure in a toast.
 */
package com.alvalin.vctb.business.datapoint

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alvalin.dnv.vetrust.R
import com.alvalin.tools.base.utils.ToastUtils
import com.alvalin.tools.base.mvp.MvpActivity
import com.alvalin.vctb.network.api.EnvConfig
import com.alvalin.vctb.utils.bitmap.ViewCapture
import com.alvalin.vctb.view.bar.AlvaLinBarLayout
import kotlinx.android.synthetic.main.activity_data_download.*
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Download data activity.
 *
 * 项目DataPoint确认评估数据页面
 * , 打开url:"{host}/preview?uuid=0x"
 *
 */
class DownloadDataActivity : MvpActivity() {

    // - 基础变量
    private var projectUuid: String? = null

    // - 初始化方法
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_download)
        projectUuid = intent.getStringExtra("project_uuid")
        initViews()
        initLandPageButton()
        loadPreview()
    }

    // - 界面初始化方法
    private fun initViews() {
        initAppBar()
        initWebView()
    }

    /**
     * 初始化落地页按钮.
     */
    private fun initLandPageButton() {
        // Passes the uuid on, or an empty string when none was given, so the detail page builds
        // its URL the same way.
        btn_land_page?.setOnClickListener {
            startActivity(Intent(this, DataDetailActivity::class.java).apply {
                putExtra("project_uuid", projectUuid ?: "")
            })
        }
    }

    /**
     * 初始化标题栏.
     */
    private fun initAppBar() {
        app_bar?.let {
            it.setTitle(this, "")
            it.setRightButtonVisible(this, true)
            it.setBtnOnClickListener(object : AlvaLinBarLayout.RightIconClickListener {
                override fun onRightIconClick() {
                    try {
                        //save bitmap to file
                        val file = ViewCapture.captureToFile(web_view)!!
                        TimeUnit.MILLISECONDS.sleep(100)
                        // The path is rebuilt as the public Pictures directory plus the captured
                        // file's name, rather than being taken from the file itself.
                        val fileDir = Environment.getExternalStorageDirectory().toString() +
                                File.separator + Environment.DIRECTORY_PICTURES +
                                File.separator + file.name
                        // Asks the media scanner to index that path so the image shows up in apps
                        // that list media files.
                        sendBroadcast(
                            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://$fileDir"))
                        )
                        ToastUtils.show(
                            this@DownloadDataActivity,
                            getString(R.string.data_point_save_success)
                        )
                    } catch (err: Exception) {
                        // A capture that wrote no file, or any exception from capture, pause or
                        // broadcast, shows the fail message instead of crashing.
                        ToastUtils.show(
                            this@DownloadDataActivity,
                            getString(R.string.data_point_save_fail)
                        )
                    }
                }
            })
        }
    }

    /**
     * 初始化WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the WebView draw the whole document rather than only its visible area, which a
            // capture of the full page needs; the API exists from Lollipop on.
            WebView.enableSlowWholeDocumentDraw()
        }

        web_view?.settings?.let {
            it.javaScriptEnabled = true
            it.setSupportZoom(true)
            it.useWideViewPort = true
            it.loadWithOverviewMode = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // An HTTPS page may not load HTTP sub-resources.
                it.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }

        }
        web_view?.let {
            it.webChromeClient = WebChromeClient()
            it.requestFocusFromTouch()
            it.webViewClient = DownloadDataSslWebViewClient()
        }
    }

    /**
     * 加载Project的Preview页面.
     */
    private fun loadPreviewPage() {
        // For example, uuid abc gives {host}/preview?uuid=abc, and a null uuid gives
        // {host}/preview?uuid= .
        val projectDataPointUrl = "${EnvConfig.vtrustWebHost}/preview?uuid=${projectUuid ?: ""}"
        web_view?.loadUrl(projectDataPointUrl)
    }

    // - 复写方法
    override fun initPresenter() {
    }

    class DownloadDataSslWebViewClient: WebViewClient() {
        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // Certificate errors cancel the load rather than proceed.
            handler.cancel()
        }
    }


    // - 加载逻辑
    private fun loadPreview() {
        loadPreviewPage()
    }

    companion object
}

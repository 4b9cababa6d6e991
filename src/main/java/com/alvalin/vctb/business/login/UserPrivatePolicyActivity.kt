/*
 * Loads the URL from EnvConfig.getTosUrl() into a WebView, inside a screen that closes when the
 * user swipes fully from the left edge. onCreate sets the layout first, then configures the
 * WebView, then wraps the container in a SwipePanel. View lookups go through findCachedView, which
 * remembers each view it finds by id. The WebView client cancels any page load that hits an SSL
 * certificate error.
 */
package com.alvalin.vctb.business.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.alvalin.dnv.vetrust.R
import com.alvalin.vctb.network.api.EnvConfig
import com.alvalin.vctb.utils.DensityUtils
import com.alvalin.vctb.view.swipe.SwipePanel

class UserPrivatePolicyActivity : AppCompatActivity() {

    /**
     * Holds views already found by findCachedView, keyed by their resource id.
     */
    private val viewCache = HashMap<Int, View?>()

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, UserPrivatePolicyActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setupWebView and the findViewById call below, since both look up views
        // in this layout.
        setContentView(R.layout.activity_user_private_policy)
        setupWebView()
        val swipePanel = SwipePanel(this)
        // The left-edge swipe zone is 100 dp, converted to pixels for this screen's density.
        swipePanel.setLeftEdgeSize(DensityUtils.dp2px(this, 100f))
        swipePanel.setLeftDrawable(R.drawable.icon_base_back)
        swipePanel.wrapView(findViewById(R.id.rl_private_container))
        swipePanel.setOnFullSwipeListener(object : SwipePanel.OnFullSwipeListener {
            override fun onFullSwipe(direction: Int) {
                finish()
                swipePanel.close(true)
            }
        })
    }

    /**
     * Initialize the WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // The cast throws if the id is not in the layout (null) or is not a WebView.
        val wvPrivatePolicy = findCachedView(R.id.wv_private_policy) as WebView
        val settings: WebSettings = wvPrivatePolicy.settings
        settings.javaScriptEnabled = true
        // Support zooming
        settings.setSupportZoom(true)
        // Use a wide viewport
        settings.useWideViewPort = true
        // Let the scale of the page fit the size of the screen
        settings.loadWithOverviewMode = true
        wvPrivatePolicy.webChromeClient = WebChromeClient()
        wvPrivatePolicy.webViewClient = PolicyWebViewClient()
        wvPrivatePolicy.loadUrl(EnvConfig.getTosUrl())
    }

    fun findCachedView(id: Int): View? {
        // getOrElse treats a stored null as absent, so an id that is not in the layout is searched
        // again on each call.
        val view = viewCache.getOrElse(id) {
            findViewById<View?>(id).also { viewCache[id] = it }
        }
        return view
    }

    class PolicyWebViewClient : WebViewClient() {
        /**
         * Cancelling stops the load of that page instead of going on past the certificate error.
         */
        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // Do not load pages whose certificate cannot be verified
            handler.cancel()
        }
    }
}

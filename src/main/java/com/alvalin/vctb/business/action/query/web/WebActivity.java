/*
 * Shows a web page in a WebView whose first request carries signed headers. start() adds the
 * stored user token to the URL as a query parameter and puts the URL and an optional sku access
 * token into the intent. onCreate reads these back from saved state or the intent, configures the
 * WebView, then loads the page with the headers from buildHeaders(). Both the toolbar back button
 * and the hardware back key walk the WebView history before closing the activity. Downloads go to
 * FileDownloader, and onDestroy tears the WebView down.
 */
package com.alvalin.vctb.business.action.query.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.utils.DeviceUtils;
import com.alvalin.vctb.utils.FileDownloader;
import com.alvalin.vctb.utils.RequestSigner;
import com.alvalin.vctb.utils.device.AppPrefs;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WebActivity extends NfcNotHandledActivity {
    /**
     * Created from the layout in initViews and set to null by releaseWebView, so code that runs
     * after onDestroy cannot rely on it.
     */
    private WebView webView;

    /**
     * Holds the full URL, token parameter included, and survives recreation through
     * onSaveInstanceState.
     */
    private String url;

    /**
     * Optional. When present it is sent as the skutoken header and kept across recreation.
     */
    private String skuAccessToken;
    /**
     * Behaves the same as onKeyDown: it goes back in the page history if it can, otherwise it
     * closes the activity.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    };

    /**
     * Does nothing for a null or empty url. Otherwise the existing query is kept and the token is
     * appended, so page?a=1 becomes page?a=1&token=<user token>.
     */
    public static void start(Context context, String url, String skuAccessToken) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(context, WebActivity.class);
        String token = AppPrefs.getUserToken();
        Uri uri = Uri.parse(url);
        url = uri.buildUpon().appendQueryParameter("token", token).build().toString();
        intent.putExtra("url", url);
        // The extra is left out when the value is empty, so readArguments then reads null.
        if (!TextUtils.isEmpty(skuAccessToken)) {
            intent.putExtra("skuAccessToken", skuAccessToken);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Must run before initViews, which loads url and reads skuAccessToken when it builds the
        // headers.
        readArguments(savedInstanceState);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the intent extras, so readArguments reads either source the same
        // way.
        outState.putString("url", url);
        if (!TextUtils.isEmpty(skuAccessToken)) {
            outState.putString("skuAccessToken", skuAccessToken);
        }
        super.onSaveInstanceState(outState);
    }

    private void readArguments(Bundle savedInstanceState) {
        // After recreation the saved state takes priority over the intent that first started the
        // activity.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            skuAccessToken = savedInstanceState.getString("skuAccessToken");
        } else {
            Intent intent = getIntent();
            url = intent.getStringExtra("url");
            skuAccessToken = intent.getStringExtra("skuAccessToken");
        }
    }

    @Override
    public void initPresenter() {

    }

    private void initViews() {

        final ProgressBar progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
        configureWebSettings();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden when progress reaches 100, and nothing in this class makes it
                // visible again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // Forwards the callback to onDownloadStart, which only uses the URL.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (!request.getUrl().toString().equals(url)) {
                    return;
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });

        findViewById(R.id.left_btn).setOnClickListener(backClickListener);

        // WebView attaches these headers to this one request only, so links followed inside the
        // page are loaded without them.
        webView.loadUrl(url, buildHeaders());

    }

    /**
     * Only the URL reaches FileDownloader; the user agent, content disposition, MIME type and
     * length are ignored.
     */
    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        FileDownloader.download(this, url);
    }

    private void configureWebSettings() {
        WebSettings ws = webView.getSettings();
        // Replaces the default user agent entirely and appends the SDK level; on API 30 it ends
        // with "(Android; 30)".
        ws.setUserAgentString("AlvaLinPro/1.1.0 (Android; " + Build.VERSION.SDK_INT + ")");
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        // Plain file access is on, but pages loaded from file URLs may not read other file URLs or
        // any other origin.
        ws.setAllowFileAccess(true);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
        ws.setDefaultTextEncodingName("UTF-8");
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setBlockNetworkImage(false);
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    // Request headers: language, timestamp and a signature over device id and timestamp
    private Map<String, String> buildHeaders() {
        // Builds the lang, timestamp, signature and optional skutoken headers. The timestamp is in
        // whole seconds, so 12345678 ms becomes 12345.
        Map<String, String> map = new HashMap<>();
        final String language = getLanguageCode();
        map.put("lang", language);
        final long timestamp = System.currentTimeMillis() / 1000;
        final StringBuilder headerBuilder = new StringBuilder();
        final String did = DeviceUtils.getDeviceId(this);
        // The signed text is "deviceid=<id>&timestamp=<seconds>". Any change to field order, names
        // or separators changes the signature.
        headerBuilder.append("deviceid")
                .append("=")
                .append(did)
                .append("&")
                .append("timestamp")
                .append("=")
                .append(timestamp);
        // If signing throws, the stack trace is printed and the map keeps the timestamp, which was
        // put first, but has no signature. The lang and skutoken headers are still sent.
        try {
            map.put("timestamp", String.valueOf(timestamp));
            map.put("signature", RequestSigner.sign(headerBuilder.toString(), "YOUR_SIGNATURE_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(skuAccessToken)) {
            map.put("skutoken", skuAccessToken);
        }
        return map;
    }

    /**
     * Any language code containing "zh" maps to "zh_Hans", and every other locale maps to "en".
     */
    private String getLanguageCode() {
        final Locale locale = getContext().getResources().getConfiguration().locale;
        final String languageCode = locale.getLanguage();
        if (languageCode.contains("zh")) {
            return "zh_Hans";
        }
        return Locale.ENGLISH.getLanguage();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that its custom fonts apply to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and only while the page has history; every other key
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Loads an empty page and clears the history, then detaches the WebView from its parent before
     * destroying it and dropping the reference.
     */
    private void releaseWebView() {
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. The null check in releaseWebView makes a repeated call
        // harmless.
        releaseWebView();
    }

}

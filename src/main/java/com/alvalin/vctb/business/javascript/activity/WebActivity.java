/*
 * Shows a data point's form in a WebView and submits what the page hands back. onCreate reads the
 * DataPoint extra, enables JavaScript and exposes a FormBridge as "app" before loading the local
 * page. The page's script can then ask for the template and the language, and call submit. submit
 * moves to the main thread, where submitDraft sends the draft; on success it stores the point with
 * its new data and time through DataPointDao and closes the screen.
 */
package com.alvalin.vctb.business.javascript.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.db.dao.DataPointDao;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.network.model.datapoint.DraftRequest;
import com.alvalin.vctb.network.model.datapoint.RequestNoResponse;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;

/**
 * The form of one data point: the page assets/datapoint_form.html draws it from the template and
 * texts it reads through the "app" bridge, and hands the filled-in data back to submit. A submit
 * that the server takes is kept locally and closes the screen.
 */
public class WebActivity extends NfcNotHandledActivity {
    private static final String FORM_URL = "file:///android_asset/datapoint_form.html";

    /**
     * Set in onCreate before the page loads. Read by the bridge methods on the WebView's thread
     * and by submitDraft on the main thread.
     */
    private DataPoint dataPoint;

    public static void open(Context context, DataPoint dataPoint) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra("dataPoint", dataPoint);
        context.startActivity(starter);
    }

    @Override
    public void initPresenter() {
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datapoint_form);
        dataPoint = (DataPoint) getIntent().getSerializableExtra("dataPoint");
        AlvaLinBarLayout appBar = findViewById(R.id.app_bar);
        appBar.setTitle(this, dataPoint.getDataPointName());
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before loadUrl so the page's scripts can reach it as soon as they
        // first run.
        webView.addJavascriptInterface(new FormBridge(), "app");
        webView.loadUrl(FORM_URL);
    }

    /** What the form page calls; it runs on the WebView's bridge thread. */
    public class FormBridge {
        @JavascriptInterface
        public String getTemplate() {
            return dataPoint.getTemplate();
        }

        @JavascriptInterface
        public String getLanguage() {
            return dataPoint.getLanguage();
        }

        @JavascriptInterface
        public void submit(String templateData) {
            // Bridge calls arrive off the main thread, so the loading dialog, the request and
            // finish are moved to the UI thread here.
            runOnUiThread(() -> submitDraft(templateData));
        }
    }

    private void submitDraft(String templateData) {
        showLoading(getString(R.string.datapoint_submitting));
        HttpCallback<HttpResult<RequestNoResponse>> callback = new HttpCallback<HttpResult<RequestNoResponse>>() {
            @Override
            public void onSuccess(HttpResult<RequestNoResponse> result) {
                dismissLoading();
                // The point is changed and saved only after the server accepts the draft. A failed
                // submit changes nothing locally, and the page stays open to send again.
                dataPoint.setTemplateData(templateData);
                dataPoint.setTime(System.currentTimeMillis());
                DataPointDao.newInstance(WebActivity.this).save(dataPoint);
                ToastUtils.show(WebActivity.this, R.string.datapoint_submit_success);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissLoading();
                showRequestError(e);
            }
        };
        OperatorApi.submitDraft(new DraftRequest(dataPoint, templateData), callback, this);
    }
}

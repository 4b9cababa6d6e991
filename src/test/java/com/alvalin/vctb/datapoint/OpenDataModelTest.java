package com.alvalin.vctb.datapoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.datapoint.SelectDataPointActivity;
import com.alvalin.vctb.business.datapoint.submitrecord.SubmitRecordActivity;
import com.alvalin.vctb.business.javascript.activity.WebActivity;
import com.alvalin.vctb.db.dao.DataPointDao;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import standin.backend.StandInBackend;

/** A tapped data model opens its form (operate permission) or its submitted records. */
@RunWith(RobolectricTestRunner.class)
public class OpenDataModelTest {
    private StandInBackend backend;

    @Before
    public void setUp() throws IOException {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        // Flow.home turns "feature.enabled" on, so it is turned off again here to keep later tests
        // from inheriting it.
        TestApp.setting("feature.enabled", "false");
    }

    /**
     * The operator fills in the form: the page gets the template and the supported languages'
     * texts (under the masked uuid), the submit is kept locally, and a user without operate
     * permission then finds it among the model's records.
     */
    @Test
    public void formSubmitShowsInRecords() {
        SelectDataPointActivity models = Flow.models(Flow.home(backend, "operator", "operator123"), "North Works", "Cold Chain Milk");
        Flow.tap(models, R.id.project_recycler_view, "Milk intake");
        WebActivity form = Flow.next(models);

        assertEquals("Milk intake", TestApp.text(form, R.id.app_title_text));
        WebView web = form.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/datapoint_form.html", shadowOf(web).getLastLoadedUrl());
        // The form page reaches the app through the interface registered as "app". Calling it
        // directly stands for what the page's script would do.
        WebActivity.FormBridge page = (WebActivity.FormBridge) shadowOf(web).getJavascriptInterface("app");
        JsonObject template = new JsonParser().parse(page.getTemplate()).getAsJsonObject();
        assertEquals("dm-101-intake", template.get("uuid").getAsString());
        assertEquals(2, template.getAsJsonArray("fields").size());
        JsonObject language = new JsonParser().parse(page.getLanguage()).getAsJsonObject();
        // The language payload carries its own uuid, which differs from the template's, and has
        // one entry for each supported language.
        assertEquals("dm-101-i8take", language.get("uuid").getAsString());
        assertEquals(Set.of("en", "zh"), language.getAsJsonObject("language").keySet());

        page.submit("{\"temperature\":\"4\",\"volume\":\"1200\"}");
        // The form closes itself once the submit is done, so waiting on isFinishing orders the
        // checks that follow.
        TestBackend.await(form::isFinishing);
        assertEquals(form.getString(R.string.datapoint_submit_success), ShadowToast.getTextOfLatestToast());
        // Exactly one locally stored group is expected for data point "dcp-101-a", the one this
        // submit created.
        assertEquals(1, DataPointDao.newInstance(form).readGroupByTime("dcp-101-a").size());

        // The second login uses the same backend. The viewer lacks operate permission, so the same
        // tap opens records instead of the form.
        models = Flow.models(Flow.home(backend, "viewer", "viewer123"), "North Works", "Cold Chain Milk");
        Flow.tap(models, R.id.project_recycler_view, "Milk intake");
        SubmitRecordActivity records = Flow.next(models);
        assertEquals("Milk intake", TestApp.text(records, R.id.app_title_text));
        // The records arrive asynchronously, so the test waits for a row before counting them.
        TestBackend.await(() -> !Flow.rows(records, R.id.record_recycler_view).isEmpty());
        List<String> rows = Flow.rows(records, R.id.record_recycler_view);
        assertEquals(1, rows.size());
        // The leading ".*" allows any text before the submitter's name. The row must end with the
        // name followed by the raw submitted JSON.
        assertTrue(rows.get(0).matches(".*Ada Operator \\{\"temperature\":\"4\",\"volume\":\"1200\"}"));
    }

    /** A model whose detail the backend cannot give shows the error and opens nothing. */
    @Test
    public void unresolvedModelShowsError() {
        SelectDataPointActivity models = Flow.models(Flow.home(backend, "operator", "operator123"), "North Works", "Cold Chain Milk");
        Flow.tap(models, R.id.project_recycler_view, "Truck log");

        // The failure toast is read only after the loading dialog has closed, that is, after the
        // backend has answered.
        TestBackend.await(() -> !Flow.loading());
        assertEquals(models.getString(R.string.operation_failed), ShadowToast.getTextOfLatestToast());
        // Nothing is started and the models screen stays open.
        assertNull(TestApp.started(models));
        assertFalse(models.isFinishing());
    }
}

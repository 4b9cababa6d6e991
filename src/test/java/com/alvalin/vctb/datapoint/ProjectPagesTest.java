/*
 * Drives the Cold Chain Milk model list of the North Works project against a backend started for
 * each test, and checks the preview and trust-report screens that the list's app bar opens. Each
 * test reaches the list through Flow.home and Flow.models, logged in as operator. preview() then
 * sizes the preview's WebView so that its save has something to draw. The save test creates the
 * Pictures folder itself and the failure test does not, so their different outcomes turn on that
 * folder. tearDown stops the backend and sets feature.enabled back to false, so the next test
 * starts from the same setting.
 */
package com.alvalin.vctb.datapoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.network.client.HttpClientManager;
import com.alvalin.vctb.business.datapoint.DataDetailActivity;
import com.alvalin.vctb.business.datapoint.DownloadDataActivity;
import com.alvalin.vctb.business.datapoint.SelectDataPointActivity;
import com.alvalin.vctb.business.datapoint.TrustReportActivity;
import com.alvalin.vctb.network.api.EnvConfig;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import standin.backend.StandInBackend;

/** The data model list's app bar opens the project's preview and its trust report. */
@RunWith(RobolectricTestRunner.class)
public class ProjectPagesTest {
    /**
     * UUID expected in every URL these screens load, compared against the uuid and projectUUID
     * parameters.
     */
    private static final String UUID = "9f3c1a52-7d41-4c0e-b6a8-2e51c3d40101";

    private StandInBackend backend;

    @Before
    public void setUp() throws IOException {
        // Started before each test and stopped after it in tearDown.
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        TestApp.setting("feature.enabled", "false");
    }

    /** The preview's save writes a JPEG under Pictures and says so; its button opens the project page. */
    @Test
    public void previewSavesAndOpensProjectPage() throws IOException {
        DownloadDataActivity preview = preview();
        WebView web = preview.findViewById(R.id.web_view);
        // The preview loads the web host's /preview page for this project's UUID.
        assertEquals(EnvConfig.getVtrustWebHost() + "/preview?uuid=" + UUID, shadowOf(web).getLastLoadedUrl());
        // Mixed content stays blocked: the page may not pull in insecure resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // mkdirs returns true only when it creates the folder, so this also asserts that Pictures
        // did not exist yet; the saved file must land here.
        assertTrue(pictures.mkdirs());

        TestApp.click(preview, R.id.right_btn);
        assertEquals(preview.getString(R.string.data_point_save_success), ShadowToast.getTextOfLatestToast());
        File[] saved = pictures.listFiles();
        // Exactly one file, named health_code_preview_ then digits then .jpeg, such as
        // health_code_preview_42.jpeg.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("health_code_preview_\\d+\\.jpeg"));
        // decodeFile returns null for bytes that are not an image, so this checks that the file
        // holds a readable picture.
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));

        TestApp.click(preview, R.id.btn_land_page);
        // The land-page button starts the project detail screen, which loads /project for the same
        // UUID.
        DataDetailActivity project = TestApp.next(preview);
        assertEquals(EnvConfig.getVtrustWebHost() + "/project?uuid=" + UUID,
                shadowOf((WebView) project.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** Where the picture cannot be written, the save says it failed. */
    @Test
    public void saveWithoutPicturesFolderFails() {
        DownloadDataActivity preview = preview();

        TestApp.click(preview, R.id.right_btn);
        // Without the Pictures folder, the save shows the failure toast instead of the success
        // one.
        assertEquals(preview.getString(R.string.data_point_save_fail), ShadowToast.getTextOfLatestToast());
    }

    /** The second button opens the trust report, signed in with the token the status chain got. */
    @Test
    public void trustReportCarriesTheChainToken() throws IOException {
        // Same path to the model list as preview(), but the second app-bar button is tapped.
        SelectDataPointActivity models = Flow.models(Flow.home(backend, "operator", "operator123"), "North Works", "Cold Chain Milk");
        TestApp.click(models, R.id.right_btn_2);
        TrustReportActivity report = TestApp.next(models);

        WebView web = report.findViewById(R.id.web_view);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        String url = shadowOf(web).getLastLoadedUrl();
        // \Q and \E quote the host and parameters literally; only the token between them is a
        // pattern, 36 hex digits and dashes, the length of a UUID in its 8-4-4-4-12 form.
        assertTrue(url, url.matches("\\Q" + EnvConfig.getVtrustHost() + "?token=\\E[0-9a-f-]{36}\\Q&projectUUID=" + UUID
                + "&loginSource=" + EnvConfig.getAppCode() + "&serviceId=" + EnvConfig.getAppId() + "&redirect=report\\E"));
        // Fetches the report URL outside the WebView and checks that the page served for that
        // token names the model.
        assertTrue(fetch(url).contains("Cold Chain Milk"));
    }

    /** The preview of Cold Chain Milk, its WebView given the size the device's screen would give it. */
    private DownloadDataActivity preview() {
        SelectDataPointActivity models = Flow.models(Flow.home(backend, "operator", "operator123"), "North Works", "Cold Chain Milk");
        TestApp.click(models, R.id.right_btn);
        DownloadDataActivity preview = TestApp.next(models);
        WebView web = preview.findViewById(R.id.web_view);
        // Gives the WebView a minimum of 320 by 480, as a screen would, so the save has a picture
        // of that size to draw.
        web.setMinimumWidth(320);
        web.setMinimumHeight(480);
        return preview;
    }

    /** The page as the WebView would load it. */
    private static String fetch(String url) throws IOException {
        // Uses the app's own OkHttp client; try-with-resources closes the response once its body
        // has been read.
        try (Response response = HttpClientManager.getInstance().getOkHttpClient()
                .newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }
}

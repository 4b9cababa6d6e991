package com.alvalin.vctb.datapoint;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.business.datapoint.SelectDataPointActivity;
import com.alvalin.vctb.business.datapoint.SelectProjectActivity;
import com.alvalin.vctb.business.login.LoginT4Activity;
import com.alvalin.vctb.network.api.EnvConfig;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.utils.device.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import standin.backend.StandInBackend;

/**
 * A business unit of the T4 home screen opens its projects; a project opens its data models,
 * each with the status vtrust gives its data point.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectListsTest {
    private StandInBackend backend;

    @Before
    public void setUp() throws IOException {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        TestApp.setting("feature.enabled", "false");
    }

    /** The business unit's projects are listed; a stopped one only says so when tapped. */
    @Test
    public void businessUnitListsItsProjects() {
        SelectProjectActivity projects = Flow.projects(Flow.home(backend, "operator", "operator123"), "North Works");

        assertEquals("North Works", TestApp.text(projects, R.id.business_select_spinner));
        assertEquals(asList("Cold Chain Milk", "Old Orchard", "Spring Water"), Flow.rows(projects, R.id.project_recycler_view));
        Flow.tap(projects, R.id.project_recycler_view, "Old Orchard");
        assertEquals(projects.getString(R.string.project_stop_hint), ShadowToast.getTextOfLatestToast());
        assertNull(TestApp.started(projects));
    }

    /** Pulling the list down asks again; a login the backend no longer knows goes back to login. */
    @Test
    public void pullToRefreshWithExpiredLoginGoesToLogin() throws Exception {
        SelectProjectActivity projects = Flow.projects(Flow.home(backend, "operator", "operator123"), "South Works");
        assertEquals(asList("Harbour Fish"), Flow.rows(projects, R.id.project_recycler_view));
        backend.stop();
        backend = TestBackend.start(); // a restarted backend knows no login

        pull(projects.findViewById(R.id.refresh_layout));
        TestBackend.await(() -> !AppPrefs.hasUserToken());
        Intent login = TestApp.started(projects);
        assertEquals(LoginT4Activity.class.getName(), login.getComponent().getClassName());
        assertFalse(((SwipeRefreshLayout) projects.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    /** Every data model of the project's data points, with a green or red dot. */
    @Test
    public void projectListsDataModelsWithStatus() {
        SelectDataPointActivity models = Flow.models(Flow.home(backend, "operator", "operator123"), "North Works", "Cold Chain Milk");

        assertEquals("Cold Chain Milk", TestApp.text(models, R.id.business_select_spinner));
        assertEquals(asList("Milk intake", "Farm audit", "Truck log"), Flow.rows(models, R.id.project_recycler_view));
        assertEquals(asList(R.drawable.data_point_tip_green, R.drawable.data_point_tip_green, R.drawable.data_point_tip_red),
                Flow.dots(models));
    }

    /** Another project chosen in the spinner lists its own models; one without a status shows no dot. */
    @Test
    public void switchingProjectReloads() {
        SelectDataPointActivity models = Flow.models(Flow.home(backend, "operator", "operator123"), "North Works", "Cold Chain Milk");

        TestApp.click(models, R.id.business_select_spinner);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        TestBackend.await(() -> !Flow.loading());
        assertEquals("Spring Water", TestApp.text(models, R.id.business_select_spinner));
        assertEquals(asList("Bottling batch"), Flow.rows(models, R.id.project_recycler_view));
        assertEquals(asList(0), Flow.dots(models));
    }

    /** A stopped project chosen in the spinner only says so: the list is empty, no refresh spins. */
    @Test
    public void stoppedProjectListsNothing() throws Exception {
        SelectDataPointActivity models = Flow.models(Flow.home(backend, "operator", "operator123"), "North Works", "Cold Chain Milk");

        TestApp.click(models, R.id.business_select_spinner);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(models.getString(R.string.project_stop_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(asList(models.getString(R.string.empty_data)), Flow.rows(models, R.id.project_recycler_view));
        pull(models.findViewById(R.id.refresh_layout));
        assertFalse(((SwipeRefreshLayout) models.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    /** The new project's models show while their statuses are still awaited, not the old project's rows. */
    @Test
    public void modelsShowWhileStatusesAreAwaited() throws Exception {
        SelectDataPointActivity models = Flow.models(Flow.home(backend, "operator", "operator123"), "North Works", "Cold Chain Milk");
        String vtrust = EnvConfig.getVtrustApiHost();
        try (ServerSocket silent = new ServerSocket(0)) {
            TestApp.setting("vtrust.api.host", "http://127.0.0.1:" + silent.getLocalPort());
            TestApp.click(models, R.id.business_select_spinner);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            RecyclerView list = models.findViewById(R.id.project_recycler_view);
            TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
            assertEquals(asList("Bottling batch"), Flow.rows(models, R.id.project_recycler_view));
        } finally {
            TestApp.setting("vtrust.api.host", vtrust);
        }
    }

    /** A pull far enough down: the spinner shows and the layout tells its listener, as at a pull's end. */
    static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        TestApp.idle();
    }
}

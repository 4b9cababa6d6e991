/*
 * Runs NFC tracing. The user picks a trace operation from a spinner, and also an organization when
 * the operation's type is TrackInfo.OUT. Each tapped chip's VID is checked one at a time and
 * collected into a list of at most 10000. Five presenters load trace operations and organizations,
 * check VIDs, run the unbind step and upload the list, and they report back through this
 * activity's view callbacks. The loading flag ties the flow together: while it is set, NFC reads
 * are ignored, and several result dialogs clear it when dismissed. Confirming asks for location
 * permission, then locates and waits for the user to approve the position before uploading.
 */
package com.alvalin.vctb.business.action.tracing.nfc;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.tools.base.mvp.MultiPresenter;
import com.alvalin.vctb.base.basenfc.NfcHandledActivity;
import com.alvalin.vctb.business.action.tracing.nfc.collection.CollectionPresenter;
import com.alvalin.vctb.business.action.tracing.nfc.collection.CollectionView;
import com.alvalin.vctb.business.action.tracing.nfc.organization.OrganizationPresenter;
import com.alvalin.vctb.business.action.tracing.nfc.organization.OrganizationView;
import com.alvalin.vctb.business.action.tracing.nfc.trackinfo.TrackInfoPresenter;
import com.alvalin.vctb.business.action.tracing.nfc.trackinfo.TrackInfoView;
import com.alvalin.vctb.business.action.tracing.nfc.upload.UploadPresenter;
import com.alvalin.vctb.business.action.tracing.nfc.upload.UploadView;
import com.alvalin.vctb.business.action.tracing.nfc.vidcheck.VidCheckPresenter;
import com.alvalin.vctb.business.action.tracing.nfc.vidcheck.VidCheckView;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.network.model.VidCheckResult;
import com.alvalin.vctb.network.model.location.WorkLocation;
import com.alvalin.vctb.network.model.login.Organization;
import com.alvalin.vctb.network.model.tracing.TrackInfo;
import com.alvalin.vctb.utils.VidUtils;
import com.alvalin.vctb.utils.location.LocationCallback;
import com.alvalin.vctb.utils.location.LocationUtils;
import com.alvalin.vctb.view.adapter.ChipInfoAdapter;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.alvalin.vctb.view.dialog.dialogfragment.CameraConfigDialog;
import com.alvalin.vctb.view.dialog.result.TipsDialog;
import com.alvalin.vctb.view.rollout.RolloutDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.angmarch.views.NiceSpinner;

public class TracingByNfcActivity extends NfcHandledActivity implements
        OrganizationView,
        TrackInfoView,
        VidCheckView,
        UploadView,
        CollectionView
{
    /**
     * Pixel padding for both sides of the spinner, read once in onCreate from a dimension
     * resource.
     */
    private int spinnerPadding;

    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;
    @BindView(R.id.select_organization_layout)
    LinearLayout selectOrganizationLayout;
    @BindView(R.id.select_organization_alone_button)
    Button selectOrganizationAloneButton;
    @BindView(R.id.chips_recycler_view)
    RecyclerView chipsRecyclerView;
    @BindView(R.id.nice_spinner)
    NiceSpinner niceSpinner;
    @BindView(R.id.total_text_view)
    TextView totalTextView;
    @BindView(R.id.confirm_button)
    Button confirmButton;
    @BindView(R.id.before_scan_tips_text_view)
    TextView beforeScanTipsTextView;
    private ChipInfoAdapter chipsAdapter;

    /**
     * Filled by showOrganizations. While it is empty, choosing an OUT operation triggers a load
     * and the organization picker only shows a toast.
     */
    private List<Organization> organizations = new ArrayList<>();
    /**
     * Trace operations in the order showTrackInfo received them. Spinner position p maps to index
     * p - 1 here, because spinner index 0 holds the hint.
     */
    private ArrayList<TrackInfo> trackInfos = new ArrayList<>();
    /**
     * Spinner labels: the hint first, then one label per trackInfos entry in the same order. This
     * list is saved across recreation.
     */
    private ArrayList<String> spinnerItems = new ArrayList<>();
    /**
     * VIDs accepted so far, handed to chipsAdapter at setup. Every change goes through add, remove
     * or clear on this list, followed by refreshChips.
     */
    private ArrayList<String> vids = new ArrayList<>();
    /**
     * Makes onResume load trace operations only once for this instance.
     */
    private boolean dataLoaded = false;
    private RxPermissions rxPermissions;
    /**
     * Null until an organization is picked, and null again when the picker returns -1.
     * submitTracing sends -1 as the organization id while it is null.
     */
    private Organization selectedOrganization;
    /**
     * Set by the spinner listener. onNfcRead refuses chips while it is null.
     */
    private TrackInfo selectedTrackInfo;

    /**
     * True while a VID check, unbind or upload is in progress. onNfcRead drops reads while it is
     * set.
     */
    private boolean loading;

    public static void start(Context context)
    {
        Intent intent = new Intent(context, TracingByNfcActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initPresenter()
    {
        // Combines the five presenters into one MultiPresenter. The rest of the activity reaches
        // each one through getPresenter with its class.
        MultiPresenter presenter = new MultiPresenter<>();
        presenter.addPresenter(new OrganizationPresenter());
        presenter.addPresenter(new TrackInfoPresenter());
        presenter.addPresenter(new UploadPresenter());
        presenter.addPresenter(new VidCheckPresenter());
        presenter.addPresenter(new CollectionPresenter());
        this.presenter = presenter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracing);

        // Must come before the setup calls below, since each of them touches bound views.
        ButterKnife.bind(this);

        rxPermissions = new RxPermissions(this);
        spinnerPadding = getResources().getDimensionPixelSize(R.dimen.spinner_padding);

        // Runs before setupSpinner, so the restored labels are the ones attached to the spinner.
        restoreState(savedInstanceState);

        setupAppBar();
        setupClickListeners();
        setupSpinner();
        setupChipsRecycler();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the spinner labels are saved, under spinnerList, the same key restoreState reads.
        outState.putStringArrayList("spinnerList", spinnerItems);
    }

    private void restoreState(Bundle savedState)
    {
        if (savedState != null)
        {
            spinnerItems = savedState.getStringArrayList("spinnerList");
        }
    }

    private void setupAppBar()
    {
        String title = getString(R.string.tracing_title_with_function, getString(R.string.nfc_function));
        appBarLayout.setTitle(this, title);
        appBarLayout.setRightButtonVisible(this, false);
        // Shows 0/10000 at start, since vids is still empty.
        updateTotal();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // dataLoaded is not saved in the bundle, so a recreated activity loads the trace
        // operations again.
        if (!dataLoaded)
        {
            dataLoaded = true;
            loadTrackInfo();
        }
    }

    private void setupClickListeners()
    {
        // Throttled to one tap per second, like the confirm button below.
        RxView.clicks(selectOrganizationAloneButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>()
                {
                    @Override
                    public void accept(Object o) throws Exception
                    {
                        showOrganizationPicker();
                    }
                });

        RxView.clicks(confirmButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>()
                {
                    @Override
                    public void accept(Object o) throws Exception
                    {
                        onConfirmClicked();
                    }
                });
    }

    private void loadTrackInfo()
    {
        // This loading dialog is dismissed by either showTrackInfo or showLoadError.
        showLoading(null);
        getPresenter(TrackInfoPresenter.class).loadTrackInfo();
    }

    @Override
    public void showTrackInfo(ArrayList<TrackInfo> data)
    {
        dismissLoading();

        trackInfos = data;

        // The labels are rebuilt in place with the hint at index 0. For example, three operations
        // give four spinner items, and spinner position 1 is data.get(0).
        spinnerItems.clear();
        spinnerItems.add(getString(R.string.please_select_retrospect));
        for (TrackInfo trackInfo : data)
        {
            spinnerItems.add(trackInfo.getTrack_operation());
        }
        niceSpinner.attachDataSource(spinnerItems);
    }

    @Override
    public void showLoadError()
    {
        dismissLoading();
    }

    private void setupSpinner()
    {
        niceSpinner.attachDataSource(spinnerItems);
        niceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (position <= 0)
                {
                    // First item is hint
                    return;
                }
                // Subtracting 1 skips the hint, so position 2 selects trackInfos.get(1).
                selectedTrackInfo = trackInfos.get(position - 1);
                String trackType = selectedTrackInfo.getTrack_type();
                // Any operation whose type is not TrackInfo.OUT hides the organization row and
                // stops here.
                if (!TextUtils.equals(TrackInfo.OUT, trackType))
                {
                    selectOrganizationLayout.setVisibility(View.GONE);
                    return;
                }

                // Organizations load only while the list is still empty. The row becomes visible
                // right away, before that load returns.
                if (organizations.isEmpty())
                {
                    getPresenter(OrganizationPresenter.class).loadOrganizations();
                }

                selectOrganizationLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        niceSpinner.setBackground(getDrawable(R.drawable.border_light));
        niceSpinner.setPadding(spinnerPadding, 0, spinnerPadding, 0);
    }

    private void setupChipsRecycler()
    {
        chipsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A chip's remove action passes its position to removeVid.
        chipsAdapter = new ChipInfoAdapter(vids,
                pos -> this.removeVid(pos));
        chipsRecyclerView.setAdapter(chipsAdapter);
    }

    private void removeVid(int pos)
    {
        vids.remove(pos);
        refreshChips();
    }

    private void refreshChips()
    {
        // The spinner stays clickable, and the tips text visible, only while no VIDs are
        // collected. This keeps the operation from changing under a non-empty list.
        boolean spinnerClickable = vids.isEmpty();
        niceSpinner.setClickable(spinnerClickable);
        beforeScanTipsTextView.setVisibility(spinnerClickable ? View.VISIBLE : View.GONE);
        chipsAdapter.notifyDataSetChanged();
        // Scrolls to the last item, which is the newest chip.
        chipsRecyclerView.scrollToPosition(chipsAdapter.getItemCount() - 1);
        // Keeps the count text in step with the list, e.g. 5 VIDs show 5/10000.
        updateTotal();
    }

    @Override
    public void onNfcRead(VerifyResult result)
    {
        // Reads that arrive during a check, unbind or upload are dropped, not queued.
        if (loading)
        {
            return;
        }

        if (selectedTrackInfo == null)
        {
            ToastUtils.show(this, R.string.please_select_traceback);
            return;
        }

        String vid = result.getVid();
        // The duplicate check runs before the limit check, so at 10000 VIDs a repeated chip still
        // shows has_been_added.
        if (VidUtils.containsVid(vids, vid))
        {
            ToastUtils.show(this, R.string.has_been_added);
            return;
        }

        // At 9999 VIDs one more chip is accepted; from 10000 on, reads are refused.
        if (vids.size() >= 10000)
        {
            ToastUtils.show(this, R.string.limit_vid_hint);
            return;
        }

        // Setting the flag before the request makes a second tap during the check be ignored. It
        // is cleared only by the callbacks that close the result dialogs.
        setLoading(true);
        verifyVid(vid);
    }

    /**
     * Used both for the first check and for the re-check after an unbind. It relies on onNfcRead
     * having ensured selectedTrackInfo is set.
     */
    private void verifyVid(String vid)
    {
        // The selected track id is sent for the check.
        int trackId = selectedTrackInfo.getTrack_id();

        showLoading(getString(R.string.verifying));
        getPresenter(VidCheckPresenter.class).checkVid(vid, trackId);
    }

    private void onConfirmClicked()
    {
        // An empty list stops confirmation before any permission request.
        if (vids.size() == 0)
        {
            showToast(getString(R.string.no_scan_card));
            return;
        }

        checkLocationPermission();
    }

    private void checkLocationPermission()
    {
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean granted) throws Exception
                    {
                        onPermissionResult(granted);
                    }

                    public void onPermissionResult(Boolean granted) throws Exception
                    {
                        // A refused location permission still submits, with an empty WorkLocation
                        // and usedLocation false.
                        if (!granted)
                        {
                            submitTracing(new WorkLocation(), false);
                        }
                        else
                        {
                            locate();
                        }
                    }
                });
    }

    private void locate()
    {
        // With location services off nothing is submitted, and the user is sent to the settings
        // dialog instead.
        boolean open = LocationUtils.isLocationEnabled(this);
        if (!open)
        {
            showLocationNotOpenDialog();
            return;
        }

        showLoading(getString(R.string.gps_locating));
        LocationUtils.locate(this, new LocationCallback()
        {
            @Override
            public void onLocateResult(WorkLocation location)
            {
                dismissLoading();
                // A null result or an empty location string shows the no-GPS dialog and submits
                // nothing.
                if (location == null || TextUtils.isEmpty(location.getLocation()))
                {
                    showNoLocationDialog();
                    return;
                }
                // Submission waits until the user approves the shown location.
                showLocationDialog(location);
            }
        });
    }

    private void submitTracing(WorkLocation location, boolean usedLocation)
    {
        // In the upload, -1 marks that no organization is chosen and 0 that no trace operation is
        // selected.
        int orgId = selectedOrganization == null ? -1 : selectedOrganization.getId();
        int trackId = selectedTrackInfo == null ? 0 : selectedTrackInfo.getTrack_id();
        showLoading(getString(R.string.verifying));
        submitTracingRecords(location, orgId, trackId, usedLocation);
    }

    private void submitTracingRecords(WorkLocation location, int orgId, int trackId, boolean usedLocation)
    {
        // Blocks NFC reads for the length of the upload.
        setLoading(true);
        getPresenter(UploadPresenter.class).uploadTrackInfo(trackId, vids, orgId, location, usedLocation);
    }

    @Override
    public void showUploadSuccess()
    {
        // Once the success dialog is done, the activity finishes and opens MainActivity. The
        // loading flag is not reset on this path.
        showTipsDialog(1L, TipsDialog.TYPE_SUCCESS, getString(R.string.upload_succ),
                () -> goMainAfterUpload()
        );
    }

    private void goMainAfterUpload()
    {
        finish();
        MainActivity.start(this);
    }

    @Override
    public void showFailedVids(List<VidCheckResult> data)
    {
        // When the upload returns failed VIDs, the dialog's callback replaces the list with just
        // those VIDs so they can be submitted again.
        showTipsDialog(2L, TipsDialog.TYPE_FAIL, getString(R.string.upload_fail),
                () -> onCheckResultsReturned(data)
        );
    }

    private void onCheckResultsReturned(List<VidCheckResult> data)
    {
        // Only the vid of each result is kept. For example, three failed results leave three chips
        // and a count of 3/10000.
        ArrayList<String> newVidList = new ArrayList<>();
        for (VidCheckResult checkResult : data)
        {
            newVidList.add(checkResult.getVid());
        }
        vids.clear();
        vids.addAll(newVidList);
        refreshChips();
        setLoading(false);
    }

    @Override
    public void showUploadError(String message)
    {
        showTipsDialog(2L, TipsDialog.TYPE_FAIL, message,
                () -> onErrorDismissed()
        );
    }

    private void onErrorDismissed()
    {
        setLoading(false);
    }

    private void showOrganizationPicker()
    {
        // Stays empty until showOrganizations has received a non-null list.
        if (organizations.isEmpty())
        {
            showToast(getString(R.string.no_track_out_organization));
            return;
        }

        RolloutDialog rolloutDialog = new RolloutDialog(getContext(), organizations,
                pos -> selectOrganization(pos)
        );
        rolloutDialog.show();
    }

    private void selectOrganization(int pos)
    {
        String text = getString(R.string.select_organization);
        // A pos of -1 clears the choice and restores the default button text.
        if (pos != -1)
        {
            selectedOrganization = organizations.get(pos);
            // The button shows the abbreviation label followed by the organization name.
            text = getString(R.string.organization_abbr) + selectedOrganization.getName();
        }
        else
        {
            selectedOrganization = null;
        }
        selectOrganizationAloneButton.setText(text);
    }

    private void showLocationNotOpenDialog()
    {
        String title = getString(R.string.retrospect_location_not_open);
        String buttonText = getString(R.string.retrospect_location_to_open);
        showLoading("");
        showConfirmDialog(TipsDialog.TYPE_FAIL, title, buttonText,
                this::openLocationSettings,
                TracingByNfcActivity::onLocationDialogCancelled
        );
    }

    private static void onLocationDialogCancelled()
    {
    }

    private void openLocationSettings()
    {
        LocationUtils.openLocationSettings(this);
    }

    @Override
    public void showOrganizations(List<Organization> data)
    {
        // A null list keeps the organizations loaded earlier.
        if (data != null)
        {
            organizations = data;
        }
    }

    @Override
    public void showSuccess(String vid)
    {
        // The VID is added only when the success dialog closes, and the flag is cleared there too,
        // so reads stay blocked while the dialog is up.
        showTipsDialog(1L, TipsDialog.TYPE_SUCCESS, getString(R.string.add_success),
                () -> onVidAdded(vid)
        );
    }

    private void onVidAdded(String vid)
    {
        addVid(vid);
        setLoading(false);
    }

    @Override
    public void retryCheckVid(String vid, int trackId)
    {
        // Asks whether to unbind before retrying. Confirming runs startUnbond. Cancelling clears
        // the loading flag, and the VID is not added.
        String title = getString(R.string.vid_already_bond_collection_id_whether_unbond);
        String buttonText = getString(R.string.unbond);
        showConfirmDialog(TipsDialog.TYPE_FAIL, title, buttonText,
                () -> unbond(vid),
                () -> onUnbondCancelled()
        );
    }

    private void onUnbondCancelled()
    {
        setLoading(false);
    }

    private void unbond(String vid)
    {
        startUnbond(vid);
    }

    @Override
    public void showVidCheckError(String message)
    {
        showTipsDialog(2L, TipsDialog.TYPE_FAIL, message,
                () -> onQueryErrorDismissed()
        );
    }

    private void onQueryErrorDismissed()
    {
        setLoading(false);
    }

    @Override
    public void showOrganizationsLoadError()
    {
    }

    private void startUnbond(String vid)
    {
        showLoading(getString(R.string.tracing_unbonding));
        // The loading flag stays set through the unbind, and showCollectionSuccess then re-runs
        // the check for the same VID.
        getPresenter(CollectionPresenter.class).submitCollection(vid);
    }

    @Override
    public void showCollectionSuccess(String vid)
    {
        dismissLoading();
        // The re-check uses the current trace operation, with the flag set in onNfcRead still on.
        verifyVid(vid);
    }

    @Override
    public void showError(String message)
    {
        // Dismissing this dialog clears the loading flag, like the other failure dialogs.
        showTipsDialog(2L, TipsDialog.TYPE_FAIL, message,
                () -> onVerifyErrorDismissed()
        );
    }

    private void onVerifyErrorDismissed()
    {
        setLoading(false);
    }

    private void setLoading(boolean loading)
    {
        this.loading = loading;
    }

    private void addVid(String vid)
    {
        // Each addition refreshes the chips, the count and the spinner lock together.
        vids.add(vid);
        refreshChips();
    }

    @Override
    public void onLoginExpired()
    {
        // Clears the loading dialog and the loading flag before handleTokenExpire, because no
        // result dialog will reset them.
        dismissLoading();
        setLoading(false);
        handleTokenExpire();
    }

    private void updateTotal()
    {
        int size = vids.size();
        // Formats the count as size/10000, e.g. 12 VIDs give 12/10000, matching the cap in
        // onNfcRead.
        totalTextView.setText(getString(R.string.tracing_total_chips_count, size + "/10000"));
    }

    private void showLocationDialog(WorkLocation location)
    {
        String content = getString(R.string.gps_dialog_message, location.getLocation());
        CameraConfigDialog.showGpsDialog(getSupportFragmentManager(), content, new CameraConfigDialog.CameraConfigCallback()
        {
            @Override
            public void yes()
            {
                // Approving the shown location submits with usedLocation true. Declining submits
                // nothing.
                submitTracing(location, true);
            }

            @Override
            public void no()
            {
            }
        });
    }

    private void showNoLocationDialog()
    {
        CameraConfigDialog.showNoGpsDialog(getSupportFragmentManager(), new CameraConfigDialog.CameraConfigCallback()
        {
            @Override
            public void yes()
            {
            }

            @Override
            public void no()
            {
            }
        });
    }
}

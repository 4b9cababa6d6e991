/*
 * Lets the user choose a trace operation, scan barcodes one at a time, have the server check each
 * scanned ID, and then upload the collected list, with or without a GPS fix. Track info loads on
 * the first resume and fills the spinner. Picking an outgoing track also loads the organizations
 * that the rollout dialog offers. Each scan goes through VidCheckPresenter, and its callbacks
 * (success, already-bound retry, error) decide whether the ID joins vidList. The verifying flag
 * keeps further scans out until that round ends. Confirm sends vidList through UploadPresenter,
 * either at once or after the permission, locate and confirm steps when the GPS box is ticked.
 */
package com.alvalin.vctb.business.action.tracing.scanner;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.tools.base.mvp.MultiPresenter;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.skubond.bond.qrcode.event.VidListEvent;
import com.alvalin.vctb.business.action.tracing.nfc.organization.OrganizationPresenter;
import com.alvalin.vctb.business.action.tracing.nfc.organization.OrganizationView;
import com.alvalin.vctb.business.action.tracing.nfc.trackinfo.TrackInfoPresenter;
import com.alvalin.vctb.business.action.tracing.nfc.trackinfo.TrackInfoView;
import com.alvalin.vctb.business.action.tracing.nfc.vidcheck.VidCheckPresenter;
import com.alvalin.vctb.business.action.tracing.nfc.vidcheck.VidCheckView;
import com.alvalin.vctb.business.action.tracing.nfc.upload.UploadPresenter;
import com.alvalin.vctb.business.action.tracing.nfc.upload.UploadView;
import com.alvalin.vctb.business.action.tracing.nfc.collection.CollectionPresenter;
import com.alvalin.vctb.business.action.tracing.nfc.collection.CollectionView;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.network.model.VidCheckResult;
import com.alvalin.vctb.network.model.location.WorkLocation;
import com.alvalin.vctb.network.model.login.Organization;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.tracing.TrackInfo;
import com.alvalin.vctb.utils.VidUtils;
import com.alvalin.vctb.utils.location.LocationCallback;
import com.alvalin.vctb.utils.location.LocationUtils;
import com.alvalin.vctb.view.adapter.ChipInfoAdapter;
import com.alvalin.vctb.view.adapter.click_listener.OnItemDeleteListener;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.alvalin.vctb.view.dialog.dialogfragment.CameraConfigDialog;
import com.alvalin.vctb.view.dialog.result.TipsDialog;
import com.alvalin.vctb.view.rollout.RolloutDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view for the five presenters held in one MultiPresenter; the callbacks below are how
 * their results come back to the screen.
 */
public class TracingByScannerActivity extends NfcNotHandledActivity implements
        OrganizationView,
        TrackInfoView, VidCheckView,
        UploadView, CollectionView {
    @BindView(R.id.confirm_button)
    Button confirmButton;
    @BindView(R.id.select_organization_alone_button)
    Button selectOrganizationAloneButton;
    @BindView(R.id.select_organization_layout)
    LinearLayout selectOrganizationLayout;
    @BindView(R.id.gps_setting_check_box)
    CheckBox gpsSettingCheckBox;
    @BindView(R.id.gps_setting_layout)
    LinearLayout gpsSettingLayout;
    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;
    @BindView(R.id.total_text_view)
    TextView totalTextView;
    @BindView(R.id.before_scan_tips_text_view)
    TextView beforeScanTipsTextView;
    @BindView(R.id.chips_recycler_view)
    RecyclerView chipsRecyclerView;
    @BindView(R.id.nice_spinner)
    NiceSpinner niceSpinner;

    /**
     * IDs accepted so far, in scan order. It is handed to the chip adapter once in setupChips and
     * afterwards only changed in place (add, remove, clear/addAll), never reassigned.
     */
    private ArrayList<String> vidList = new ArrayList<>();
    /**
     * Spinner labels: index 0 is the placeholder added in setupSpinner, and names from
     * showTrackInfo follow, so spinner position p corresponds to trackInfos[p - 1].
     */
    private List<String> trackOperationNames = new ArrayList<>();
    private List<TrackInfo> trackInfos = new ArrayList<>();
    private List<Organization> organizations = new ArrayList<>();
    /**
     * Null until a real spinner entry is picked. onBarcodeScanned refuses scans while it is null,
     * and verifyVid reads it without a null check, so verifyVid relies on that guard.
     */
    private TrackInfo selectedTrack;
    private Organization selectedOrganization;
    /**
     * Set just before a scanned ID is sent for checking. It is cleared in the dismiss callbacks of
     * the success, retry and error dialogs, and onBarcodeScanned drops scans while it is set.
     */
    private boolean verifying;
    private RxPermissions permissionRequester;
    private ChipInfoAdapter chipAdapter;
    private boolean dataLoaded = false;


    public static void start(Context context) {
        context.startActivity(new Intent(context, TracingByScannerActivity.class));
    }

    /**
     * Bundles the presenters so that getPresenter(Class) can later pick each one by its type.
     */
    @Override
    public void initPresenter() {
        MultiPresenter presenter = new MultiPresenter<>();
        presenter.addPresenter(new OrganizationPresenter());
        presenter.addPresenter(new TrackInfoPresenter());
        presenter.addPresenter(new UploadPresenter());
        presenter.addPresenter(new VidCheckPresenter());
        presenter.addPresenter(new CollectionPresenter());
        this.presenter = presenter;
    }

    /**
     * ButterKnife must bind before initViews and the setup calls use the view fields. The EventBus
     * registration made here is undone in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracing);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        permissionRequester = new RxPermissions(this);
        initViews();
        bindListeners();
        setupSpinner();
        setupChips();
    }

    private void initViews() {
        beforeScanTipsTextView.setText(R.string.barcode_scanner_hint);
        String title = getString(R.string.tracing_title_with_function, getString(R.string.barcode_scanner));
        appBarLayout.setTitle(this, title);
        appBarLayout.setRightButtonVisible(this, false);
        updateTotalCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Load data only on the first resume
        if (!dataLoaded) {
            dataLoaded = true;
            loadInitialData();
            loadGpsConfig();
        }
    }

    /**
     * Tapping anywhere on the GPS row toggles the box, and the box's listener saves each change.
     * Both buttons take only the first click per second, so a double tap does not open two dialogs
     * or start two uploads.
     */
    private void bindListeners() {
        gpsSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpsSettingCheckBox.setChecked(!gpsSettingCheckBox.isChecked());
            }
        });
        gpsSettingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                saveGpsConfig(isChecked);
            }
        });
        RxView.clicks(selectOrganizationAloneButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showOrganizationDialog();
                    }
                });
        RxView.clicks(confirmButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onConfirmClick();
                    }
                });
    }

    /**
     * The loading indicator stays up until TrackInfoPresenter answers through showTrackInfo or
     * showLoadError, and both of them dismiss it.
     */
    private void loadInitialData() {
        showLoading(null);
        getPresenter(TrackInfoPresenter.class).loadTrackInfo();
    }

    @Override
    public void showTrackInfo(ArrayList<TrackInfo> trackInfos) {
        dismissLoading();
        this.trackInfos = trackInfos;
        for (TrackInfo trackInfo : trackInfos) {
            trackOperationNames.add(trackInfo.getTrack_operation());
        }
        niceSpinner.attachDataSource(trackOperationNames);
    }

    @Override
    public void showLoadError() {
        dismissLoading();
    }

    @Override
    public void showSuccess(final String vid) {
        showTipsDialog(1L, TipsDialog.TYPE_SUCCESS, getString(R.string.add_success), new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                verifying = false;
                vidList.add(vid);
                refreshChips();
            }
        });
    }

    @Override
    public void retryCheckVid(final String vid, int trackId) {
        String msg = getString(R.string.vid_already_bond_collection_id_whether_unbond);
        showConfirmDialog(TipsDialog.TYPE_FAIL, msg, getString(R.string.unbond),
                new TipsDialog.ConfirmCallback() {
                    @Override
                    public void confirmCallback() {
                        unbindVid(vid);
                    }
                },
                new TipsDialog.DismissCallback() {
                    @Override
                    public void dismissCallback() {
                        verifying = false;
                    }
                });
    }

    private void unbindVid(String vid) {
        showLoading(getString(R.string.tracing_unbonding));
        getPresenter(CollectionPresenter.class).submitCollection(vid);
    }

    @Override
    public void showVidCheckError(String errorMessage) {
        showTipsDialog(2L, TipsDialog.TYPE_FAIL, errorMessage, new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                verifying = false;
            }
        });
    }

    @Override
    public void showCollectionSuccess(String vid) {
        dismissLoading();
        verifyVid(vid);
    }

    @Override
    public void showError(String errorMessage) {
        showTipsDialog(2L, TipsDialog.TYPE_FAIL, errorMessage, new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                verifying = false;
            }
        });
    }


    /**
     * The placeholder goes in first so it sits at position 0, and selecting it is ignored. For an
     * OUT track the organization picker appears, and organizations are requested only while the
     * cached list is empty. Any other type hides the picker but keeps an earlier
     * selectedOrganization, which submitWithLocation still sends.
     */
    private void setupSpinner() {
        trackOperationNames.add(getString(R.string.please_select_retrospect));
        niceSpinner.attachDataSource(trackOperationNames);
        niceSpinner.setBackground(getDrawable(R.drawable.border_light));
        niceSpinner.setPadding(getResources().getDimensionPixelSize(R.dimen.spinner_padding), 0, getResources().getDimensionPixelSize(R.dimen.spinner_padding), 0);
        niceSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int position, long l) {
                if (position <= 0) return;
                selectedTrack = trackInfos.get(position - 1);
                String type = selectedTrack.getTrack_type();
                if (TextUtils.equals(TrackInfo.OUT, type)) {
                    if (organizations.isEmpty()) {
                        getPresenter(OrganizationPresenter.class).loadOrganizations();
                    }
                    selectOrganizationLayout.setVisibility(View.VISIBLE);
                } else {
                    selectOrganizationLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Deleting a chip removes the item at that adapter position from vidList and redraws through
     * refreshChips.
     */
    private void setupChips() {
        chipsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        chipAdapter = new ChipInfoAdapter(vidList, new OnItemDeleteListener() {
            @Override
            public void onItemDeleteClick(int position) {
                vidList.remove(position);
                refreshChips();
            }
        });
        chipsRecyclerView.setAdapter(chipAdapter);
    }


    /**
     * The spinner is clickable only while the list is empty, so the track cannot change once IDs
     * checked against it are present. The hint likewise shows only when the list is empty. The
     * scroll target is the last item, which is -1 for an empty list.
     */
    private void refreshChips() {
        boolean empty = vidList.isEmpty();
        niceSpinner.setClickable(empty);
        beforeScanTipsTextView.setVisibility(empty ? View.VISIBLE : View.GONE);
        chipAdapter.notifyDataSetChanged();
        chipsRecyclerView.scrollToPosition(chipAdapter.getItemCount() - 1);
        updateTotalCount();
    }

    /**
     * Delivered on the main thread. The incoming list replaces, rather than merges with, the IDs
     * scanned here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetVidListEvent(VidListEvent vidListEvent) {
        ArrayList<String> vids = vidListEvent.getVidList();
        vidList.clear();
        vidList.addAll(vids);
        refreshChips();
    }


    /**
     * With the GPS box unticked, the upload goes out with no location and usedLocation false. With
     * it ticked, the upload waits for permission, a fix and the user's confirmation.
     */
    private void onConfirmClick() {
        if (vidList.size() == 0) {
            showToast(getString(R.string.no_scan_card));
            return;
        }
        if (gpsSettingCheckBox.isChecked()) {
            checkLocationPermission();
        } else {
            submitWithLocation(null, false);
        }

    }

    /**
     * If permission is refused, only a toast appears and nothing is uploaded; the user must tap
     * confirm again.
     */
    private void checkLocationPermission() {
        permissionRequester.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            fetchLocation();
                        } else {
                            ToastUtils.show(TracingByScannerActivity.this, TracingByScannerActivity.this.getString(R.string.location_permission_denied));
                        }
                    }
                });
    }

    /**
     * With location services off, a dialog offers the settings screen and the flow stops here.
     * Otherwise a null result, or one with an empty location string, counts as a failure.
     */
    private void fetchLocation() {
        if (!LocationUtils.isLocationEnabled(this)) {
            showGpsNotOpenDialog();
            return;
        }
        showLoading(getString(R.string.gps_locating));
        LocationUtils.locate(TracingByScannerActivity.this, new LocationCallback() {
            @Override
            public void onLocateResult(WorkLocation workLocation) {
                dismissLoading();
                if (workLocation == null || TextUtils.isEmpty(workLocation.getLocation())) {
                    showLocationFailedDialog();
                } else {
                    showLocationConfirm(workLocation);
                }
            }
        });
    }

    /**
     * -1 stands for no organization and 0 for no track. For example, a non-OUT track with id 7 and
     * no organization picked sends trackId 7 and organizationId -1.
     */
    private void submitWithLocation(WorkLocation workLocation, boolean usedLocation) {
        int organizationId = selectedOrganization == null ? -1 : selectedOrganization.getId();
        int trackId = selectedTrack != null ? selectedTrack.getTrack_id() : 0;
        showLoading(getString(R.string.verifying));
        uploadVids(workLocation, organizationId, trackId, usedLocation);
    }


    private void uploadVids(WorkLocation workLocation, int organizationId, int trackId, boolean usedLocation) {
        getPresenter(UploadPresenter.class).uploadTrackInfo(trackId, vidList, organizationId, workLocation, usedLocation);
    }

    /**
     * Once the dialog closes, the list is emptied and the screen hands over to MainActivity and
     * finishes.
     */
    @Override
    public void showUploadSuccess() {
        showTipsDialog(1L, TipsDialog.TYPE_SUCCESS, getString(R.string.upload_succ), new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                vidList.clear();
                chipAdapter.notifyDataSetChanged();
                MainActivity.start(TracingByScannerActivity.this);
                TracingByScannerActivity.this.finish();
            }
        });
    }

    @Override
    public void showFailedVids(List<VidCheckResult> uploadFailedVids) {
        showTipsDialog(2L, TipsDialog.TYPE_FAIL,
                getString(R.string.upload_fail), () -> setVidsFromResults(uploadFailedVids));
    }

    private void setVidsFromResults(List<VidCheckResult> results) {
        ArrayList<String> vids = new ArrayList<>();
        for (VidCheckResult result : results) {
            vids.add(result.getVid());
        }
        vidList.clear();
        vidList.addAll(vids);
        refreshChips();
    }

    @Override
    public void showUploadError(String errorMessage) {
        showTipsDialog(2L, TipsDialog.TYPE_FAIL, errorMessage);
    }


    /**
     * The list stays empty until OrganizationPresenter answers with a non-null list. Tapping
     * before that only shows a toast.
     */
    private void showOrganizationDialog() {
        if (organizations.isEmpty()) {
            showToast(getString(R.string.no_track_out_organization));
            return;
        }
        RolloutDialog rolloutDialog = new RolloutDialog(getContext(),
                organizations,
                position -> TracingByScannerActivity.this.applyOrganization(position));
        rolloutDialog.show();
    }

    /**
     * -1 from the dialog clears the choice and restores the default label. Any other position
     * selects that organization and labels the button with the abbreviation string followed by its
     * name.
     */
    private void applyOrganization(int position) {
        String text = getString(R.string.select_organization);
        if (position != -1) {
            selectedOrganization = organizations.get(position);
            text = getString(R.string.organization_abbr) + selectedOrganization.getName();
        } else {
            selectedOrganization = null;
        }
        selectOrganizationAloneButton.setText(text);
    }

    private void showGpsNotOpenDialog() {
        String message = getString(R.string.retrospect_location_not_open);
        String buttonText = getString(R.string.retrospect_location_to_open);
        showLoading("");
        showConfirmDialog(TipsDialog.TYPE_FAIL, message, buttonText, new TipsDialog.ConfirmCallback() {
            @Override
            public void confirmCallback() {
                LocationUtils.openLocationSettings(TracingByScannerActivity.this);
            }
        }, () -> doNothing());
    }

    private static void doNothing() {
    }

    @Override
    public void showOrganizations(List<Organization> organizations) {
        if (organizations != null) {
            this.organizations = organizations;
        }
    }

    @Override
    protected void onBarcodeScanned(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (verifying) {
            return;
        }
        if (selectedTrack == null) {
            ToastUtils.show(this, R.string.please_select_retrospect_before);
            return;
        }

        // 二维码时只取最后一个 / 之后的vid
        int index = content.lastIndexOf("/");
        // For example, "abc/def/XYZ123" gives index 7 and "XYZ123". With no "/" the index is -1,
        // so the whole trimmed content is used.
        String vid = content.substring(index + 1).trim();
        if (VidUtils.containsVid(vidList, vid)) {
            ToastUtils.show(getContext(), R.string.has_been_added);
            return;
        }
        // This cap is the same 10000 shown as the denominator by updateTotalCount.
        if (vidList.size() >= 10000) {
            ToastUtils.show(this, R.string.limit_vid_hint);
            return;
        }
        vid = VidUtils.encode(vid);
        verifying = true;
        verifyVid(vid);
    }

    /**
     * Shared by new scans and by the recheck after an unbind; both paths arrive only after
     * selectedTrack has been set.
     */
    private void verifyVid(String vid) {
        int trackId = selectedTrack.getTrack_id();
        showLoading(getString(R.string.verifying));
        getPresenter(VidCheckPresenter.class).checkVid(vid, trackId);
    }

    @Override
    public void onLoginExpired() {
        dismissLoading();
        handleTokenExpire();
    }

    /**
     * For example, three IDs give "3/10000" inside the formatted string.
     */
    private void updateTotalCount() {
        String count = vidList.size() + "/10000";
        totalTextView.setText(getString(R.string.tracing_total_chips_count, count));
    }

    @Override
    public void showOrganizationsLoadError() {

    }

    /**
     * Shows the located address. Only yes submits, with the fix and usedLocation true; no sends
     * nothing and leaves the list as it is.
     */
    private void showLocationConfirm(WorkLocation workLocation) {
        String message = getString(R.string.gps_dialog_message, workLocation.getLocation());
        CameraConfigDialog.showGpsDialog(getSupportFragmentManager(),
                message,
                new CameraConfigDialog.CameraConfigCallback() {
                    @Override
                    public void no() {
                    }

                    @Override
                    public void yes() {
                        submitWithLocation(workLocation, true);
                    }
                });
    }

    /**
     * Both callbacks do nothing, so after a failed fix the user has to tap confirm again to retry.
     */
    private void showLocationFailedDialog() {
        CameraConfigDialog.showNoGpsDialog(getSupportFragmentManager(), new CameraConfigDialog.CameraConfigCallback() {
            @Override
            public void no() {
            }

            @Override
            public void yes() {

            }
        });
    }

    private void loadGpsConfig() {
        // Null until the user chooses, which counts as off. Because listeners are bound before this
        // runs, a change of state also saves the value back.
        Boolean gpsConfig = UserInfo.getGpsConfig();
        gpsSettingCheckBox.setChecked(Boolean.TRUE.equals(gpsConfig));
    }

    private void saveGpsConfig(boolean checked) {
        UserInfo.saveGpsConfig(checked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}

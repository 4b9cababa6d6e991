/*
 * Collects chip VIDs for one chosen trace step and uploads them, optionally with a GPS location
 * and, for outbound steps, a receiving organization. VIDs come either from a separate camera scan
 * screen or from batch UHF tag reads started and stopped by the scan buttons. All of them
 * accumulate in vidList, which the chip adapter displays and which is changed in place. The steps
 * run in this order: onResume loads the trace steps once, the spinner picks selectedTrack,
 * scanning fills vidList, and confirm goes through location permission and positioning to
 * UploadPresenter. Presenter results come back through the implemented view methods. EventBus is
 * registered in onCreate and unregistered in onDestroy; events replace the VID list or reload the
 * UHF settings.
 */
package com.alvalin.vctb.business.action.tracing.qrcode;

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
import com.alvalin.prosdk.rfid.AlvaLinUHFSDK;
import com.alvalin.prosdk.rfid.callback.UHFBatchCallBack;
import com.alvalin.prosdk.rfid.type.UHFChipType;
import com.alvalin.tools.base.mvp.MultiPresenter;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.skubond.bond.qrcode.event.VidListEvent;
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
import com.alvalin.vctb.business.action.tracing.qrcode.scan.BatchScanTracingVidActivity;
import com.alvalin.vctb.business.main.MainActivity;
import com.alvalin.vctb.business.setting.uhfsetting.UHFSettingActivity;
import com.alvalin.vctb.business.setting.uhfsetting.UhfChipModel;
import com.alvalin.vctb.business.setting.uhfsetting.UhfPower;
import com.alvalin.vctb.business.setting.uhfsetting.UhfConfigStore;
import com.alvalin.vctb.business.setting.uhfsetting.event.UhfCheckEvent;
import com.alvalin.vctb.business.setting.uhfsetting.load.LoadUhfConfigPresenter;
import com.alvalin.vctb.business.setting.uhfsetting.load.LoadUhfConfigView;
import com.alvalin.vctb.network.api.ErrorStrings;
import com.alvalin.vctb.network.model.VidCheckResult;
import com.alvalin.vctb.network.model.location.WorkLocation;
import com.alvalin.vctb.network.model.login.Organization;
import com.alvalin.vctb.network.model.login.UserInfo;
import com.alvalin.vctb.network.model.tracing.TrackInfo;
import com.alvalin.vctb.network.model.uhf.UHFConfig;
import com.alvalin.vctb.utils.DeviceUtils;
import com.alvalin.vctb.utils.VidUtils;
import com.alvalin.vctb.utils.location.LocationCallback;
import com.alvalin.vctb.utils.location.LocationUtils;
import com.alvalin.vctb.utils.device.PreferenceUtils;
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
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements one view interface for each presenter added in initPresenter, so every presenter
 * reports back to this screen through these methods.
 */
public class TracingByQRActivity extends NfcNotHandledActivity implements OrganizationView,
        TrackInfoView, VidCheckView, UploadView, CollectionView, LoadUhfConfigView {


    /**
     * Built in setupRecyclerView over vidList; every change to vidList is followed by
     * refreshChipList or notifyDataSetChanged so the shown rows match the list.
     */
    private ChipInfoAdapter chipAdapter;


    @BindView(R.id.appBar_layout)
    AlvaLinBarLayout appBarLayout;
    @BindView(R.id.before_scan_tips_text_view)
    TextView beforeScanTipsTextView;
    @BindView(R.id.chips_recycler_view)
    RecyclerView chipsRecyclerView;

    @BindView(R.id.nice_spinner)
    NiceSpinner niceSpinner;

    @BindView(R.id.select_organization_button)
    Button selectOrganizationButton;

    @BindView(R.id.select_organization_alone_button)
    Button selectOrganizationAloneButton;

    @BindView(R.id.confirm_button)
    Button confirmButton;


    @BindView(R.id.scan_code_layout)
    LinearLayout scanCodeLayout;

    @BindView(R.id.scan_code_and_select_organization_layout)
    LinearLayout scanCodeAndSelectOrganizationLayout;

    @BindView(R.id.scan_code_white_button)
    Button scanCodeWhiteButton;

    @BindView(R.id.scan_code_black_button)
    Button scanCodeBlackButton;

    @BindView(R.id.total_text_view)
    TextView totalTextView;

    /**
     * Collected VIDs. New scans stop at 10000 through the checks in checkCameraPermission and
     * readUhfTags. UHF reads skip VIDs already present, while showSuccess appends without that
     * check.
     */
    private ArrayList<String> vidList = new ArrayList<>();

    /**
     * Entry 0 is a prompt and the rest are track operations in trackInfoList order, so spinner
     * position p maps to trackInfoList index p - 1; kept across recreation through the saved
     * state.
     */
    private ArrayList<String> spinnerList = new ArrayList<>();

    /**
     * Replaced as a whole by showTrackInfo and read by the spinner listener with an offset of one.
     */
    private ArrayList<TrackInfo> trackInfoList = new ArrayList<>();

    /**
     * An empty list means organizations are not loaded yet. It triggers a load when an outbound
     * track is picked and blocks the organization dialog.
     */
    private List<Organization> organizationList = new ArrayList<>();

    /**
     * Created in onCreate and used for both the camera and the fine location permission requests.
     */
    private RxPermissions rxPermissions;

    /**
     * Pixel value of a dimension resource, applied as left and right padding of the spinner.
     */
    private int spinnerPadding;

    /**
     * Makes the loading in onResume run once per activity instance; it is not saved, so a
     * recreated activity loads again.
     */
    private boolean initialized = false;


    //Select Organization
    private Organization selectedOrganization;

    //Select Trace Information
    private TrackInfo selectedTrack;

    //scan code method
    private boolean singleScanMode = true;

    /**
     * Chooses between the UHF and camera behaviour of the title, the tips text, the settings icon
     * and the scan buttons; read from the intent extra, or from saved state after recreation.
     */
    private boolean isUhfMode;

    /**
     * Default chip model until showConfig supplies one; readUhfTags turns it into an SDK chip
     * type.
     */
    private UhfChipModel chipModel = UhfChipModel.MR6P;

    /**
     * Default reader power until a loaded config replaces it; pushed to the SDK before each batch
     * read together with alarmEnabled.
     */
    private int power = UhfPower.DBM30.getPower();
    private boolean alarmEnabled;


    /**
     * @param context Context
     */
    public static void launch(Context context, boolean isUHF) {
        // The "isUHF" extra key is the one restoreState reads when there is no saved state.
        Intent intent = new Intent(context, TracingByQRActivity.class);
        intent.putExtra("isUHF", isUHF);
        context.startActivity(intent);

    }


    /**
     * Combines all six presenters into one; later calls fetch the one they need with getPresenter
     * and its class.
     */
    @Override
    public void initPresenter() {

        MultiPresenter multiPresenter = new MultiPresenter();

        multiPresenter.addPresenter(new OrganizationPresenter());
        multiPresenter.addPresenter(new TrackInfoPresenter());
        multiPresenter.addPresenter(new UploadPresenter());
        multiPresenter.addPresenter(new VidCheckPresenter());
        multiPresenter.addPresenter(new CollectionPresenter());
        multiPresenter.addPresenter(new LoadUhfConfigPresenter());

        this.presenter = multiPresenter;
    }

    /**
     * The order matters: views must be bound before use, restoreState must set isUhfMode before
     * setupViews branches on it, spinnerPadding must exist before setupSpinner, and
     * setupRecyclerView creates chipAdapter, which refreshChipList needs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tracing);

        ButterKnife.bind(this);

        EventBus.getDefault().register(this);

        rxPermissions = new RxPermissions(this);
        spinnerPadding = getResources().getDimensionPixelSize(R.dimen.spinner_padding);

        restoreState(savedInstanceState);

        setupViews();

        setupClickListeners();

        setupSpinner();

        setupRecyclerView();
    }

    /**
     * Only the spinner entries and the mode go into the bundle; the VID list, track list and
     * selections are not saved here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("spinnerList", spinnerList);
        outState.putBoolean("isUHF", isUhfMode);
    }

    /**
     * Saved state wins over the launching intent; a missing flag falls back to camera mode
     * (false).
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            spinnerList = savedInstanceState.getStringArrayList("spinnerList");
            isUhfMode = savedInstanceState.getBoolean("isUHF", false);
        } else {
            isUhfMode = getIntent().getBooleanExtra("isUHF", false);
        }
    }

    /**
     * In camera mode the buttons first get the single-scan text, and refreshCameraConfig in
     * onResume then applies the stored choice. The organization layout stays hidden until an
     * outbound track is chosen.
     */
    private void setupViews() {
        String functionText;
        String scanButtonText;
        if (isUhfMode) {
            beforeScanTipsTextView.setText(R.string.open_uhf_tips);
            functionText = getString(R.string.uhf_rfid);
            scanButtonText = getString(R.string.uhf_start_uhf_button);
            // Sets uhfReading to false and puts the start label on both scan buttons.
            setUhfReading(false);
        } else {
            beforeScanTipsTextView.setText(R.string.please_scan_qrcode_add_traceback);
            functionText = getString(R.string.camera_function);
            scanButtonText = getString(R.string.single_scan_button);
        }
        scanCodeWhiteButton.setText(scanButtonText);
        scanCodeBlackButton.setText(scanButtonText);

        scanCodeLayout.setVisibility(View.VISIBLE);
        scanCodeAndSelectOrganizationLayout.setVisibility(View.GONE);

        String tracingTitle = getString(R.string.tracing_title_with_function, functionText);
        appBarLayout.setTitle(this, tracingTitle);
        updateTotalCount();
    }

    /**
     * Loads the trace steps, then either the UHF config or the stored camera scan mode, on the
     * first resume only.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!initialized) {
            initialized = true;
            loadTrackList();
            if (isUhfMode) {
                loadUhfConfig();
            } else {
                refreshCameraConfig();
            }
        }
    }

    /**
     * Each button accepts the first click per one-second window, so a quick double tap cannot open
     * two dialogs or start and stop a UHF read at once. Each pair of organization and scan buttons
     * shares one handler.
     */
    private void setupClickListeners() {


        appBarLayout.setBtnOnClickListener(new AlvaLinBarLayout.RightIconClickListener() {
            @Override
            public void onRightIconClick() {
                // The right icon opens UHF settings in UHF mode, or else the single/multi camera
                // scan choice.
                if (isUhfMode) {
                    UHFSettingActivity.start(TracingByQRActivity.this);
                } else {
                    showCameraConfigDialog();
                }
            }
        });

        //Select Organization
        RxView.clicks(selectOrganizationButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showOrganizationDialog();
            }
        });

        //Select Organization
        RxView.clicks(selectOrganizationAloneButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showOrganizationDialog();
            }
        });

        //Submit
        RxView.clicks(confirmButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onConfirmClick();
            }
        });

        //Scan the QR code using the camera/UHF scan
        RxView.clicks(scanCodeWhiteButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onScanCodeClick();
            }
        });

        //Scan the QR code using the camera/UHF scan
        RxView.clicks(scanCodeBlackButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onScanCodeClick();
            }
        });


    }

    /**
     * In UHF mode the button toggles reading. In camera mode the permission result goes to
     * checkCameraPermission, which makes the remaining checks.
     */
    private void onScanCodeClick() {
        if (isUhfMode) {
            readUhfTags();
        } else {
            // Camera permissions
            rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    handlePermission(granted);
                }

                public void handlePermission(Boolean granted) throws Exception {
                    checkCameraPermission(granted);
                }
            });
        }

    }

    /**
     * For example, 25 collected VIDs give the text "25/10000", inserted into the formatted total
     * string.
     */
    private void updateTotalCount() {
        String total = vidList.size() + "/10000";
        totalTextView.setText(getString(R.string.tracing_total_chips_count, total));
    }

    /**
     * The checks run in order: camera hardware, permission, a selected track, then the size limit.
     * The scan screen opens only when all of them pass.
     */
    private void checkCameraPermission(Boolean granted) {
        if (!DeviceUtils.hasCamera(this)) {
            ToastUtils.show(this, R.string.not_support_camera);
            return;
        }
        if (!granted) {
            showToast(R.string.camera_permission_denied);
            return;
        }

        if (!checkTrackSelected()) return;


        // Uses >=, so once exactly 10000 VIDs are held no further scan is opened.
        if (vidList.size() >= 10000) {
            ToastUtils.show(this, R.string.limit_vid_hint);
            return;
        }

        openBatchScan();

    }

    /**
     * A stored true means single scan mode; the flag is later passed to the scan screen and also
     * sets both button labels.
     */
    private void refreshCameraConfig() {
        singleScanMode = UserInfo.getCameraConfig();
        String scanMethodText = getString(singleScanMode ? R.string.single_scan_button
                : R.string.multi_scan_button);
        scanCodeWhiteButton.setText(scanMethodText);
        scanCodeBlackButton.setText(scanMethodText);
    }

    /**
     * The loading indicator is cleared by showTrackInfo on success or by showLoadError on failure.
     */
    private void loadTrackList() {
        showLoading(null);
        getPresenter(TrackInfoPresenter.class).loadTrackInfo();
    }

    //It has already been bonded, unbind it, and then re-bond
    private void unbondVid(String vid) {
        // When this succeeds, showCollectionSuccess runs the VID check again for the same vid.
        showLoading(getString(R.string.tracing_unbonding));
        getPresenter(CollectionPresenter.class).submitCollection(vid);
    }


    /**
     * Rebuilds the spinner with the prompt first. For example, three tracks give four entries, and
     * choosing position 2 selects trackInfoList.get(1).
     */
    @Override
    public void showTrackInfo(ArrayList<TrackInfo> trackInfoArrayList) {
        dismissLoading();
        this.trackInfoList = trackInfoArrayList;
        spinnerList.clear();

        spinnerList.add(getString(R.string.please_select_retrospect));
        for (TrackInfo trackInfo : trackInfoArrayList) {
            spinnerList.add(trackInfo.getTrack_operation());
        }

        niceSpinner.attachDataSource(spinnerList);
    }

    @Override
    public void showLoadError() {
        dismissLoading();
    }

    /**
     * The vid is added to the list only once the success dialog is dismissed, and refreshChipList
     * then updates the rows and the total.
     */
    @Override
    public void showSuccess(String vid) {


        showTipsDialog(1L, TipsDialog.TYPE_SUCCESS, getString(R.string.add_success), new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                vidList.add(vid);
                refreshChipList();
            }
        });

    }

    /**
     * Confirming leads to unbondVid, then CollectionPresenter, then showCollectionSuccess, then
     * verifyVid. Dismissing does nothing, so the vid is not added.
     */
    @Override
    public void retryCheckVid(String vid, int trackId) {
        // The trackId argument is not used; every call offers the unbond-and-retry path.
        String msg = getString(R.string.vid_already_bond_collection_id_whether_unbond);

        showConfirmDialog(TipsDialog.TYPE_FAIL, msg, getString(R.string.unbond), new TipsDialog.ConfirmCallback() {
            @Override
            public void confirmCallback() {
                unbondVid(vid);
            }
        }, new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {

            }
        });
    }


    @Override
    public void showVidCheckError(String message) {
        // Only reports the failure; the vid is not added to the list.
        showTipsDialog(2L, TipsDialog.TYPE_FAIL, message, new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {

            }
        });
    }


    @Override
    public void showCollectionSuccess(String vid) {

        //After unbinding is successful, verify VID
        dismissLoading();
        // verifyVid reads selectedTrack, so a track must still be selected at this point.
        verifyVid(vid);
    }

    @Override
    public void showError(String message) {

        // Shows the message in a failure dialog that takes no action when dismissed.
        showTipsDialog(2L, TipsDialog.TYPE_FAIL, message, new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
            }
        });
    }

    @Override
    public void onLoginExpired() {
        // The loading indicator is cleared before the token expiry handling takes over.
        dismissLoading();
        handleTokenExpire();
    }


    private void openBatchScan() {
        // Passes the current list, the selected track id and the scan mode. selectedTrack is
        // non-null here because checkCameraPermission calls checkTrackSelected first.
        BatchScanTracingVidActivity.start(this, vidList, selectedTrack.getTrack_id(), singleScanMode);
    }


    /**
     * Position 0 is the prompt and is ignored, so selectedTrack keeps its earlier value. An
     * outbound track (TrackInfo.OUT) shows the layout with the organization picker and loads
     * organizations if none are held. Any other type shows the scan-only layout.
     */
    private void setupSpinner() {
        niceSpinner.attachDataSource(spinnerList);
        niceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position <= 0) return;
                selectedTrack = trackInfoList.get(position - 1);
                String trackType = selectedTrack.getTrack_type();

                if (TextUtils.equals(TrackInfo.OUT, trackType)) {

                    //Load the organization list if it has not been loaded yet
                    if (organizationList.isEmpty()) {
                        getPresenter(OrganizationPresenter.class).loadOrganizations();
                    }

                    scanCodeLayout.setVisibility(View.GONE);
                    scanCodeAndSelectOrganizationLayout.setVisibility(View.VISIBLE);

                } else {
                    scanCodeLayout.setVisibility(View.VISIBLE);
                    scanCodeAndSelectOrganizationLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Styling is applied after the data source is attached.
        niceSpinner.setBackground(getDrawable(R.drawable.border_light));
        niceSpinner.setPadding(spinnerPadding, 0, spinnerPadding, 0);
    }

    private void setupRecyclerView() {
        chipsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Deleting a row removes the VID at that adapter position from vidList, then refreshes the
        // count and the empty state.
        chipAdapter = new ChipInfoAdapter(vidList, new OnItemDeleteListener() {
            @Override
            public void onItemDeleteClick(int position) {

                vidList.remove(position);
                refreshChipList();

            }
        });
        chipsRecyclerView.setAdapter(chipAdapter);

    }

    /**
     * The spinner is clickable only while no VIDs are collected, so the track cannot change under
     * a list scanned for it. The tips text shows only when the list is empty, and the view scrolls
     * to the last row.
     */
    private void refreshChipList() {
        boolean isEmpty = vidList.isEmpty();
        niceSpinner.setClickable(isEmpty);
        beforeScanTipsTextView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        chipAdapter.notifyDataSetChanged();
        chipsRecyclerView.scrollToPosition(chipAdapter.getItemCount() - 1);

        updateTotalCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetVidListEvent(VidListEvent event) {
        // A copy: where the intent is not parcelled, the event carries this very list.
        ArrayList<String> vidList = new ArrayList<>(event.getVidList());

        // The contents are cleared and refilled rather than the field being reassigned, so the
        // list given to the adapter is the one updated.
        this.vidList.clear();
        this.vidList.addAll(vidList);
        refreshChipList();
    }

    /**
     * An empty list stops the flow with a toast; otherwise the location permission step starts the
     * upload path.
     */
    private void onConfirmClick() {

        if (vidList.size() == 0) {
            showToast(getString(R.string.no_scan_card));
            return;
        }

        checkLocationPermission();

    }

    /**
     * Denial still uploads, using an empty WorkLocation and allowLocation false. Granting leads to
     * positioning, where the user confirms the found location before upload.
     */
    private void checkLocationPermission() {
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                handlePermission(granted);
            }

            public void handlePermission(Boolean granted) throws Exception {

                if (!granted) { //Without location permission, submit with an empty location
                    submitTracing(new WorkLocation(), false);
                } else {
                    locate();
                }
            }
        });
    }

    /**
     * With location services off, the user is offered the system settings and nothing is uploaded;
     * confirm must be pressed again afterwards. A null result or an empty location text shows the
     * failure dialog, whose buttons do nothing.
     */
    private void locate() {
        if (!LocationUtils.isLocationEnabled(this)) {//If the positioning is not turned on, it will guide the user to open it
            showLocationDisabledDialog();

        } else {
            showLoading(getString(R.string.gps_locating));

            LocationUtils.locate(this, new LocationCallback() {
                @Override
                public void onLocateResult(WorkLocation workLocation) {

                    dismissLoading();

                    if (workLocation != null && !TextUtils.isEmpty(workLocation.getLocation())) {
                        showGpsDialog(workLocation);
                    } else {
                        showLocationFailDialog();
                    }
                }
            });
        }
    }

    /**
     * Missing choices become sentinels: organization -1 and track 0. For example, organization 7
     * and track 3 give uploadTrackInfo(3, vidList, 7, ...).
     */
    private void submitTracing(WorkLocation workLocation, boolean allowLocation) {

        int organizationId = selectedOrganization == null ? -1 : selectedOrganization
                .getId();
        int trackId = selectedTrack != null ? selectedTrack.getTrack_id() : 0;

        showLoading(getString(R.string.verifying));

        uploadVids(workLocation, organizationId, trackId, allowLocation);

    }

    /**
     * The current vidList itself is handed to the presenter.
     */
    private void uploadVids(WorkLocation workLocation, int organizationId, int trackId, boolean
            allowLocation) {
        getPresenter(UploadPresenter.class).uploadTrackInfo(trackId, vidList, organizationId, workLocation,
                allowLocation);
    }

    /**
     * After the dialog closes, the list is emptied, the main screen is started and this screen
     * finishes.
     */
    @Override
    public void showUploadSuccess() {

        showTipsDialog(1L, TipsDialog.TYPE_SUCCESS, getString(R.string.upload_succ), new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
                vidList.clear();
                chipAdapter.notifyDataSetChanged();
                MainActivity.start(TracingByQRActivity.this);
                finish();

            }
        });


    }

    /**
     * After the dialog closes, the list holds only the failed VIDs so they can be resubmitted; for
     * example, 10 sent with 2 failing leaves 2 rows.
     */
    @Override
    public void showFailedVids(List<VidCheckResult> vidCheckResultList) {

        showTipsDialog(2L, TipsDialog.TYPE_FAIL, getString(R.string.upload_fail), () -> {
            updateVidList(vidCheckResultList);
        });

    }

    /**
     * Collects the vid of each result, then clears and refills the field's list in place.
     */
    private void updateVidList(List<VidCheckResult> vidCheckResultList) {
        ArrayList<String> vidList = new ArrayList<>();
        for (VidCheckResult vidCheckResult : vidCheckResultList) {
            vidList.add(vidCheckResult.getVid());
        }
        this.vidList.clear();
        this.vidList.addAll(vidList);
        refreshChipList();
    }

    @Override
    public void showUploadError(String message) {


        // The collected list is left unchanged, so the same VIDs can be submitted again.
        showTipsDialog(2L, TipsDialog.TYPE_FAIL, message);

    }


    /**
     * The dialog reports a position, and selectOrganization resolves it against organizationList.
     */
    private void showOrganizationDialog() {

        if (organizationList.isEmpty()) {
            showToast(getString(R.string.no_track_out_organization));
            return;
        }
        RolloutDialog rolloutDialog = new RolloutDialog(getContext(), organizationList,
                position -> selectOrganization(position));

        rolloutDialog.show();
    }

    /**
     * Position -1 clears the selection and restores the default text. Any other position stores
     * that organization and shows the abbreviation prefix plus its name on both organization
     * buttons.
     */
    private void selectOrganization(int position) {
        String text = getString(R.string.select_organization);
        if (position != -1) {
            selectedOrganization = organizationList.get(position);
            text = getString(R.string.organization_abbr) + selectedOrganization.getName();
        } else {
            selectedOrganization = null;
        }

        selectOrganizationButton.setText(text);
        selectOrganizationAloneButton.setText(text);

    }

    /**
     * Confirming opens the system location settings; dismissing does nothing, and the upload does
     * not start in either case.
     */
    private void showLocationDisabledDialog() {
        String title = getString(R.string.retrospect_location_not_open);
        String buttonText = getString(R.string.retrospect_location_to_open);

        showLoading("");
        showConfirmDialog(TipsDialog.TYPE_FAIL, title, buttonText, new TipsDialog.ConfirmCallback() {
            @Override
            public void confirmCallback() {
                LocationUtils.openLocationSettings(TracingByQRActivity.this);
            }
        }, new TipsDialog.DismissCallback() {
            @Override
            public void dismissCallback() {
            }
        });

    }


    /**
     * A null result keeps whatever list was held before. An empty result is stored as is, so the
     * next outbound selection requests it again.
     */
    @Override
    public void showOrganizations(List<Organization> organizationList) {

        if (organizationList != null) {
            this.organizationList = organizationList;

        }

    }

    /**
     * The list stays as it was; if it is still empty, the next outbound track selection retries
     * the load.
     */
    @Override
    public void showOrganizationsLoadError() {

    }

    /**
     * Shows a toast and returns false when no track has been picked yet.
     */
    private boolean checkTrackSelected() {
        if (selectedTrack == null) {
            ToastUtils.show(this, R.string.please_select_retrospect_before);
            return false;
        }
        return true;
    }

    /**
     * Requires selectedTrack to be non-null. The outcome returns through this class's VidCheckView
     * methods, and loading is shown meanwhile.
     */
    private void verifyVid(String vid) {
        int trackId = selectedTrack.getTrack_id();

        showLoading(getString(R.string.verifying));
        getPresenter(VidCheckPresenter.class).checkVid(vid, trackId);
    }


    /**
     * "yes" stores single scan and "no" stores multi scan; either way both button labels are
     * refreshed at once.
     */
    private void showCameraConfigDialog() {
        CameraConfigDialog.showCameraConfig(getSupportFragmentManager(), new CameraConfigDialog.CameraConfigCallback() {
            @Override
            public void yes() { //single scan
                UserInfo.saveCameraConfig(true);
                refreshCameraConfig();
            }

            @Override
            public void no() { //multi scan
                UserInfo.saveCameraConfig(false);
                refreshCameraConfig();
            }
        });
    }


    /**
     * Only "yes" uploads, and then with allowLocation true; "no" leaves the list in place for
     * another try.
     */
    private void showGpsDialog(WorkLocation workLocation) {

        String message = getString(R.string.gps_dialog_message, workLocation.getLocation());

        CameraConfigDialog.showGpsDialog(getSupportFragmentManager(), message,
                new CameraConfigDialog.CameraConfigCallback() {
                    @Override
                    public void yes() {
                        submitTracing(workLocation, true);
                    }

                    @Override
                    public void no() {
                    }
                });
    }

    /**
     * Both buttons do nothing, so a failed fix uploads nothing until confirm is pressed again.
     */
    private void showLocationFailDialog() {

        CameraConfigDialog.showNoGpsDialog(getSupportFragmentManager(),
                new CameraConfigDialog.CameraConfigCallback() {
                    @Override
                    public void yes() {
                    }

                    @Override
                    public void no() {
                    }
                });
    }


    /**
     * Reloads the UHF settings whenever this event is posted, and showConfig applies the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckIsUHFEvent(UhfCheckEvent event) {
        loadUhfConfig();
    }

    private void loadUhfConfig() {
        getPresenter(LoadUhfConfigPresenter.class).loadConfig();
    }

    /**
     * True while a batch read runs. It makes the scan buttons act as stop, and onDestroy uses it
     * to end the read.
     */
    private boolean uhfReading = false;

    /**
     * Acts as a toggle. The track check comes first, and the size limit is checked only when
     * starting, so a running read can still be stopped at the limit. If the SDK fails to stop, a
     * toast is shown but the flag and labels are still reset.
     */
    private void readUhfTags() {
        if (!checkTrackSelected()) {
            return;
        }

        if (!uhfReading && vidList.size() >= 10000) {
            ToastUtils.show(this, R.string.limit_vid_hint);
            return;
        }

        if (uhfReading) {
            if (!AlvaLinUHFSDK.stopRead()) {
                ToastUtils.show(this, R.string.uhf_close_failed);
            }
            setUhfReading(false);
            return;
        }


        // Power and alarm are reapplied before every read, so changes loaded by showConfig take
        // effect on the next start.
        AlvaLinUHFSDK.setPower(power);
        AlvaLinUHFSDK.setAlarm(alarmEnabled);


        UHFChipType chipType;
        // EM4124 and M4QT map directly; MR6P and any other model use the MR6P chip type.
        switch (this.chipModel) {
            case EM4124:
                chipType = UHFChipType.UHF_CHIP_EM4124;
                break;
            case M4QT:
                chipType = UHFChipType.UHF_CHIP_M4QT;
                break;
            default:
                chipType = UHFChipType.UHF_CHIP_MR6P;
        }
        // Marked as reading before the read starts, so the buttons already show the stop label.
        setUhfReading(true);
        AlvaLinUHFSDK.readBatchTag(chipType, new UHFBatchCallBack() {
            public void onSuccess(int code, ArrayList<VerifyResult> arrayList) {
                // Code 1 is success. Any other code is shown as a message and the reading state is
                // cleared. An empty batch leaves the list and the reading state as they are.
                if (code != 1) {
                    String errMsg = ErrorStrings.getErrorMessage(TracingByQRActivity.this, code);
                    ToastUtils.show(TracingByQRActivity.this, errMsg);
                    setUhfReading(false);
                    return;
                }
                if (arrayList.isEmpty()) {
                    return;
                }

                // Each VID is appended only if VidUtils.containsVid finds no match, so repeated
                // reads of one tag add it once.
                for (VerifyResult verifyResult : arrayList) {
                    String vid = verifyResult.getVid();
                    if (!VidUtils.containsVid(vidList, vid)) {
                        vidList.add(vid);
                    }
                }
                refreshChipList();
            }
        });
    }

    /**
     * Keeps the uhfReading flag and both scan button labels in step.
     */
    private void setUhfReading(boolean reading) {
        if (!reading) {
            uhfReading = false;
            scanCodeWhiteButton.setText(R.string.uhf_start_uhf_button);
            scanCodeBlackButton.setText(R.string.uhf_start_uhf_button);

        } else {
            uhfReading = true;
            scanCodeWhiteButton.setText(R.string.uhf_close_uhf_button);
            scanCodeBlackButton.setText(R.string.uhf_close_uhf_button);
        }
    }

    /**
     * Without a config, the user may be prompted for settings, the chip model comes from the local
     * store if it holds one, and power and alarm keep their current values. With a config, all
     * three are taken from it.
     */
    @Override
    public void showConfig(@Nullable UHFConfig config) {
        if (config == null) {
            checkUhfConfig();
            UhfChipModel chipModel = UhfConfigStore.getChipModel();
            if (chipModel != null) {
                this.chipModel = chipModel;
            }
            return;
        }

        this.chipModel = UhfChipModel.getChipType(config.getChipType());
        this.power = config.getPower();
        this.alarmEnabled = config.isAlarm();
    }

    private void checkUhfConfig() {
        // A missing key yields -1, so the settings prompt appears while no UHF frequency has been
        // stored.
        int freq = PreferenceUtils.getInt("uhf_freq", -1);
        if (freq < 0) {
            showUhfSettingDialog();
        }
    }

    private void showUhfSettingDialog() {
        // "yes" opens UHF settings and "no" leaves the current values in place.
        CameraConfigDialog.showUhfSettingTip(getSupportFragmentManager(), new CameraConfigDialog.CameraConfigCallback() {
            @Override
            public void yes() {
                UHFSettingActivity.start(TracingByQRActivity.this);
            }

            @Override
            public void no() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // A running batch read ends with the screen, so its callback no longer reaches it.
        if (uhfReading) {
            AlvaLinUHFSDK.stopRead();
        }
        super.onDestroy();
        // Pairs with the registration in onCreate, so no further events reach this destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }
}

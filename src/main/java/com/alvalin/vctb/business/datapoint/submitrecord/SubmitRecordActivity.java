/*
 * Lists the submitted records of one data point, fetched once when the screen is created. onCreate
 * reads the DataPoint extra, sets the title and builds an adapter over the records list.
 * loadRecords asks the server with the point's instance and data model ids, refills that list with
 * the reply and refreshes the adapter. Success and failure both set the empty layout on the
 * adapter.
 */
package com.alvalin.vctb.business.datapoint.submitrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.network.OperatorApi;
import com.alvalin.vctb.network.model.datapoint.DataPoint;
import com.alvalin.vctb.network.model.datapoint.record.CommonRecordRequest;
import com.alvalin.vctb.network.model.datapoint.record.CommonRecordResponse;
import com.alvalin.vctb.view.bar.AlvaLinBarLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The submissions of one data point's data model, newest first, as the server lists them.
 */
public class SubmitRecordActivity extends NfcNotHandledActivity {
    /**
     * This same list is handed to the adapter in onCreate, and the success callback refills it in
     * place before notifyDataSetChanged.
     */
    private final List<CommonRecordResponse.ListBean> records = new ArrayList<>();
    private BaseQuickAdapter<CommonRecordResponse.ListBean, BaseViewHolder> adapter;
    private RecyclerView recyclerView;

    public static void start(Context context, DataPoint dataPoint) {
        Intent starter = new Intent(context, SubmitRecordActivity.class);
        starter.putExtra("dataPoint", dataPoint);
        context.startActivity(starter);
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_record);
        // Callers must come through start, which puts this extra, because the title line uses it
        // at once.
        DataPoint dataPoint = (DataPoint) getIntent().getSerializableExtra("dataPoint");
        AlvaLinBarLayout appBar = findViewById(R.id.app_bar);
        appBar.setTitle(this, dataPoint.getDataPointName());
        recyclerView = findViewById(R.id.record_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<CommonRecordResponse.ListBean, BaseViewHolder>(R.layout.item_submit_record, records) {
            @Override
            protected void convert(BaseViewHolder helper, CommonRecordResponse.ListBean item) {
                // Minutes precision on a 24-hour clock; the operator follows after two spaces on
                // the same line.
                String time = DateFormat.format("yyyy-MM-dd HH:mm", item.getSubmitTime()).toString();
                ((TextView) helper.getView(R.id.record_title_text_view)).setText(time + "  " + item.getOperator());
                ((TextView) helper.getView(R.id.record_data_text_view)).setText(item.getTemplateData());
            }
        };
        recyclerView.setAdapter(adapter);
        loadRecords(dataPoint);
    }

    private void loadRecords(DataPoint dataPoint) {
        showLoading(getString(R.string.loading_datapoint_list));
        HttpCallback<HttpResult<CommonRecordResponse>> callback = new HttpCallback<HttpResult<CommonRecordResponse>>() {
            @Override
            public void onSuccess(HttpResult<CommonRecordResponse> result) {
                dismissLoading();
                records.clear();
                // The list is cleared before each fill, so it shows only the latest reply and
                // never repeats rows.
                records.addAll(result.getData().getList());
                adapter.notifyDataSetChanged();
                showEmptyView();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissLoading();
                showEmptyView();
                // A failure first sets the empty layout, then shows the toast or, for an expired
                // token, goes back to login through the base class.
                showRequestError(e);
            }
        };
        OperatorApi.queryDataPointRecords(new CommonRecordRequest(dataPoint.getInstanceUuid(), dataPoint.getDatamodelUuid()),
                callback, this);
    }

    private void showEmptyView() {
        // The list's parent is passed only for layout parameters, and attachToRoot is false
        // because the adapter places the view itself.
        adapter.setEmptyView(getLayoutInflater().inflate(R.layout.layout_empty_data, (ViewGroup) recyclerView.getParent(), false));
    }
}

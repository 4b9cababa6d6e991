/*
 * Lets the user search SKUs by typing a keyword or by tapping one of up to nine past searches,
 * then hands the results back and closes. Either path stores the text in keyword and calls search,
 * which shows a loading indicator and asks SearchSkuPresenter for page 1. The presenter answers
 * through the SearchSkuView callbacks. A result is posted on the default EventBus as a
 * SkuSearchResult together with the keyword, and the activity finishes; the error callbacks
 * dismiss the indicator and report the failure.
 */
package com.alvalin.vctb.business.action.skubond.searchsku;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.tools.base.utils.ToastUtils;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;
import com.alvalin.vctb.business.action.skubond.searchsku.contract.SearchSkuPresenter;
import com.alvalin.vctb.business.action.skubond.searchsku.contract.SearchSkuView;
import com.alvalin.vctb.business.action.skubond.searchsku.event.SkuSearchResult;
import com.alvalin.vctb.db.history.HistoryDB;
import com.alvalin.vctb.network.model.sku.SkuInfo;
import com.alvalin.vctb.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SearchSkuActivity extends NfcNotHandledActivity implements SearchSkuView {

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchSkuActivity.class);
        context.startActivity(intent);
    }

    // -------------------------------------
    // Override methods
    // -------------------------------------
    @Override
    public void initPresenter() {
        presenter = new SearchSkuPresenter();
    }

    @BindView(R.id.clear_button)
    ImageView clearButton;

    @BindView(R.id.cancel_text_view)
    TextView cancelTextView;

    @BindView(R.id.search_info_edit_text)
    EditText searchInfoEditText;

    @BindView(R.id.search_history_1)
    TextView searchHistory1;
    @BindView(R.id.search_history_2)
    TextView searchHistory2;
    @BindView(R.id.search_history_3)
    TextView searchHistory3;
    @BindView(R.id.search_history_4)
    TextView searchHistory4;
    @BindView(R.id.search_history_5)
    TextView searchHistory5;
    @BindView(R.id.search_history_6)
    TextView searchHistory6;
    @BindView(R.id.search_history_7)
    TextView searchHistory7;
    @BindView(R.id.search_history_8)
    TextView searchHistory8;
    @BindView(R.id.search_history_9)
    TextView searchHistory9;

    private ArrayList<TextView> historyViews = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_sku);
        ButterKnife.bind(this);
        searchInfoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs only for the search, done or plain-enter action codes, and only
                // when a KeyEvent came with the action. Returning false lets the editor's default
                // handling continue.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_DONE) && event != null) {
                    // Typed text is trimmed before use, and it is the only path that calls search
                    // with saveHistory true.
                    SearchSkuActivity.this.keyword = searchInfoEditText.getText().toString().trim();
                    KeyboardUtils.hideKeyboard(SearchSkuActivity.this);
                    SearchSkuActivity.this.search(true);
                }
                return false;
            }
        });
        fillSearchHistory();
        bindClickListeners();
    }

    /**
     * Makes sure the keyboard is raised only on the first onResume, not each time the user comes
     * back from another screen.
     */
    private boolean focusPending = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (focusPending) {
            focusPending = false;
            KeyboardUtils.showKeyboard(SearchSkuActivity.this, searchInfoEditText);
        }
    }

    private void bindClickListeners() {
        RxView.clicks(cancelTextView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onCancelClick);
        RxView.clicks(clearButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onClearClick);
    }

    private void onCancelClick(Object o) throws Exception {
        finish();
    }

    private void onClearClick(Object o) throws Exception {
        searchInfoEditText.setText("");
    }

    @OnClick({R.id.search_history_1, R.id.search_history_2, R.id.search_history_3, R.id.search_history_4, R.id.search_history_5, R.id.search_history_6, R.id.search_history_7, R.id.search_history_8, R.id.search_history_9})
    public void onClick(View v) {
        // Every case, including default, falls through to the same assignment, so the keyword is
        // just the tapped view's text, untrimmed.
        switch (v.getId()) {
            case R.id.search_history_1:
            case R.id.search_history_2:
            case R.id.search_history_3:
            case R.id.search_history_4:
            case R.id.search_history_5:
            case R.id.search_history_6:
            case R.id.search_history_7:
            case R.id.search_history_8:
            case R.id.search_history_9:
            default:
                keyword = ((TextView) v).getText().toString();
                break;
        }
        // Runs with saveHistory false, the opposite of the typed path.
        SearchSkuActivity.this.search(false);
    }

    /**
     * The last searched text; it is set before every search call and echoed in the SkuSearchResult
     * that showSearchResult posts.
     */
    private String keyword;

    private void search(boolean saveHistory) {
        showLoading(null);
        // Always asks for page 1, which is why appendSearchResult can stay empty on this screen.
        getPresenter(SearchSkuPresenter.class).search(saveHistory, keyword, 1);
    }

    private void fillSearchHistory() {
        // Views are added in order 1 to 9, so list index i matches the i-th history item.
        historyViews.add(searchHistory1);
        historyViews.add(searchHistory2);
        historyViews.add(searchHistory3);
        historyViews.add(searchHistory4);
        historyViews.add(searchHistory5);
        historyViews.add(searchHistory6);
        historyViews.add(searchHistory7);
        historyViews.add(searchHistory8);
        historyViews.add(searchHistory9);
        ArrayList<String> historyList = HistoryDB.getInstance(getContext()).selectHistory();
        // With no history, the views keep whatever visibility the layout gives them.
        if (historyList == null) {
            return;
        }
        // At most nine entries are shown. With 12 saved items only the first nine appear; with 3
        // items only views 1 to 3 get text and are made visible.
        for (int i = 0; i < historyList.size() && i < 9; i++) {
            historyViews.get(i).setText(historyList.get(i));
            historyViews.get(i).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSearchResult(List<SkuInfo> resultList, int totalSize) {
        dismissLoading();
        EventBus.getDefault().post(new SkuSearchResult(keyword, resultList, totalSize));
        finish();
    }

    @Override
    public void appendSearchResult(List<SkuInfo> resultList, int totalSize) {

    }

    @Override
    public void showLoadError() {
        dismissLoading();
        ToastUtils.showError(this, R.string.network_err);
    }

    @Override
    public void showAuthError() {
        dismissLoading();
        handleTokenExpire();
    }
}

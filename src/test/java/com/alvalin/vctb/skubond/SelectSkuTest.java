/*
 * Exercises the SKU list reached from the NFC bonding screen: paging by scrolling, recovering from
 * a failed page, keyword and barcode search, and load-more after a search. openSkuList runs before
 * each test and waits for the first page of 10 + 1 adapter rows, and scrolling to the end brings
 * 13 + 1. A search goes through a separate search screen, and once that screen finishes the list
 * shows the keyword and its results.
 */
package com.alvalin.vctb.skubond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.network.api.EnvConfig;
import com.alvalin.vctb.testing.TestApp;
import com.alvalin.vctb.testing.TestBackend;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SelectSkuTest extends BondSteps {
    private Activity select;
    private RecyclerView list;

    @Before
    public void openSkuList() throws Exception {
        select = open(open(menu("PHONE"), R.id.scan_nfc_button), R.id.select_sku_alone_button);
        list = select.findViewById(R.id.sku_info_recycler_view);
        // Every test starts from this count, and a second page raises it to 13 + 1.
        awaitRows(10 + 1);
    }

    private void awaitRows(int rows) {
        TestBackend.await(() -> list.getAdapter().getItemCount() == rows);
    }

    /** Swipes the list from its top down to its last row and lets it settle. */
    private void scrollToEnd() {
        // Jumping to the top first means the smooth scroll always travels down to the end, even
        // when an earlier call left the list there.
        list.scrollToPosition(0);
        TestApp.idle();
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // The smooth scroll is animated on the main looper, so idling two seconds of looper time
        // lets it run to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Types the keyword on the search screen and presses the keyboard's Enter. */
    private void search(String keyword) throws Exception {
        Activity search = open(select, R.id.search_text_view);
        EditText box = search.findViewById(R.id.search_info_edit_text);
        box.setText(keyword);
        // Both key down and key up are sent, as a real Enter press would send them.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TestBackend.await(search::isFinishing);
    }

    @Test
    public void theListPagesInWithLoadMore() throws Exception {
        scrollToEnd();
        awaitRows(13 + 1);
        scrollToEnd();
        // After the second scroll the list shows the no_more text. tap(list, 13) then aims at the
        // last of the 13 + 1 rows, and that tap must not close the list screen.
        TestBackend.await(() -> TestApp.texts(select).contains(text(R.string.no_more)));
        tap(list, 13);
        assertFalse(select.isFinishing());
    }

    @Test
    public void aNextPageThatFailedLoadsOnTheNextScroll() {
        String host = EnvConfig.getOperatorHost();
        // Only the scroll's page request sees the changed host, because the host is restored right
        // after it. The test then waits for loading_more to go away, and the next scroll must
        // bring the 13 + 1 rows.
        TestApp.setting("operator.host", "http://127.0.0.1:9");
        scrollToEnd();
        TestApp.setting("operator.host", host);
        TestBackend.await(() -> !TestApp.texts(select).contains(text(R.string.loading_more)));
        scrollToEnd();
        awaitRows(13 + 1);
    }

    @Test
    public void aKeywordSearchShowsItsResultsAndStaysInTheHistory() throws Exception {
        search("tea");
        awaitRows(5);
        assertEquals("tea", TestApp.text(select, R.id.search_text_view));
        later();
        Activity again = open(select, R.id.search_text_view);
        // The keyword is expected as the first history entry when the search screen opens again.
        assertEquals("tea", TestApp.text(again, R.id.search_history_1));
    }

    @Test
    public void aScannedSkuBarcodeSearchesForItsCode() throws Exception {
        Activity scan = open(select, R.id.scan_code_button);
        // Decoding the image gives the scan screen this code, and that screen finishes. The list
        // is then searched by the code, with one matching row, Coffee Beans 1 kg.
        CaptureFragment.decodeImage(TestApp.qrImage("6901000000055"));
        TestBackend.await(scan::isFinishing);
        awaitRows(1);
        assertEquals("6901000000055", TestApp.text(select, R.id.search_text_view));
        assertTrue(TestApp.texts(select).contains("Coffee Beans 1 kg"));
    }

    @Test
    public void loadMoreAfterASearchContinuesThatSearchAndNoMatchSaysSo() throws Exception {
        scrollToEnd();
        awaitRows(13 + 1);
        // A keyword search resets the list to one page of 10 + 1 rows. The next scroll must then
        // page that search's results to reach 13 + 1.
        search("6901000000");
        awaitRows(10 + 1);
        scrollToEnd();
        awaitRows(13 + 1);

        later();
        search("no such sku");
        TestBackend.await(() -> TestApp.texts(select).contains(text(R.string.sku_null_tips)));
    }
}

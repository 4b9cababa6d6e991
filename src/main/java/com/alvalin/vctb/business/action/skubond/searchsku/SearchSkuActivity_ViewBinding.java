/*
 * Binds SearchSkuActivity's search field, cancel text, clear button and nine history TextViews to
 * the layout, and sends a tap on any history entry to the activity's onClick. For each history
 * entry the constructor looks the view up once, casts it into the activity's field, keeps the raw
 * View in a private field and sets a debouncing click listener. unbind undoes all of this: it sets
 * the activity's fields to null, then uses the kept View references to remove the listeners. The
 * constructor needs the content view to be set already, and unbind may be called only once.
 */
package com.alvalin.vctb.business.action.skubond.searchsku;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvalin.dnv.vetrust.R;

public class SearchSkuActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check in unbind uses this to detect a second call.
   */
  private SearchSkuActivity target;

  /**
   * Kept apart from the activity's fields so the listeners can still be removed after those fields
   * have been set to null.
   */
  private View searchHistory1View;

  private View searchHistory2View;

  private View searchHistory3View;

  private View searchHistory4View;

  private View searchHistory5View;

  private View searchHistory6View;

  private View searchHistory7View;

  private View searchHistory8View;

  private View searchHistory9View;

  /**
   * target is final because each anonymous listener captures it; the listeners call the activity
   * directly, not through this binding.
   */
  @UiThread
  public SearchSkuActivity_ViewBinding(final SearchSkuActivity target, View source) {
    this.target = target;

    View view;
    // These three views get no listener here: the activity attaches cancel and clear itself with
    // RxView and sets the editor listener in onCreate.
    target.cancelTextView = Utils.findRequiredViewAsType(source, R.id.cancel_text_view, "field 'cancelTextView'", TextView.class);
    target.searchInfoEditText = Utils.findRequiredViewAsType(source, R.id.search_info_edit_text, "field 'searchInfoEditText'", EditText.class);
    target.clearButton = Utils.findRequiredViewAsType(source, R.id.clear_button, "field 'clearButton'", ImageView.class);
    // The description string becomes part of the exception message if the id is missing; castView
    // then fails the same way if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.search_history_1, "field 'searchHistory1' and method 'onClick'");
    target.searchHistory1 = Utils.castView(view, R.id.search_history_1, "field 'searchHistory1'", TextView.class);
    searchHistory1View = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before forwarding them. Every
    // entry forwards to the same onClick, which reads the tapped view's text.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Entries 2 to 9 repeat the same find, cast, keep and listen steps with their own ids.
    view = Utils.findRequiredView(source, R.id.search_history_2, "field 'searchHistory2' and method 'onClick'");
    target.searchHistory2 = Utils.castView(view, R.id.search_history_2, "field 'searchHistory2'", TextView.class);
    searchHistory2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_history_3, "field 'searchHistory3' and method 'onClick'");
    target.searchHistory3 = Utils.castView(view, R.id.search_history_3, "field 'searchHistory3'", TextView.class);
    searchHistory3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_history_4, "field 'searchHistory4' and method 'onClick'");
    target.searchHistory4 = Utils.castView(view, R.id.search_history_4, "field 'searchHistory4'", TextView.class);
    searchHistory4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_history_5, "field 'searchHistory5' and method 'onClick'");
    target.searchHistory5 = Utils.castView(view, R.id.search_history_5, "field 'searchHistory5'", TextView.class);
    searchHistory5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_history_6, "field 'searchHistory6' and method 'onClick'");
    target.searchHistory6 = Utils.castView(view, R.id.search_history_6, "field 'searchHistory6'", TextView.class);
    searchHistory6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_history_7, "field 'searchHistory7' and method 'onClick'");
    target.searchHistory7 = Utils.castView(view, R.id.search_history_7, "field 'searchHistory7'", TextView.class);
    searchHistory7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_history_8, "field 'searchHistory8' and method 'onClick'");
    target.searchHistory8 = Utils.castView(view, R.id.search_history_8, "field 'searchHistory8'", TextView.class);
    searchHistory8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_history_9, "field 'searchHistory9' and method 'onClick'");
    target.searchHistory9 = Utils.castView(view, R.id.search_history_9, "field 'searchHistory9'", TextView.class);
    searchHistory9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchSkuActivity target = this.target;
    // Unbinding twice throws IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The field references are cleared first, so the activity no longer holds the views.
    target.cancelTextView = null;
    target.searchInfoEditText = null;
    target.clearButton = null;
    target.searchHistory1 = null;
    target.searchHistory2 = null;
    target.searchHistory3 = null;
    target.searchHistory4 = null;
    target.searchHistory5 = null;
    target.searchHistory6 = null;
    target.searchHistory7 = null;
    target.searchHistory8 = null;
    target.searchHistory9 = null;

    // Removing each listener drops the captured target reference from the view, so the view tree
    // no longer keeps the activity reachable.
    searchHistory1View.setOnClickListener(null);
    searchHistory1View = null;
    searchHistory2View.setOnClickListener(null);
    searchHistory2View = null;
    searchHistory3View.setOnClickListener(null);
    searchHistory3View = null;
    searchHistory4View.setOnClickListener(null);
    searchHistory4View = null;
    searchHistory5View.setOnClickListener(null);
    searchHistory5View = null;
    searchHistory6View.setOnClickListener(null);
    searchHistory6View = null;
    searchHistory7View.setOnClickListener(null);
    searchHistory7View = null;
    searchHistory8View.setOnClickListener(null);
    searchHistory8View = null;
    searchHistory9View.setOnClickListener(null);
    searchHistory9View = null;
  }
}

/*
 * Menu screen with two buttons that both open SelectGroupOperationActivity, the bond button
 * passing true and the split button passing false. Clicks arrive through RxBinding streams that
 * are subscribed once in onCreate, after the views are bound.
 */
package com.alvalin.vctb.business.action.group.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.base.basenfc.NfcNotHandledActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SelectBondOrSplitOperationActivity extends NfcNotHandledActivity {

  @BindView(R.id.collection_bond_button)
  Button collectionBondButton;
  @BindView(R.id.collection_split_button)
  Button collectionSplitButton;

  public static void start(Context context) {
    Intent intent = new Intent(context, SelectBondOrSplitOperationActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_bond_or_split);
    ButterKnife.bind(this);
    // setupClicks must come after ButterKnife.bind, because it reads the button fields that bind
    // assigns and they are null before it.
    setupClicks();
  }

  @Override
  public void initPresenter() {

  }

  private void setupClicks() {
    RxView.clicks(collectionBondButton)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object o) throws Exception {
            openBond();
          }
        });

    RxView.clicks(collectionSplitButton)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object o) throws Exception {
            openSplit();
          }
        });
  }

  private void openBond() {
    // The flag becomes the group_or_split extra, which SelectGroupOperationActivity uses to pick
    // its title and then passes on to GroupActivity.
    SelectGroupOperationActivity.start(this, true);
  }

  private void openSplit() {
    SelectGroupOperationActivity.start(this, false);
  }
}

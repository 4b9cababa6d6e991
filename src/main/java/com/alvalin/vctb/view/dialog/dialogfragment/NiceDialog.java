/*
 * Dialog fragment whose content is chosen by the caller: setLayoutId picks the layout and
 * setConvertListener supplies the view-binding callback, both returning this so calls can be
 * chained after newInstance. The listener is put into the saved state as a Parcelable and read
 * back in onCreate when the fragment is recreated. It is dropped again when the view is destroyed.
 */
package com.alvalin.vctb.view.dialog.dialogfragment;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

public class NiceDialog extends BaseDialog{

    private ViewConvertListener convertListener;

    public static NiceDialog newInstance(){
        return new NiceDialog();
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {
        // Without a listener no binding is done for the layout.
        if (convertListener!= null) convertListener.convert(holder,dialog);
    }

    public NiceDialog setLayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener){
        this.convertListener=convertListener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null){
            this.convertListener = savedInstanceState.getParcelable("listener");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", convertListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.convertListener = null;
    }
}

/*
 * Shows organizations in a dialog list where tapping marks one of them, and on confirm hands the
 * marked index, or -1, to a DismissListener. The dialog is the adapter's selection listener: taps
 * flip the models' isSelected flags, redraw the affected rows and update the adapter's position.
 * View binding happens in onCreate and is undone once in dismiss, which both confirm and cancel
 * call.
 */
package com.alvalin.vctb.view.rollout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.network.model.login.Organization;

import java.util.List;

public class RolloutDialog extends AlertDialog implements OrganizationSelectListener {

    private List<Organization> organizations;
    protected RolloutAdapter adapter;
    private DismissListener dismissListener;
    private Unbinder unbinder;

    @BindView(R.id.recyclerview)
    protected RecyclerView recyclerview;

    public RolloutDialog(Context context, List<Organization> orgs, DismissListener dismissListener) {
        super(context);
        this.dismissListener = dismissListener;
        this.organizations = orgs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.dialog_rollout, null);

        // Binding must come before the list setup, since it is what fills recyclerview.
        unbinder = ButterKnife.bind(this, view);

        // The view is set before super.onCreate, where AlertDialog installs its content.
        setView(view);
        setCanceledOnTouchOutside(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerview.setLayoutManager(layoutManager);

        // The adapter shares this dialog's list, so flag changes made in onOrganizationSelected
        // are what the rows show when rebound.
        adapter = new RolloutAdapter(organizations, this);
        recyclerview.setAdapter(adapter);

        super.onCreate(savedInstanceState);
    }

    @OnClick
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_button:
                dismiss();
                // The adapter outlives the unbind in dismiss, so its position can still be read
                // here; it is -1 when nothing is marked.
                dismissListener.dismissCallback(adapter.getSelectedPosition());
                break;
            case R.id.cancel_text_view:
            case R.id.cancel_btn:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onOrganizationSelected(int position) {
        // -1 (a tap while the list is being laid out) names no row.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Tapping the selected item clears the selection; otherwise the selection moves to the tapped item
        if (adapter.getSelectedPosition() == position) {
            organizations.get(adapter.getSelectedPosition()).setSelected(false);
            adapter.notifyItemChanged(adapter.getSelectedPosition());
            adapter.setSelectedPosition(-1);
        } else {
            if (adapter.getSelectedPosition() != -1) {
                organizations.get(adapter.getSelectedPosition()).setSelected(false);
                adapter.notifyItemChanged(adapter.getSelectedPosition());
            }
            organizations.get(position).setSelected(true);
            adapter.notifyItemChanged(position);
            adapter.setSelectedPosition(position);
        }
    }

    @Override
    public void show() {
        // Shows for any non-Activity context, and for an Activity only while it is not finishing.
        if (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unbinds once: a second unbind would throw IllegalStateException, and there is nothing
        // to unbind when show skipped onCreate.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public interface DismissListener {
        void dismissCallback(int position);
    }
}

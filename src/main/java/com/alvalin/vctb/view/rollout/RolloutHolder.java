/*
 * Holds one organization row: it binds the checkbox and name views, shows an organization's
 * selected state and name, and reports row taps to the listener by adapter position.
 */
package com.alvalin.vctb.view.rollout;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.network.model.login.Organization;

public class RolloutHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.checkbox)
    protected CheckBox checkbox;
    @BindView(R.id.organization_name)
    protected TextView organizationName;

    protected RolloutHolder(View itemView, final OrganizationSelectListener listener) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }

                // getAdapterPosition returns RecyclerView.NO_POSITION while the list is being laid
                // out again; the dialog's listener ignores that value.
                listener.onOrganizationSelected(getAdapterPosition());
            }
        });
    }

    public void bind(Organization organization) {
        // Rebinding after each notifyItemChanged keeps this mark in step with the model once the
        // dialog flips isSelected.
        checkbox.setSelected(organization.isSelected());
        organizationName.setText(organization.getName());
    }
}

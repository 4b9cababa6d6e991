/*
 * Feeds a list of organizations into a RecyclerView, creating RolloutHolder rows that report taps
 * to a shared OrganizationSelectListener. It tracks the index of the selected organization, seeded
 * from the models' isSelected flags in the constructor. The listener updates it through
 * setSelectedPosition, and rows bound later also write it when their model is selected.
 */
package com.alvalin.vctb.view.rollout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.network.model.login.Organization;

import java.util.List;

public class RolloutAdapter extends RecyclerView.Adapter {
    private List<Organization> organizations;
    private OrganizationSelectListener listener;
    /**
     * -1 means no organization is selected.
     */
    private int selectedPosition = -1;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever returns RolloutHolder.
        bindHolder(((RolloutHolder) holder), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public RolloutAdapter(List<Organization> organizations, OrganizationSelectListener listener) {
        this.organizations = organizations;
        this.listener = listener;
        // If several organizations are flagged selected, the last one wins; with none flagged the
        // position stays -1.
        for (int i = 0; i < organizations.size(); i++) {
            if (organizations.get(i).isSelected()) {
                selectedPosition = i;
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return organizations.size();
    }

    public RolloutHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_organization, viewGroup, false);
        return new RolloutHolder(view, listener);
    }

    public void bindHolder(@NonNull RolloutHolder viewHolder, int position) {
        Organization organization = organizations.get(position);

        // The constructor has read the preselected row already, bound on screen or not.
        if (organization.isSelected()) {
            selectedPosition = position;
        }

        viewHolder.bind(organization);
    }
}

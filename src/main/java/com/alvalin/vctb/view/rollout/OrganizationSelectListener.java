/*
 * Callback that receives the adapter position of a tapped organization row.
 */
package com.alvalin.vctb.view.rollout;

public interface OrganizationSelectListener {
    void onOrganizationSelected(int position);
}

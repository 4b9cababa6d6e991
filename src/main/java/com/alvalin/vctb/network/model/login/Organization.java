package com.alvalin.vctb.network.model.login;

/**
 * An organization a tracing operation can go to; selected is the pick in the rollout dialog.
 */
public class Organization {
    private int id;
    private String name;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

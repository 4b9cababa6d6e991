package com.alvalin.vctb.network.model.login;

/**
 * One organization of the /org/list answer. selected is kept on the client only.
 */
public class Organization {
    private int id;
    private String name;
    private transient boolean selected;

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

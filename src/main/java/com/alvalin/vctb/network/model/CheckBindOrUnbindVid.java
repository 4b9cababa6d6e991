package com.alvalin.vctb.network.model;

/**
 * Body of the check whether a child vid may be bound to (bind true) or unbound from a group vid.
 */
public class CheckBindOrUnbindVid {
    private boolean bind;
    private String groupVid;
    private String childVid;

    public CheckBindOrUnbindVid(boolean bind, String groupVid, String childVid) {
        this.bind = bind;
        this.groupVid = groupVid;
        this.childVid = childVid;
    }
}

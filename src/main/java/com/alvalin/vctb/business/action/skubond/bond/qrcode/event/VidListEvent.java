/*
 * Carries a list of VID strings as an EventBus payload; the constructor stores the caller's list
 * reference directly.
 */
package com.alvalin.vctb.business.action.skubond.bond.qrcode.event;

import java.util.ArrayList;

public class VidListEvent {

    private ArrayList<String> vidList;

    public VidListEvent(ArrayList<String> vidList) {
        this.vidList = vidList;
    }

    public ArrayList<String> getVidList() {
        return vidList;
    }
}

package com.alvalin.vctb.network.model;

import java.util.List;

/**
 * Body of a collection bind or unbind: the collection vid and, for a group, its child vids.
 */
public class CollectionSubmitBody {
    private String vid;
    private List<String> vids;

    public CollectionSubmitBody(String vid) {
        this.vid = vid;
    }

    public CollectionSubmitBody(String vid, List<String> vids) {
        this.vid = vid;
        this.vids = vids;
    }
}

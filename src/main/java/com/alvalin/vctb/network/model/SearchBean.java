package com.alvalin.vctb.network.model;

/**
 * Body of the list requests (skus, tracks, organizations); the no-argument form asks for everything.
 */
public class SearchBean {
    private String keyword;
    private int page;
    private int size;

    public SearchBean() {
    }

    public SearchBean(String keyword, int page, int size) {
        this.keyword = keyword;
        this.page = page;
        this.size = size;
    }
}

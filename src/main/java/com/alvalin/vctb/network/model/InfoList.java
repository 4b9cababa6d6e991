package com.alvalin.vctb.network.model;

import java.util.ArrayList;

/**
 * A plain list answer: {"list": [...]}.
 */
public class InfoList<T> {
    private ArrayList<T> list;

    public ArrayList<T> getList() {
        return list;
    }
}

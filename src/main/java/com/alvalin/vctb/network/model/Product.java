package com.alvalin.vctb.network.model;

/**
 * Anything in a group's child list, known by its vid.
 */
public interface Product {
    String getVid();
}

package com.alvalin.vctb.network.model.update;

/**
 * Body of the version check.
 */
public class CheckVersion {
}

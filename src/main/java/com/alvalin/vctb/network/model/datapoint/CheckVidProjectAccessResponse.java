package com.alvalin.vctb.network.model.datapoint;

/**
 * Answer of filterVidsAccess.
 */
public class CheckVidProjectAccessResponse {
}

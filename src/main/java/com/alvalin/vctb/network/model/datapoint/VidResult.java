package com.alvalin.vctb.network.model.datapoint;

/**
 * One vid's answer to a bind pre-check.
 */
public class VidResult {
}

package com.alvalin.vctb.network.model.uhf;

/**
 * Answer of the UHF reader information service (not wrapped in HttpResult).
 */
public class UHFInfoResponse {
}

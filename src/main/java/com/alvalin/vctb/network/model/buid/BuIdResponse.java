package com.alvalin.vctb.network.model.buid;

/**
 * Answer of getBuChannelInfo.
 */
public class BuIdResponse {
}

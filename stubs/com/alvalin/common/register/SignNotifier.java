/*
 * Stand-in for the maker's SDK registration (com.alvalin.common.register), which no registry
 * serves: receives the signature of a registration challenge (empty when signing failed).
 */
package com.alvalin.common.register;

public interface SignNotifier {
    void onSignResult(String signInfo, String signerAppid);
}

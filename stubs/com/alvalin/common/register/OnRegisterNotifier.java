/*
 * Stand-in for the maker's SDK registration (com.alvalin.common.register), which no registry
 * serves: receives the result of a registration (code 1 = registered, 0 = the challenge was not
 * signed).
 */
package com.alvalin.common.register;

public interface OnRegisterNotifier {
    void onRegisterResult(int resultCode, String message);
}

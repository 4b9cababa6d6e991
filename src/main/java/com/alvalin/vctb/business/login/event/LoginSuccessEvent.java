package com.alvalin.vctb.business.login.event;

/**
 * Posted after a login, so that the open home screen shows the new user.
 */
public class LoginSuccessEvent {
}

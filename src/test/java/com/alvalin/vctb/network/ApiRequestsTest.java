/*
 * Calls the ApiRequests login and user-info requests directly against a backend started for each
 * test, with no screen involved. Each call is given an Answer that records the result or error its
 * callback receives, and the test polls until done() is true. login() takes its captcha from the
 * running backend. A successful login's token is stored in AppPrefs, where the user-info request
 * is expected to find it, since that request is given no token.
 */
package com.alvalin.vctb.network;

import static com.alvalin.vctb.testing.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvalin.tools.base.network.http.ApiException;
import com.alvalin.tools.base.network.http.HttpCallback;
import com.alvalin.tools.base.network.model.HttpResult;
import com.alvalin.vctb.network.api.ExceptionMessages;
import com.alvalin.vctb.network.model.login.AccountInfo;
import com.alvalin.vctb.network.model.login.LoginRequest;
import com.alvalin.vctb.network.model.login.LoginResponse;
import com.alvalin.vctb.testing.TestBackend;
import com.alvalin.vctb.utils.device.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    private StandInBackend backend;

    /** What a callback was handed. */
    static class Answer<T> extends HttpCallback<HttpResult<T>> {
        /**
         * Set by the callback; done() becomes true once either is set.
         */
        HttpResult<T> result;
        Throwable error;

        @Override
        public void onSuccess(HttpResult<T> result) {
            this.result = result;
        }

        @Override
        public void onError(Throwable e) {
            // Calls the base class's error handling as well, so whatever it does on error still
            // happens here.
            super.onError(e);
            error = e;
        }

        boolean done() {
            return result != null || error != null;
        }
    }

    @Before
    public void startBackend() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private Answer<LoginResponse> login(String username, String password) throws Exception {
        Answer<LoginResponse> answer = new Answer<>();
        ApiRequests.login(new LoginRequest(username, password, TestBackend.captcha(backend)), answer, null);
        // Polls until the callback has delivered a result or an error.
        await(answer::done);
        return answer;
    }

    @Test
    public void loginThenLoadUserInfoWithTheStoredToken() throws Exception {
        Answer<LoginResponse> login = login("operator", "operator123");
        // The token must be non-empty, and it is stored because loadUserInfo takes no token
        // argument.
        String token = login.result.getData().getToken();
        assertFalse(token.isEmpty());
        AppPrefs.setUserToken(token);

        Answer<AccountInfo> load = new Answer<>();
        ApiRequests.loadUserInfo(load, null);
        await(load::done);
        AccountInfo info = load.result.getData();
        // The operator account is expected to have user ID 10001 and SKU authorisation.
        assertEquals("10001", info.getUserId());
        assertTrue(info.isSkuAuth());
    }

    @Test
    public void wrongPasswordComesBackAsTheBackendsCode() throws Exception {
        Answer<LoginResponse> login = login("operator", "wrong");
        assertTrue(login.error instanceof ApiException);
        // The backend's own error code, 100002 here, reaches the caller through
        // ApiException.getCode.
        assertEquals(100002, ((ApiException) login.error).getCode());
    }

    @Test
    public void missingOrUnknownTokenIsALoginExpiry() {
        // With no token, and then with a token the backend does not know, the error's string code
        // is one that ExceptionMessages counts as an invalid login token.
        AppPrefs.clearUserToken();
        Answer<AccountInfo> missing = new Answer<>();
        ApiRequests.loadUserInfo(missing, null);
        await(missing::done);
        assertTrue(ExceptionMessages.isLoginTokenInvalid(((ApiException) missing.error).getStringCode()));

        AppPrefs.setUserToken("expired");
        Answer<AccountInfo> unknown = new Answer<>();
        ApiRequests.loadUserInfo(unknown, null);
        await(unknown::done);
        assertTrue(ExceptionMessages.isLoginTokenInvalid(((ApiException) unknown.error).getStringCode()));
    }
}

/*
 * Binds an account authenticator into the platform's account framework. onCreate builds one
 * Authenticator per service instance and onBind hands out its binder, relying on the platform
 * calling onCreate before any bind. The inner authenticator answers each request directly and
 * never uses the response callback. Editing properties and issuing tokens throw. Adding accounts,
 * confirming or updating credentials, and token labels return null. Feature queries always report
 * false.
 */
package com.velnovel.singular.mobile.common.manager;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The authenticator the platform needs for the account type "com.velnovel.singular.mobile", which
 * AppManager and UserManager store accounts under. Accounts are only added explicitly by the app,
 * so every request that needs the server is declined.
 */
public class AccountAuthenticatorService extends Service {

    /**
     * Created in onCreate and null until then, so onBind depends on that order.
     */
    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind to this service instance receives the binder of the same authenticator.
        return mAuthenticator.getIBinder();
    }

    private static class Authenticator extends AbstractAccountAuthenticator {

        Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // Property editing is unsupported, so this throws instead of returning a bundle.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) {
            // Returns no result bundle, and no account is added here.
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) {
            // No token is ever issued; this throws rather than returning a token bundle.
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            Bundle result = new Bundle();
            // Reports false whichever features are asked for, so no account matches a feature
            // query.
            result.putBoolean(android.accounts.AccountManager.KEY_BOOLEAN_RESULT, false);
            return result;
        }
    }
}

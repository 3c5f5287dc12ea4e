package com.nortafen.sdk.commercial;

import android.annotation.SuppressLint;

import com.bugfender.sdk.Bugfender;
import com.nortafen.sdk.commercial.model.LoginRequestCredentials;
import com.nortafen.sdk.commercial.network.admin.AdminClient;
import com.nortafen.sdk.commercial.network.admin.values.Authentication;
import com.nortafen.sdk.commercial.network.admin.values.Credentials;
import com.nortafen.sdk.commercial.persistence.AccountStore;
import com.nortafen.sdk.commercial.persistence.Session;
import com.nortafen.sdk.support.crypto.CryptoUtils;
import com.nortafen.sdk.support.crypto.MobileDeviceCertPair;
import com.nortafen.sdk.support.persistence.UniKeyDatabase;
import com.nortafen.support.apiandroidclient.accounts.Account;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import retrofit2.HttpException;

/**
 * Logs in to and out of a UniKey admin account and stores the account and signed device
 * certificate returned on login.
 */
@Singleton
public class AccountService {
    private final AccountStore accountStore;
    private final Session session;
    private final AdminClient adminClient;
    private final UniKeyDatabase uniKeyDatabase;

    @Inject
    public AccountService(AccountStore accountStore, Session session,
                          @Named("unauth") AdminClient adminClient, UniKeyDatabase uniKeyDatabase) {
        this.accountStore = accountStore;
        this.session = session;
        this.adminClient = adminClient;
        this.uniKeyDatabase = uniKeyDatabase;
    }

    /**
     * Returns true if an account is stored, otherwise false.
     */
    public boolean isLoggedIn() {
        // Logged in means only that an account is stored; no server check or expiry is applied
        // here.
        return !accountStore.isEmpty();
    }

    /**
     * Emits the authentication information for the account or fails with a {@link LoginFailedException}
     * if the credentials do not validate or the request fails.
     *
     * @param username credential for a UniKey account
     * @param password credential for a UniKey account
     */
    @SuppressLint("SwitchIntDef") // switch on LoginRequestCredentials integer result
    public Maybe<Authentication> login(String username, String password) {
        LoginRequestCredentials loginRequestCredentials = new LoginRequestCredentials(username, password);
        int validationResult = loginRequestCredentials.validate();
        // Validation codes 0 and 1 fail the login before any key generation or network call. Every
        // other code goes on to the request.
        switch (validationResult) {
            case 0:
            case 1:
                return Maybe.error(new LoginFailedException(validationResult));
            default:
                // do nothing
        }

        // A new certificate pair is generated for each login attempt.
        MobileDeviceCertPair mobileDeviceCertPair = CryptoUtils.generatePairingCredentials();
        // The server signs this public certificate. storeAccountAndDevice pairs the signed result
        // with the same private half, so the pair must not be regenerated between these steps.
        return adminClient.login(Credentials.create(username, password, mobileDeviceCertPair.getPublicCertificate()))
            .doOnSuccess(authentication -> storeAccountAndDevice(username, mobileDeviceCertPair, authentication))
            .onErrorResumeNext(AccountService::mapLoginError)
            .toMaybe();
    }

    public void logout() {
        session.end();
    }

    /**
     * IOException maps to NETWORK_FAILURE and HttpException maps to NETWORK_REQUEST_FAIL. Anything
     * else is wrapped in a plain Exception that keeps the cause. An error thrown while storing in
     * doOnSuccess also arrives here.
     */
    private static SingleSource mapLoginError(Throwable e) throws Exception {
        Throwable result = new Exception("unexpected error", e);
        if (e instanceof IOException) {
            result = new LoginFailedException(LoginFailedException.NETWORK_FAILURE);
        } if (e instanceof HttpException) {
            result = new LoginFailedException(LoginFailedException.NETWORK_REQUEST_FAIL);
        }
        return Single.error(result);
    }

    private void storeAccountAndDevice(String username, MobileDeviceCertPair mobileDeviceCertPair, Authentication authentication) throws Exception {
        // Set Bugfender customer identity
        String id = authentication.getAdmin().getId();
        Bugfender.setDeviceString("user.id", id);

        // The account is stored before the device. If persisting the device throws, the account
        // stays stored and isLoggedIn returns true.
        Account account = Account.unsafeCreateAccount(id, username, authentication.getId(), authentication.getSharedSecret());
        accountStore.store(account);
        MobileDeviceCertPair signedCert = mobileDeviceCertPair.withSignedPublicCertificate(authentication.getCertificate());
        uniKeyDatabase.persistDevice(signedCert);
    }

    public static class LoginFailedException extends Throwable {
        @Retention(RetentionPolicy.SOURCE)
        @interface Reason {}
        /**
         * These codes are negative, so they cannot collide with the validation codes 0 and 1 that
         * are also passed as reasons.
         */
        final static int NETWORK_FAILURE = -1;
        final static int NETWORK_REQUEST_FAIL = -2;
        private final int reasonCode;
        public LoginFailedException(@Reason int reasonCode) {
            this.reasonCode = reasonCode;
        }
        public int getReason() {
            return reasonCode;
        }
    }

}

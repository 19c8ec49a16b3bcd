package com.is.mars.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A standard token response may carry further parameters after the secret or the verifier. */
public class OAuthMachineTest {

    @Test
    public void secretAndVerifierStopAtTheNextParameter() {
        OAuthMachine.AccessToken access = (OAuthMachine.AccessToken) OAuthMachine.parseAccessToken(
                "oauth_token=a&oauth_token_secret=b&oauth_callback_confirmed=true");
        assertEquals("b", access.secret);
        OAuthMachine.TokenWithVerifier verified = (OAuthMachine.TokenWithVerifier) OAuthMachine.parseTokenWithVerifier(
                "oauth_token=a&oauth_verifier=v&x=1");
        assertEquals("v", verified.verifier);
    }
}

package com.ralmefen.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.command.listeners.CancelledException;
import com.ralmefen.commons.validation.EmailValidator;
import com.ralmefen.commons.validation.PasswordValidator;
import com.ralmefen.commons.validation.UsernameValidator;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Foundation rules the jobs rest on: the form validators, the saved controllers' encryption
 * (Prefs over SecureCipher and the device keystore), and the cloud tokens' expiry read from their
 * JWT "exp" claims, which decides between using, refreshing and asking for the password.
 */
@RunWith(AppTestRunner.class)
public class FoundationRulesTest {

    @Test
    public void validatorsOfTheForms() {
        PasswordValidator address = new PasswordValidator();
        assertTrue(address.isValid("192.168.1.10") && address.isValid("hc.local:8080"));
        assertFalse(address.isValid("192.168.1.300") || address.isValid("10.0.1") || address.isValid(""));
        // a local address is asked directly, any other through the cloud
        assertTrue(address.isLocalIp("10.0.0.5") && address.isLocalIp("172.31.0.1:80") && address.isLocalIp("127.0.0.1:1"));
        assertFalse(address.isLocalIp("172.32.0.1") || address.isLocalIp("8.8.8.8") || address.isLocalIp("hc.example.com"));
        assertTrue(address.isValidPassword("abcdefg1") && address.passwordsMatch("abcdefg1", "abcdefg1"));
        assertFalse(address.isValidPassword("abcdefgh") || address.isValidPassword("abc1") || address.passwordsMatch("abcdefg1", "abcdefg2"));
        assertTrue(new EmailValidator().isValid("user@example.com"));
        assertFalse(new EmailValidator().isValid("user@example") || new EmailValidator().isValid("user example.com"));
        assertTrue(new UsernameValidator().isValid("HC2-012345"));
        assertFalse(new UsernameValidator().isValid("HC2012345"));
    }

    @Test
    public void savedControllersAreStoredEncrypted() {
        String system = "{\"localLogin\":\"admin\",\"localPassword\":\"s3cret\"}";
        Prefs prefs = ServiceLocator.getInstance().getPrefs();
        prefs.putHcSystem("home", system);
        String stored = Prefs.prefs().getString("HCSYSTEMhome", null);
        assertFalse(stored.contains("s3cret"));
        // a later run (a new cipher over the same keystore key) reads it back
        assertEquals(system, new Prefs().getHcSystem("home"));
    }

    @Test
    public void cloudTokenExpiryComesFromTheTokens() {
        AppRun.signInCloud("user@example.com", "Secret123");
        CloudNode node = ServiceLocator.getInstance().getCloudNodeProvider().getCloudNode();
        String refresh = node.getRefreshToken();
        long now = System.currentTimeMillis() / 1000;
        // fresh: the access token is used as it is
        String fresh = jwt(now + 3600);
        node.setToken(tokens(fresh, jwt(now + 7200), 3600));
        assertEquals(fresh, AppRun.answer(node::updateToken));
        // due within the minute's margin, the refresh token (the cloud's, its exp far past the
        // access token's) valid: a new token is fetched with it
        String due = jwt(now);
        node.setToken(tokens(due, refresh, 30));
        assertFalse(AppRun.answer(node::updateToken) instanceof Exception);
        assertNotEquals(due, node.getAccessToken());
        // both due: the password is asked for
        node.setToken(tokens(jwt(now + 30), jwt(now + 30), 30));
        assertTrue(AppRun.answer(node::updateToken) instanceof CancelledException);
    }

    /** A token reply as the cloud sends it. */
    private static String tokens(String access, String refresh, int expiresIn) {
        return "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh + "\",\"expires_in\":" + expiresIn + "}";
    }

    /** An unsigned JWT with this exp, its payload in the URL-safe alphabet ('-' or '_' in it) and unpadded. */
    private static String jwt(long exp) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String payload = "";
        for (int i = 0; !payload.contains("-") && !payload.contains("_"); i++) {
            payload = b64.encodeToString(("{\"exp\":" + exp + ",\"jti\":\"" + i + "~~?\"}").getBytes(StandardCharsets.UTF_8));
        }
        return b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "." + payload + ".";
    }
}

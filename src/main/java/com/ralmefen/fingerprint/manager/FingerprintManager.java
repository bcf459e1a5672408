/*
 * Prepares an AES key in the Android Keystore that needs user authentication, wraps a cipher over
 * it in a CryptoObject, and exposes fingerprint checks and authentication as observables. The
 * constructor runs three steps in order, generator, then keystore with a generated
 * "fingerprint_key", then cipher, each using the previous result. Each step logs and returns null
 * on a caught failure, so cryptoObject may end up null. Each subscription to authenticate() is one
 * sensor session whose callbacks become onNext, onComplete or onError.
 */
package com.ralmefen.fingerprint.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.ralmefen.logging.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.cert.CertificateException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

@SuppressLint("NewApi")
public final class FingerprintManager extends FingerprintManagerCompat.AuthenticationCallback
{

    private Context context;
    private KeyGenerator keyGenerator;
    private KeyStore keyStore;
    private FingerprintManagerCompat.CryptoObject cryptoObject;

    public FingerprintManager(Context context)
    {
        this.context = context;
        keyGenerator = createKeyGenerator();
        keyStore = createKeyStore(keyGenerator);
        cryptoObject = createCryptoObject(keyStore);
    }

    public KeyGenerator createKeyGenerator() {
        try {
            // The "AndroidKeyStore" provider puts the generated key in the platform keystore,
            // where the later steps look it up.
            return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            Logger.logFingerPrint("Initialization fo key generator error, " + e.getMessage());
            return null;
        }
    }

    private KeyStore createKeyStore(KeyGenerator keyGenerator)
    {
        try
        {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // Below API 23 the instance is dropped and null returned before KeyGenParameterSpec,
            // an API 23 class, is touched.
            if(Build.VERSION.SDK_INT < 23)
            {
                Logger.logFingerPrint(String.format(Locale.ENGLISH, "Device sdk %s is too low to support fingerprint.", Build.VERSION.SDK_INT));
                return null;
            }
            // load(null) initialises the keystore, which has no backing file; getKey fails on an
            // unloaded one.
            keyStore.load(null);
            // Must match the "AES/CBC/PKCS7Padding" cipher in createCryptoObject; requiring user
            // authentication makes the key usable only through a cipher unlocked by a successful
            // fingerprint check.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                    "fingerprint_key",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            {
                builder.setInvalidatedByBiometricEnrollment(true);
            }
            // The key is created in the keystore loaded above, which is why that keystore is
            // returned.
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
            return keyStore;
        } catch (KeyStoreException | ProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
            Logger.logFingerPrint("Initialization of key store error, " + e.getMessage());
            return null;
        }
    }

    private FingerprintManagerCompat.CryptoObject createCryptoObject(KeyStore keyStore) {
        try {
            // Keystore entries take no password; a null keyStore from the previous step throws
            // here and is caught below.
            SecretKey key = (SecretKey) keyStore.getKey("fingerprint_key", null);
            Cipher cipher =  Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Encrypt mode lets the cipher start without supplying an IV, which CBC decryption
            // would need.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return new FingerprintManagerCompat.CryptoObject(cipher);
        } catch (Exception e) {
            Logger.logFingerPrint("Initialization of crypto object error, " + e.getMessage());
            return null;
        }
    }

    /**
     * Indicates whether fingerprint can be used on this device
     */
    public boolean isAvailable()
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return false;
        }
        return FingerprintManagerCompat.from(context).isHardwareDetected() && FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
    }

    public Observable<Boolean> hasHardware()
    {
        // Observable.just gets an already computed value, so the hardware query runs when this
        // method is called, and a resubscription replays the same answer; hasEnrolled works the
        // same way.
        return Observable.just(FingerprintManagerCompat.from(context).isHardwareDetected());
    }

    public Observable<Boolean> hasEnrolled()
    {
        return Observable.just(FingerprintManagerCompat.from(context).hasEnrolledFingerprints());
    }

    public Observable<FingerprintManagerCompat.AuthenticationResult> authenticate()
    {
        // Below Jelly Bean a plain Object is passed. The cast in startAuthentication then throws,
        // and the exception goes to callback.onError.
        return authenticateObservable(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN?
               new CancellationSignal(): new Object());
    }

    /**
     * Each subscription starts a session with the same cancel object, so a second subscription
     * would get the signal the first already cancelled; authenticate() creates a fresh one per
     * call.
     */
    private Observable<FingerprintManagerCompat.AuthenticationResult> authenticateObservable(final Object cancel)
    {
        // The sensor session is cancelled when the stream ends as well as when it is disposed, so
        // a help message that ends it leaves no session running behind the next attempt.
        return Observable.create((ObservableOnSubscribe<FingerprintManagerCompat.AuthenticationResult>) callback -> startAuthentication(cancel, callback))
                .doFinally(() -> cancelAuthentication(cancel));
    }

    private void startAuthentication(final Object cancel, final ObservableEmitter<FingerprintManagerCompat.AuthenticationResult> callback)
    {
        try
        {
            Logger.logFingerPrint("HELPER authenticate");
            // A cryptoObject left null by failed key setup is passed on as is. Help messages go
            // through callback.onError as a FingerprintException of type HELP, the same way errors do.
            FingerprintManagerCompat.from(context).authenticate(cryptoObject,0, (CancellationSignal)cancel, new FingerprintManagerCompat.AuthenticationCallback(){
                @Override
                public void onAuthenticationError(int i, CharSequence charSequence)
                {
                    Logger.logFingerPrint("HELPER onAuthenticationError");
                    super.onAuthenticationError(i, charSequence);
                    // An onError on a disposed emitter goes to the global RxJava error handler
                    // instead of being dropped, hence this guard.
                    if (!callback.isDisposed())
                    {
                        callback.onError(new FingerprintException(FingerprintException.AUTHENTICATION, i, charSequence));
                    }
                }

                @Override
                public void onAuthenticationHelp(int i, CharSequence charSequence)
                {
                    Logger.logFingerPrint("HELPER onAuthenticationHelp");
                    super.onAuthenticationHelp(i, charSequence);
                    if (!callback.isDisposed())
                    {
                        callback.onError(new FingerprintException(FingerprintException.HELP, i, charSequence));
                    }
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result)
                {
                    Logger.logFingerPrint("HELPER onAuthenticationSucceeded");
                   super.onAuthenticationSucceeded(result);
                    // The emitter itself ignores onNext and onComplete after disposal, so no guard
                    // is needed.
                    callback.onNext(result);
                    callback.onComplete();
                }
            },null);
        }
        catch (Exception e)
        {
            Logger.logFingerPrint("HELPER exception");
            // Only failures thrown while starting the session land here; later outcomes come
            // through the callback.
            callback.onError(e);
        }
    }

    private static void cancelAuthentication(Object cancellationSignal)
    {
        // The instanceof test skips the plain Object used below Jelly Bean, so the cast cannot
        // fail.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
            cancellationSignal instanceof CancellationSignal) {
            ((CancellationSignal) cancellationSignal).cancel();
        }
    }
}

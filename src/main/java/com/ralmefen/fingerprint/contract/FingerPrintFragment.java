/*
 * Shows the outcome of a fingerprint check in an image and a text view through one RxJava chain
 * over the injected manager. onCreate injects fingerprintManager and onCreateView binds the views,
 * both before onViewCreated subscribes a chain that checks hardware, then enrollment, then
 * authenticates. The subscription is kept in disposable so onDestroyView can end it before the
 * views go away.
 */
package com.ralmefen.fingerprint.contract;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.fingerprint.contract.binding.FingerPrintInjector;
import com.ralmefen.fingerprint.manager.FingerprintManager;
import com.ralmefen.fingerprint.di.FingerprintModule;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;

public class FingerPrintFragment extends Fragment
{

    protected FingerprintManager fingerprintManager;
    private TextView messageView;
    private ImageView imageView;
    private Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide RxJava error handler with one that ignores everything, so an
        // error that reaches a stream after it was disposed does not crash the app.
        RxJavaPlugins.setErrorHandler(Functions.emptyConsumer());
        // Injection must finish here, because onViewCreated reads fingerprintManager.
        FingerPrintInjector
            .builder()
            .module(new FingerprintModule(getContext()))
            .build()
            .injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_finger_print, container, false);
        imageView = (ImageView) view.findViewById(R.id.image);
        messageView = (TextView)view.findViewById(R.id.message);
        return view;
    }

    /**
     * Each stage shows its negative message in doOnNext, then filters out false, so a device
     * without a scanner shows that message and the chain just completes, with neither subscriber
     * callback run. retry(5) resubscribes from the top after any error, help messages included, so
     * up to six attempts run before showError. The hardware value was fixed when hasHardware() was
     * called and is replayed, while enrollment and authentication are requested anew on each
     * attempt.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        disposable = fingerprintManager
            .hasHardware()
            .doOnNext((Consumer<Boolean>) this::showNoScanner)
            .filter((Predicate<Boolean>) FingerPrintFragment::passIfAvailable)
            .flatMap((Function<Boolean, ObservableSource<Boolean>>) value -> checkEnrollment(value))
            .doOnNext((Consumer<Boolean>) this::showNoFingerprint)
            .filter((Predicate<Boolean>) FingerPrintFragment::passIfEnrolled)
                .flatMap((Function<Boolean, ObservableSource<FingerprintManagerCompat.AuthenticationResult>>) value-> authenticate(value))
                .retry(5L)
                    .subscribe((Consumer<FingerprintManagerCompat.AuthenticationResult>) this::onAuthenticationSucceeded,
                        (Consumer<Throwable>) this::onAuthenticationError);
    }

    @Override
    public void onDestroyView()
    {
        // Disposing stops further callbacks into the views and, through doFinally in the manager,
        // cancels the sensor session; nulling lets a later view store a fresh subscription.
        if (disposable != null)
        {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroyView();
    }

    private static boolean passIfAvailable(Boolean available)
    {
        return available;
    }

    /**
     * The argument is always true here because the filter before drops false; it only triggers a
     * new enrollment query.
     */
    private ObservableSource<Boolean> checkEnrollment(Boolean available)
    {
        return fingerprintManager.hasEnrolled();
    }

    private static boolean passIfEnrolled(Boolean enrolled)
    {
        return enrolled;
    }

    private ObservableSource<FingerprintManagerCompat.AuthenticationResult> authenticate(Boolean authenticate)
    {
        return fingerprintManager.authenticate();
    }

    /**
     * Only the fact of success is used; the result is ignored.
     */
    private void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result)
    {
        showSuccess();
    }

    private void onAuthenticationError(Throwable e)
    {
        showError();
    }

    /**
     * The image shows a plain color resource: green for success, red for each failure state.
     */
    private void showSuccess()
    {
        imageView.setImageResource(android.R.color.holo_green_light);
        messageView.setText("Authentication success!");
    }

    private void showError()
    {
        imageView.setImageResource(android.R.color.holo_red_light);
        messageView.setText("Authentication error!");
    }

    private void showNoScanner(boolean available)
    {
        if(!available)
        {
            imageView.setImageResource(android.R.color.holo_red_light);
            messageView.setText("Device without fingerprint scanner!");
        }
    }

    private void showNoFingerprint(boolean enrolled)
    {
        if (!enrolled)
        {
            imageView.setImageResource(android.R.color.holo_red_light);
            messageView.setText("No fingerprint added!");
        }
    }
}

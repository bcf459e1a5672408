package com.ralmefen.testsupport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Security;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Runs each test as a fresh start of the app's process: a sandbox of its own (so the app's
 * singletons and caches start empty, as after a real start) and fresh stand-ins, started before
 * Robolectric creates the Application (App reads their settings) and stopped afterwards. The
 * stand-ins (com.ralmefen.stubs) and their holder live outside the sandboxes. It also gives the
 * device what Robolectric lacks and the app uses: an Android keystore and text toasts' views.
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStoreProvider());
    }

    /** The last test's sandbox and its runner (this class's or the previous test class's). */
    private static Sandbox previous;
    private static AppTestRunner previousRunner;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.ralmefen.stubs")
                // one Gson for app, tests and stand-ins, so tests can read the stand-ins' JsonObjects
                .doNotAcquirePackage("com.google.gson")
                .doNotAcquireClass(Servers.class.getName())
                // a name no class has, one per test: a sandbox of its own
                .doNotAcquireClass("process." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }

    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        // a test's own @Config(shadows = ...) as well
        Class<?>[] configured = super.getExtraShadows(method);
        Class<?>[] shadows = java.util.Arrays.copyOf(configured, configured.length + 1);
        shadows[configured.length] = TextToastShadow.class;
        return shadows;
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        if (previous != null) previousRunner.dropSandbox(previous);
        previous = sandbox;
        previousRunner = this;
        Servers.start();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        try {
            super.finallyAfterTest(method);
        } finally {
            Servers.stop();
        }
    }

    /**
     * Frees the last test's sandbox (Robolectric would keep dozens of them): out of the cache, its
     * main thread ended. Its class loader is left open (closing it closes the jar files the next
     * sandbox reads).
     */
    private void dropSandbox(Sandbox done) {
        try {
            Field managerField = RobolectricTestRunner.class.getDeclaredField("sandboxManager");
            managerField.setAccessible(true);
            Object manager = managerField.get(this);
            Field mapField = manager.getClass().getDeclaredField("sandboxesByKey");
            mapField.setAccessible(true);
            Map<?, ?> sandboxes = (Map<?, ?>) mapField.get(manager);
            synchronized (manager) {
                sandboxes.values().removeIf(s -> s == done);
            }
            Field executor = Sandbox.class.getDeclaredField("executorService");
            executor.setAccessible(true);
            ((ExecutorService) executor.get(done)).shutdown();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

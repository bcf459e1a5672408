package com.ralmefen.backend.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.command.Request2;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.RequestHandlerLookup;
import com.ralmefen.dispatch.actions.ItemsRequest;
import com.ralmefen.dispatch.actions.StringClearAction;
import com.ralmefen.dispatch.actions.StringRequest;
import com.ralmefen.dispatch.handlers.RefreshStates;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * The request dispatch: the registry ServiceLocator builds for the app's ApiService holds one
 * handler for every request the app sends (RequestExecutor drops a request without one silently),
 * every handler is reachable (none is shadowed by a second registration for the same request), and
 * lookup goes by the request's exact runtime class.
 */
public class DispatchRulesTest {

    @Test
    public void everyRequestFindsItsOwnHandlerAndEveryHandlerIsReachable() throws Exception {
        RequestHandlerLookup lookup = ServiceLocator.getInstance().getApiService().handlerRegistry();
        Set<Class<?>> reached = new HashSet<>();
        List<Class<?>> requests = classes("com.ralmefen.dispatch.actions", Request2.class);
        // nothing in the app sends StringClearAction, and no handler takes it
        requests.remove(StringClearAction.class);
        for (Class<?> request : requests) {
            RequestHandler<?, ?, ?, ?> handler = lookup.findHandler((Request2) instance(request));
            assertNotNull("no handler for " + request.getSimpleName(), handler);
            assertSame(request, handler.getRequestClass());
            reached.add(handler.getClass());
        }
        assertEquals(requests.size(), reached.size());
        assertEquals(new HashSet<>(classes("com.ralmefen.dispatch.handlers", RequestHandler.class)), reached);
        assertTrue(reached.contains(RefreshStates.class));
    }

    @Test
    public void lookupIsByExactClass() throws Exception {
        RequestHandlerLookup lookup = ServiceLocator.getInstance().getApiService().handlerRegistry();
        // ExecuteWithArgsAction extends ItemsRequest: each has its own handler
        assertSame(ItemsRequest.class, lookup.findHandler(new ItemsRequest(5, "turnOn")).getRequestClass());
        assertNull(lookup.findHandler(new StringRequest() { }));
    }

    /** The concrete classes of the package (from the build's class folder) of the given type. */
    private static List<Class<?>> classes(String pkg, Class<?> type) throws Exception {
        File dir = new File(new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()),
                pkg.replace('.', '/'));
        List<Class<?>> found = new ArrayList<>();
        for (String name : dir.list()) {
            if (!name.endsWith(".class") || name.contains("$")) continue;
            Class<?> c = Class.forName(pkg + "." + name.substring(0, name.length() - 6));
            if (type.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers())) found.add(c);
        }
        return found;
    }

    /** An instance of the class without running a constructor (lookup reads only its class). */
    private static Object instance(Class<?> c) throws Exception {
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        return unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, c);
    }
}

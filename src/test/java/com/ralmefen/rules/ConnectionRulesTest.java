package com.ralmefen.rules;

import static com.ralmefen.backend.api.connection.ConnectionStrategy.ConnectionType.LOCAL;
import static com.ralmefen.backend.api.connection.ConnectionStrategy.ConnectionType.NONE;
import static com.ralmefen.backend.api.connection.ConnectionStrategy.ConnectionType.REMOTE;
import static com.ralmefen.testsupport.AppRun.LOGIN;
import static com.ralmefen.testsupport.AppRun.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ralmefen.backend.api.ApiRequest;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.api.connection.ConnectionStrategy;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.hc_system.HcSystemFactoryHolder;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.AuthException;
import com.ralmefen.command.listeners.ClientException;
import com.ralmefen.command.listeners.ConflictException;
import com.ralmefen.command.listeners.ForbiddenException;
import com.ralmefen.command.listeners.HeaderException;
import com.ralmefen.command.listeners.ParseException;
import com.ralmefen.command.listeners.ServerException;
import com.ralmefen.command.listeners.UnauthorizedException;
import com.ralmefen.command.listeners.ValidationException;
import com.ralmefen.dispatch.actions.BitmapRequest;
import com.ralmefen.dispatch.actions.StringRequest;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.stubs.StandInHttp;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The connection choice (ConnectionManager behind the app's ConnectionWrapper, and
 * HcCommunicationManager per request): local first, the cloud only when the controller cannot be
 * reached, never on the controller's own refusal; and the HTTP failures' mapping to the
 * ApiException types those choices read (VolleyErrorTranslator on the app's rest client).
 */
@RunWith(AppTestRunner.class)
public class ConnectionRulesTest {

    private final ControllerStandIn controller = AppRun.standIns().controller;

    @Test
    public void localFirstRemoteOnlyWhenTheControllerIsUnreachable() {
        AppRun.launch();
        ConnectionStrategy strategy = ServiceLocator.getInstance().getConnectionStrategy();
        HcSystem unreachable = system("127.0.0.1:1", PASSWORD);
        // unreachable and no cloud account: nothing to fall back on
        assertTrue(connect(strategy, unreachable) instanceof AuthException);
        assertEquals(NONE, strategy.getState());

        AppRun.signInCloud("user@example.com", "Secret123");
        assertEquals(LOCAL, connect(strategy, system(controller.getAddress(), PASSWORD)));
        // a wrong password is the controller's answer: no cloud attempt, the state stays
        HcSystem wrong = system(controller.getAddress(), "wrong");
        assertTrue(connect(strategy, wrong) instanceof ClientException);
        assertEquals(LOCAL, strategy.getState());
        assertFalse(wrong.isInRemote());
        assertEquals(REMOTE, connect(strategy, unreachable));
        assertTrue(unreachable.isInRemote());

        // per request: a controller of the cloud account that fails locally is asked through the cloud
        HcSystem other = system("127.0.0.1:1", PASSWORD);
        assertTrue(AppRun.waitFor(other::isInCurrentRemoteAccess, 20000));
        Object answer = AppRun.answer(c -> HcCommunicationManager.getInstance().execute(new StringRequest(), other, c));
        assertFalse(String.valueOf(answer), answer instanceof ApiException);
        assertTrue(other.isInRemote());
    }

    /** Remotely: a camera picture comes through the cloud gateway's proxy call on the controller. */
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRemoteCameraPictureComesThroughTheProxy() {
        AppRun.launch();
        AppRun.signInCloud("user@example.com", "Secret123");
        HcSystem remote = system("127.0.0.1:1", PASSWORD);
        assertEquals(REMOTE, connect(ServiceLocator.getInstance().getConnectionStrategy(), remote));
        ConnectionManager.getInstance().setCurrentSystem(remote);
        Object[] picture = new Object[1];
        // the image loader waits for its picture, so it runs off the main thread as in the app
        new Thread(() -> ServiceLocator.getInstance().getApiService().executeSafely(
                new BitmapRequest(controller.getAddress() + "/camera/50/snapshot.jpg", "camera", "camera123", 50, 0), remote,
                new ResponseCallback() {
                    @Override public void onSuccess(Object bitmap) { picture[0] = bitmap; }
                    @Override public void onFailure(Object error) { picture[0] = error; }
                })).start();
        assertTrue(AppRun.waitFor(() -> picture[0] != null, 30000));
        assertTrue(String.valueOf(picture[0]), picture[0] instanceof Bitmap);
    }

    @Test
    public void httpFailuresMapToTheirApiExceptions() throws Exception {
        StandInHttp server = new StandInHttp("statuses", r -> StandInHttp.Response.text(
                Integer.parseInt(r.path.substring(1)), r.param("reason"), r.param("body")));
        server.start("127.0.0.1", 0);
        try {
            String base = "http://127.0.0.1:" + server.getPort() + "/";
            RestClient client = ServiceLocator.getInstance().getRestClient();
            Object[][] cases = {
                    {400, "Bad Request", "{\"error\":\"invalid_grant\"}", ClientException.class},
                    {400, "Bad Request", "-", ServerException.class},
                    {401, "ToS not accepted \"2.0\"", "-", HeaderException.class},
                    {401, "Current password is incorrect", "-", ClientException.class},
                    {401, "Unauthorized", "-", ValidationException.class},
                    {403, "Forbidden", "{\"reason\":\"wrongCredentials\"}", ClientException.class},
                    {404, "Not Found", "-", UnauthorizedException.class},
                    {405, "Method Not Allowed", "-", ParseException.class},
                    {500, "Internal Server Error", "-", ApiException.class},
                    {501, "Not Implemented", "-", ForbiddenException.class},
                    {503, "Service Unavailable", "-", ConflictException.class},
            };
            for (Object[] c : cases) {
                String url = base + c[0] + "?reason=" + URLEncoder.encode((String) c[1], "UTF-8")
                        + "&body=" + URLEncoder.encode((String) c[2], "UTF-8");
                ApiException error = (ApiException) AppRun.answer(cb -> client.requestString(url, cb, null, null));
                assertEquals(c[0] + " " + c[1], c[3], error.getClass());
                assertEquals(c[2], error.getResponseBody());
            }
            assertEquals(AuthException.class, AppRun.answer(cb -> client.requestString("http://127.0.0.1:1/", cb, null, null)).getClass());
        } finally {
            server.stop();
        }
    }

    private HcSystem system(String address, String password) {
        return HcSystemFactoryHolder.getInstance().createWithDetails(LOGIN, password, address, controller.getSerial(), "");
    }

    /** The connection type reached, or the error. */
    private static Object connect(ConnectionStrategy strategy, HcSystem system) {
        Object answer = AppRun.answer(c -> strategy.connect(system, c));
        return answer instanceof ApiRequest ? ((ApiRequest) answer).getRequest() : answer;
    }
}

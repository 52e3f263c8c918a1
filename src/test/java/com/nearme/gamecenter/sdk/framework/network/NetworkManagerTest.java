/*
 * Checks NetworkManager.sendRequest from end to end against a StandInServer started for each test.
 * A GET answer's JSON is parsed into its DTO. A 500 reaches the error callback with its status,
 * and the POST body is sent as JSON text. With no active network, nothing reaches the server.
 * Answer records the callback and asserts that it runs on the main thread; await pumps the main
 * looper until the callback comes.
 */
package com.nearme.gamecenter.sdk.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.heytap.game.sdk.domain.dto.reddot.SDKReddotDTO;
import com.nearme.gamecenter.sdk.framework.network.request.PostRequest;
import com.nearme.gamecenter.sdk.framework.network.request.impl.ReddotRequest;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.server.StandInServer;
import com.nearme.network.internal.NetWorkError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    /** Keeps what the listener was given. */
    static class Answer<T> implements ResponseListener<T> {
        /**
         * Set last in each callback, so once await sees it true the response or error field is
         * already filled.
         */
        volatile boolean done;
        T response;
        NetWorkError error;

        @Override
        public void onResponse(T response) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            this.response = response;
            done = true;
        }

        @Override
        public void onErrorResponse(NetWorkError error) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            this.error = error;
            done = true;
        }

        /**
         * Gives up after 5 s, failing with a message instead of hanging the test.
         */
        Answer<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (!done) {
                assertTrue("no answer in 5 s", System.currentTimeMillis() < end);
                // Each round runs posted callbacks, then sleeps 10 ms so the request can make
                // progress.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    private final StandInServer server = new StandInServer();

    @Before
    public void setUp() throws Exception {
        SdkUtil2.setApiPluginContext(RuntimeEnvironment.getApplication());
        server.start();
        // Points every request at this test's server; setUp runs before each test, so each one
        // gets a fresh server and base URL.
        NetworkConfig.baseUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void requestGetsItsDtoFromTheServer() throws Exception {
        // The body's code and gameMsgCount fields map onto the SDKReddotDTO getters checked below.
        server.answer(UrlConfig.REDDOT_URL, "{\"code\":\"200\",\"gameMsgCount\":3}");

        Answer<SDKReddotDTO> answer = new Answer<>();
        NetworkManager.getInstance().sendRequest(new ReddotRequest("game-token", "p", null), answer);

        assertEquals("200", answer.await().response.getCode());
        assertEquals(3, answer.response.getGameMsgCount());
        // ReddotRequest is sent as GET with the token in the query string.
        StandInServer.Received sent = server.received().get(0);
        assertEquals("GET", sent.method);
        assertTrue(sent.query.contains("token=game-token"));
    }

    @Test
    public void serverErrorReachesTheErrorCallback() throws Exception {
        server.answer("/sdk/report", 500, "{}");

        Answer<Object> answer = new Answer<>();
        // A POST request built inline. The map from getRequestBody is what the server must
        // receive, serialized as JSON text.
        NetworkManager.getInstance().sendRequest(new PostRequest() {
            @Override
            public String getUrl() {
                return "/sdk/report";
            }

            @Override
            public Class<?> getResultDtoClass() {
                return SDKReddotDTO.class;
            }

            @Override
            public Object getRequestBody() {
                return Collections.singletonMap("roleName", "hero");
            }
        }, answer);

        // The 500 status shows up as the error's response code, and no response is delivered.
        assertEquals(500, answer.await().error.getResponseCode());
        assertNull(answer.response);
        assertEquals("{\"roleName\":\"hero\"}", server.received().get(0).body);
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Answer<SDKReddotDTO> answer = new Answer<>();
        NetworkManager.getInstance().sendRequest(new ReddotRequest("game-token", "", ""), answer);

        // The listener still gets an error, even though nothing was sent.
        assertNotNull(answer.await().error);
        assertTrue(server.received().isEmpty());
    }
}

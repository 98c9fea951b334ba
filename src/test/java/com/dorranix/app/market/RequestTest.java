/*
 * Drives the bridge's request, getCookies and uploadPhotoGraph calls against an HttpServer on a
 * free local port. Each case checks two things: what the server received and which javascript:
 * callbacks reached the page. Every test opens a fresh home page, and the server's handler records
 * each request by path in received. Shared handler state (expiredCalls, loginWorks) lets single
 * tests script a session that expires once or a login that fails. The login address goes in
 * through a system property that is set in the setup and cleared after each test.
 */
package com.dorranix.app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The page's requests through the bridge, against a small server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class RequestTest {

    private HttpServer server;
    private String base;
    // What the server last received on each path: "METHOD query|token|content type|body".
    private final Map<String, String> received = new ConcurrentHashMap<>();
    /**
     * Counts hits on /expired. Only the first gets code 901, a number rather than the string
     * "200"; every later one gets the normal reply with n:2, so a callback carrying n:2 proves the
     * request was sent a second time.
     */
    private final AtomicInteger expiredCalls = new AtomicInteger();
    /**
     * Volatile because the test thread sets it and the server's handler thread reads it; false
     * makes /login answer 500.
     */
    private volatile boolean loginWorks = true;

    private WBoxActivity page;
    private WBoxJavascriptInterface wbox;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build base; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // ISO-8859-1 maps every byte to one char, so binary parts such as the uploaded file's
            // bytes arrive as text without decoding errors.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            // put replaces, so only the last request to each path is kept. A header that was not
            // sent shows as null; for example, a GET with token tk and no body gives "GET
            // plate=A1|tk|null|".
            received.put(path, exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
                    + "|" + exchange.getRequestHeaders().getFirst("token")
                    + "|" + exchange.getRequestHeaders().getFirst("Content-Type") + "|" + body);
            switch (path) {
                case "/fail":
                    reply(exchange, 500, "{\"code\":\"500\"}");
                    break;
                case "/cookie":
                    exchange.getResponseHeaders().add("Set-Cookie", "sid=abc123; Path=/");
                    reply(exchange, 200, "{\"code\":\"200\"}");
                    break;
                case "/expired":
                    reply(exchange, 200, expiredCalls.incrementAndGet() == 1 ? "{\"code\":901}" : "{\"code\":\"200\",\"n\":2}");
                    break;
                case "/login":
                    reply(exchange, loginWorks ? 200 : 500, "{\"code\":\"200\"}");
                    break;
                default:
                    reply(exchange, 200, "{\"code\":\"200\"}");
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Points the bridge's login address at this server's /login, which the expired-session
        // tests inspect and control.
        System.setProperty("market.loginUrl", base + "/login");

        page = Pages.open("file:///android_asset/home.html");
        wbox = Pages.bridge(page);
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Headers must go out before the body. Passing the exact byte length fixes Content-Length,
        // and closing the stream ends the exchange.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void stopServer() {
        System.clearProperty("market.loginUrl");
        server.stop(0);
    }

    /**
     * Derives the four callback names from one prefix; for example, "get" gives getOk, getErr,
     * getCancel and getDone, which the tests then wait for.
     */
    private void request(String method, String path, String param, String json, String token, String name) {
        wbox.request(method, base + path, param, json, token, name + "Ok", name + "Err", name + "Cancel", name + "Done");
    }

    @Test
    public void getAndPostSendTheirFieldsAndReportInOrder() {
        request("GET", "/get", "{\"plate\":\"A1\"}", null, "tk", "get");
        // A GET sends param as the query and the token as a header, with no body, and Done comes
        // after Ok.
        assertEquals("javascript:getOk('{\"code\":\"200\"}');", Pages.awaitCall(page, "javascript:getOk"));
        Pages.awaitCall(page, "javascript:getDone();");
        List<String> calls = Pages.loaded(page);
        assertTrue(calls.indexOf("javascript:getOk('{\"code\":\"200\"}');") < calls.indexOf("javascript:getDone();"));
        assertEquals("GET plate=A1|tk|null|", received.get("/get"));

        // An empty json and an empty token mean a form post with no token header; the JSON number
        // 1 comes out as "1.0".
        request("POST", "/form", "{\"plate\":\"A1\",\"page\":1}", "", "", "form");
        Pages.awaitCall(page, "javascript:formDone");
        String form = received.get("/form");
        assertTrue(form, form.startsWith("POST null|null|application/x-www-form-urlencoded"));
        assertTrue(form, form.endsWith("|plate=A1&page=1.0"));

        // With json given, the body is that JSON and param is ignored.
        request("POST", "/json", "{\"ignored\":1}", "{\"plate\":\"A1\"}", "tk", "json");
        Pages.awaitCall(page, "javascript:jsonOk");
        String json = received.get("/json");
        assertTrue(json, json.startsWith("POST null|tk|application/json"));
        assertTrue(json, json.endsWith("|{\"plate\":\"A1\"}"));
    }

    @Test
    public void failedPostGivesCodeAndMessageAndOtherMethodsAreDropped() {
        // PUT and a lowercase method are dropped before sending: neither reaches the server nor
        // calls back.
        request("PUT", "/put", null, null, null, "put");
        request("get", "/lower", null, null, null, "lower");
        request("POST", "/fail", "{\"a\":\"b\"}", null, null, "fail");
        String error = Pages.awaitCall(page, "javascript:failErr");
        // A failed POST reports the status first in its Err argument and still calls Done
        // afterwards.
        assertTrue(error, error.startsWith("javascript:failErr('500  "));
        Pages.awaitCall(page, "javascript:failDone();");
        assertFalse(received.containsKey("/put") || received.containsKey("/lower"));
        for (String url : Pages.loaded(page)) {
            assertFalse(url, url.startsWith("javascript:put") || url.startsWith("javascript:lower"));
        }
    }

    @Test
    public void expiredSessionLogsInAgainAndResends() {
        // The first reply carries code 901. The bridge then posts a form login with empty
        // phonenumber and usrkey and resends, so expOk sees the second reply and the counter ends
        // at 2.
        request("GET", "/expired", null, null, "old", "exp");
        assertEquals("javascript:expOk('{\"code\":\"200\",\"n\":2}');", Pages.awaitCall(page, "javascript:expOk"));
        assertEquals(2, expiredCalls.get());
        String login = received.get("/login");
        assertTrue(login, login.startsWith("POST null|null|application/x-www-form-urlencoded"));
        assertTrue(login, login.endsWith("|phonenumber=&usrkey="));
    }

    @Test
    public void failedAutoLoginRestartsTheApp() throws InterruptedException {
        loginWorks = false;
        request("POST", "/expired", null, null, null, "exp");
        Intent restart = null;
        // Polls up to 500 times, about five seconds, idling the main looper each round, because
        // the restart is started only after the failed login has come back.
        for (int i = 0; i < 500 && restart == null; i++) {
            Pages.idle();
            restart = shadowOf(page).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        for (String url : Pages.loaded(page)) {
            assertFalse(url, url.startsWith("javascript:expOk"));
        }
    }

    @Test
    public void cookiesThatRepliesSetAreListed() {
        request("GET", "/cookie", null, null, null, "cookie");
        Pages.awaitCall(page, "javascript:cookieDone");
        // Cookies set by replies are listed as JSON objects with name and value fields.
        String cookies = wbox.getCookies();
        assertTrue(cookies, cookies.contains("\"name\":\"sid\"") && cookies.contains("\"value\":\"abc123\""));
    }

    @Test
    public void uploadPostsTheFileAndGivesItsPath() throws Exception {
        File photo = new File(page.getFilesDir(), "photo.jpg");
        Files.write(photo.toPath(), "jpeg-bytes".getBytes(StandardCharsets.UTF_8));

        wbox.uploadPhotoGraph(base + "/upload", photo.getAbsolutePath(), "upOk", "upErr", "upCancel", "upDone");
        String ok = Pages.awaitCall(page, "javascript:upOk(");
        // Strips "javascript:upOk(" and the trailing ");" (two chars) to leave the JSON argument,
        // whose src is the uploaded file's path.
        String src = new JSONObject(ok.substring("javascript:upOk(".length(), ok.length() - 2)).getString("src");
        assertEquals(photo.getAbsolutePath(), src);
        Pages.awaitCall(page, "javascript:upDone();");
        String upload = received.get("/upload");
        assertTrue(upload, upload.contains("multipart/form-data"));
        // The file goes in a multipart body under the field name uploadfile.
        assertTrue(upload, upload.contains("name=\"uploadfile\"") && upload.contains("jpeg-bytes"));

        // A 500 from the upload address gives Err and then Done, like a failed request.
        wbox.uploadPhotoGraph(base + "/fail", photo.getAbsolutePath(), "upOk", "failErr", "upCancel", "failDone");
        Pages.awaitCall(page, "javascript:failErr('");
        Pages.awaitCall(page, "javascript:failDone();");
    }
}

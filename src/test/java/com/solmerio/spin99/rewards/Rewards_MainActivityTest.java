package com.solmerio.spin99.rewards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmerio.spin99.R;
import com.solmerio.spin99.Spinwin_MainActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Rewards_MainActivityTest {
    private HttpServer server;
    private String request;

    private void serve(final String json) throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                request = exchange.getRequestMethod() + " " + exchange.getRequestURI();
                byte[] body = json.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        Spinwin_MainActivity.serverUrl = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static Rewards_MainActivity openAndWait(boolean untilList) throws InterruptedException {
        Rewards_MainActivity activity = Robolectric.buildActivity(Rewards_MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv);
        for (int i = 0; i < 200 && (untilList ? list.getAdapter() == null : ShadowToast.getLatestToast() == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsThePaidRequestsOfThisApp() throws Exception {
        serve("{\"status\":\"true\",\"count_text\":\"2 paid requests\",\"data\":["
                + "{\"mobile\":\"9876543210\",\"req_date\":\"16-Dec-2026\",\"amount\":\"73\"},"
                + "{\"mobile\":\"9123456789\",\"req_date\":\"15-Dec-2026\",\"amount\":\"50\"}]}");
        Rewards_MainActivity activity = openAndWait(true);

        assertEquals("POST /rest_list_users.php?format=json&pkgname=com.solmerio.spin99", request);
        assertEquals("2 paid requests", ((TextView) activity.findViewById(R.id.txt_sample)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.lv);
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Paytm No.: 9123456789", rowText(second, R.id.name));
        assertEquals("Request Date: 15-Dec-2026", rowText(second, R.id.country));
        assertEquals("Redeem Amount: Rs.50", rowText(second, R.id.city));
    }

    @Test
    public void anEmptyListShowsNoRows() throws Exception {
        serve("{\"status\":\"true\",\"count_text\":\"0 paid requests\",\"data\":[]}");
        Rewards_MainActivity activity = openAndWait(true);
        assertEquals("0 paid requests", ((TextView) activity.findViewById(R.id.txt_sample)).getText().toString());
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv)).getAdapter().getCount());
    }

    @Test
    public void aRefusalShowsTheServersMessage() throws Exception {
        serve("{\"status\":\"false\",\"message\":\"No paid requests yet\"}");
        openAndWait(false);
        assertEquals("No paid requests yet", ShadowToast.getTextOfLatestToast());
    }
}

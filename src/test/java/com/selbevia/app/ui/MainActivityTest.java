/*
 * Covers the app's start-up path and the main screen's tabs. The tests check that the splash loads
 * cities and constants and stores the located city, that the four tab buttons swap the fragment in
 * main_content, and that two back presses exit. Other tests point the HTTP client at a local
 * HttpServer that answers every path with an empty JSON object, leave the splash early, and pass
 * the starting tab through the intent. Tab checks read the fragment manager rather than the
 * buttons, so they confirm the fragment that is actually shown.
 */
package com.selbevia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ralsano.zhuCore.http.ZhuHttpRequest;
import com.selbevia.app.AppTestBase;
import com.selbevia.app.R;
import com.selbevia.app.common.Constant;
import com.selbevia.app.info.CityInfo;
import com.selbevia.app.utils.SharedPreferenceUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class MainActivityTest extends AppTestBase {

    /**
     * Returns whatever fragment currently fills R.id.main_content; tab assertions compare its
     * type.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void splashLoadsDataThenTabsSwitchAndBackTwiceExits() {
        // The device is located before start, so the city stored during start-up comes from this
        // location.
        locateDevice(39.9, 116.4, "北京市");
        MainActivity main = startApp();
        assertEquals(4, Constant.sCityList.size());
        assertEquals("呼和浩特", Constant.sCityList.get(0).name);
        assertEquals(10, Constant.constant.size());
        // The located name "北京市" is stored as the list entry "北京" with id 2, so the match
        // tolerates the trailing suffix.
        CityInfo located = SharedPreferenceUtils.getInstance().getCurrentSelectCity();
        assertEquals("北京", located.name);
        assertEquals(2, located.id);
        assertTrue(shown(main) instanceof SelbeViaFragment);

        click(main, R.id.rb_my_ticket);
        assertTrue(shown(main) instanceof MyTicketFragment);
        click(main, R.id.rb_lph);
        assertTrue(shown(main) instanceof LePinHuiFragment);
        click(main, R.id.rb_hlm);
        assertTrue(shown(main) instanceof HeLianMenFragment);
        click(main, R.id.rb_lc);
        assertTrue(shown(main) instanceof SelbeViaFragment);

        // The first back press only shows the once_exit toast; the process is killed and the
        // activity finished only on the second press.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.once_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void splashWithAnswersWithoutContentStillOpensMain() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the base URL.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            // Every path answers 200 with a body that parses as JSON but carries no data.
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        try {
            // Set before the splash launches, so all of its requests reach this server.
            ZhuHttpRequest.setCommonBaseUrl("http://127.0.0.1:" + empty.getAddress().getPort());
            List<String> requests = requestLog();
            SplashActivity splash = launch(SplashActivity.class, new Intent(app, SplashActivity.class));
            // First waits for the log entry showing that the constants request finished. It then
            // keeps advancing time in steps of 100 until the splash finishes itself.
            waitUntil("the constants answer", () -> requests.stream().anyMatch(r -> r.startsWith("finished") && r.contains("/const/list")));
            waitUntil("the splash to open MainActivity", () -> {
                advance(100);
                return splash.isFinishing();
            });
            nextStarted(MainActivity.class);
            // Empty answers leave the constants empty but do not stop the move to MainActivity.
            assertTrue(Constant.constant.isEmpty());
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void leavingTheSplashEarlyOpensNothing() {
        // setup() takes the splash through create, start and resume.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed one second in and the splash is torn down; the five extra seconds cover
        // any delayed start, yet nothing may be launched.
        advance(1000);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        advance(5000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void intentTabIsShown() {
        // The tag_type extra picks the opening tab; LPH must show LePinHuiFragment.
        Intent intent = new Intent(app, MainActivity.class).putExtra("tag_type", MainActivity.TAG_TYPE.LPH);
        MainActivity main = launch(MainActivity.class, intent);
        assertTrue(shown(main) instanceof LePinHuiFragment);
    }
}

/*
 * Base class for every Robolectric test here. Before each test it starts the stub server on the
 * configured port, restores its data and gives the shadowed device a fixed ANDROID_ID. After each
 * test it drains the app's request queue and resets the static state the app keeps. The helpers
 * drive time on the paused main looper: waitUntil polls with real sleeps so network threads can
 * answer, and advance moves the clock. They also follow activity starts, fake location, WeChat
 * replies and pulls to refresh, and log the queue's request events. Tests usually call startApp
 * first, to reach MainActivity the way a user does.
 */
package com.selbevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.util.LruCache;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.LocationManagerProxy;
import com.android.volley.RequestQueue;
import com.ralsano.zhuCore.http.ZhuHttpRequest;
import com.selbevia.app.common.Constant;
import com.selbevia.app.config.AppConfig;
import com.selbevia.app.info.ProductInfo;
import com.selbevia.app.ui.MainActivity;
import com.selbevia.app.ui.SplashActivity;
import com.selbevia.app.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the replacement server, started in-process on the port
 * of the config asset and reset before each test. The app's static state is cleared after each
 * test, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Written into Settings.Secure before every test, so the app reads the same ANDROID_ID on each
     * run.
     */
    protected static final String DEVICE_ID = "test-device-1";

    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // reset then restores the data that earlier tests changed through data(); the gift tests
        // depend on it bringing a removed entry back.
        server = StubServer.start(StubServer.configuredPort());
        server.reset();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    @After
    public void clearStatics() throws Exception {
        // Answers still in flight would reach the next test's state through the statics.
        waitForRequests();
        Constant.constant = new HashMap<>();
        Constant.sCityList.clear();
        Constant.currentUserExtendInfo = null;
        Constant.currentCategoryId = 1;
        // These private fields are reached by reflection through class and field names, so a
        // rename there fails here with ClassNotFoundException or NoSuchFieldException.
        setStatic("com.selbevia.app.utils.SharedPreferenceUtils", "sInstance", null);
        // The fragment cache is replaced with an empty LruCache of at most 4 entries, not with
        // null. This way no fragment built for the previous test's activity carries over.
        setStatic("com.selbevia.app.ui.FragmentManager", "mFragments",
                new LruCache<Integer, Object>(4));
        setStatic("com.ralsano.zhuCore.location.LocationManager", "sInstance", null);
        setStatic("com.ralsano.zhuCore.location.LocationManager", "sLocationManagerProxy", null);
        setStatic("com.ralsano.zhuCore.activity.AppManager", "sInstance", null);
        ((List<?>) getStatic("com.ralsano.zhuCore.utils.NetWorkUtils", "sListeners")).clear();
    }

    /** Runs the main looper until every request of the app's queue has been answered and handed on. */
    protected void waitForRequests() throws Exception {
        // Reads Volley's private mCurrentRequests set of the app's queue. Volley removes a request
        // from it in finish, after the answer was delivered on the main looper. The set therefore
        // empties only once idle() has run those deliveries.
        Set<?> inFlight = (Set<?>) field(RequestQueue.class, "mCurrentRequests").get(ZhuHttpRequest.getRequestQueue(app));
        waitUntil("the requests in flight", inFlight::isEmpty);
    }

    /**
     * Only fields declared on that exact class are found, not inherited ones, and the field is
     * opened for reflective access.
     */
    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static void setStatic(String className, String name, Object value) throws Exception {
        field(Class.forName(className), name).set(null, value);
    }

    protected static Object getStatic(String className, String name) throws Exception {
        return field(Class.forName(className), name).get(null);
    }

    /**
     * Runs the main looper until the condition holds, letting the network threads answer.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is 15 seconds of wall time, because answers come from threads that do not
        // follow the paused looper's clock.
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (System.nanoTime() < end) {
            // Runs everything already due on the main looper, such as deliveries posted by network
            // threads, without moving its clock forward.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Sleeping in real time gives network and server threads room to finish, so the
                // condition is polled about every 20 ms.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws AssertionError, so a missed condition ends the test with the given
        // description in its message.
        fail("timed out waiting for " + what);
    }

    /**
     * The ids of the products a home list shows, below its header.
     */
    protected static List<Long> productIds(ListView list) {
        List<Long> ids = new ArrayList<>();
        // Starts after the header views because the adapter's positions count them. Every
        // remaining item must be a ProductInfo, or the cast throws ClassCastException.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            ids.add(((ProductInfo) list.getAdapter().getItem(i)).id);
        }
        return ids;
    }

    /**
     * Lets the app's clock run for the given time on the main looper.
     */
    protected static void advance(long millis) {
        // Moves the paused main looper's clock forward and runs every task that falls due within
        // that time. It does not wait for other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The next activity the app started, of the given class, or fails.
     */
    protected Intent nextStarted(Class<? extends Activity> activityClass) {
        // Takes the next recorded start off Robolectric's list, so the same start is not returned
        // by a later call.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started, expected " + activityClass.getSimpleName());
        }
        // Compares full class names, so a start of a different activity fails here even though
        // some activity was started.
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views are laid out when it is returned.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Starts the app from its launcher screen and follows it to MainActivity, as a user sees it.
     */
    protected MainActivity startApp() {
        SplashActivity splash = launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        // The splash moves on after some time, so each poll also advances the clock by 100 ms. The
        // loop ends once the splash has finished itself.
        waitUntil("the splash to open MainActivity", () -> {
            advance(100);
            return splash.isFinishing();
        });
        // MainActivity is built from the exact intent the splash sent, extras included.
        return launch(MainActivity.class, nextStarted(MainActivity.class));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling afterwards runs any work the click posted to the main looper before the test
        // reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Posts a command to the server at the config's address, as an Api would, and expects the
     * empty answer of a success.
     */
    protected static void post(String path, String json) throws Exception {
        // Builds the URL from the app's configured base URL, so the request reaches the same stub
        // server the app talks to.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                AppConfig.getInstance().getBaseUrl() + "/api/v1" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream completes the exchange. An error status makes getInputStream
        // throw IOException, and a success must return an empty body.
        assertEquals("", new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Puts the device at the position, in the city the location geocoder names for it (e.g. "北京市").
     */
    protected void locateDevice(double latitude, double longitude, String city) {
        // The location becomes the network provider's last known position. The geocoder answers
        // with one Address that has only its locality set, so these coordinates resolve to the
        // given city.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        shadowOf(LocationManagerProxy.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    /**
     * Records the requests of the app's queue from now on, in order, as "queued URL" when the app
     * adds one and "finished URL" once its answer has been handed to the app.
     */
    protected List<String> requestLog() {
        // Copy-on-write, so an entry added from any thread while a test streams the list cannot
        // cause ConcurrentModificationException.
        List<String> log = new CopyOnWriteArrayList<>();
        // The listener is not removed here, so the log keeps growing for the rest of the test.
        ZhuHttpRequest.getRequestQueue(app).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                log.add("queued " + request.getUrl());
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                log.add("finished " + request.getUrl());
            }
        });
        return log;
    }

    /**
     * Plays WeChat's part: its answer to a share comes back to WXEntryActivity, which is returned.
     */
    protected WXEntryActivity answerWeChat(int errCode) {
        // The response is written into the extras with toBundle, so WXEntryActivity reads the
        // given errCode as if the share app had sent it.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return launch(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtras(bundle));
    }

    /**
     * A pull to refresh: the layout calls its listener when the spinner's animation ends, which
     * Robolectric does not draw, so the listener is called as the layout would.
     */
    protected static void refresh(SwipeRefreshLayout layout) throws Exception {
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener").get(layout)).onRefresh();
    }
}

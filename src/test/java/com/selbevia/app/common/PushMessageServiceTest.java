/*
 * Tests the push service that, once connectivity comes back, asks the server for new products of
 * the stored city and posts one notification counting them. Each test waits for the stored city
 * and starts the service from the intent the application recorded. It then adds products to the
 * stub data and sends a sticky connectivity broadcast. The checks cover the notification's count,
 * the activity it opens, and the lower bound on creation time used by the next poll. A destroyed
 * service must send no more requests.
 */
package com.selbevia.app.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selbevia.app.AppTestBase;
import com.selbevia.app.R;
import com.selbevia.app.ui.MainActivity;
import com.selbevia.app.ui.SplashActivity;
import com.selbevia.app.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.List;

public class PushMessageServiceTest extends AppTestBase {

    /** Runs the service the application asked for, as the system starts it, once the stored city has loaded. */
    private ServiceController<PushMessageService> startPushService() {
        // The products addProduct copies belong to city 1, so the service is started only once the
        // stored selection reads id 1.
        waitUntil("the stored city to load", () -> SharedPreferenceUtils.getInstance().getCurrentSelectCity().id == 1);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(PushMessageService.class.getName(), intent.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, as for a first start by the system.
        return Robolectric.buildService(PushMessageService.class, intent).create().startCommand(0, 1);
    }

    /** A new product of 呼和浩特 (city 1), created at the given time. */
    private void addProduct(long createTime) {
        // Copies the first product so every other field stays valid. The new id is the array's
        // size plus one, so two calls give consecutive ids.
        JsonObject product = server.data().getAsJsonArray("products").get(0).getAsJsonObject().deepCopy();
        product.addProperty("id", server.data().getAsJsonArray("products").size() + 1);
        product.addProperty("createTime", createTime);
        server.data().getAsJsonArray("products").add(product);
    }

    /** The network comes back: the device's state is connected and the sticky change is sent. */
    private void networkComesBack() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi with available set to true, so a check of the active network finds a
        // connection.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Sent sticky, so a receiver registered later still receives the last change when it
        // registers.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void newProductAfterNetworkReturnsPostsNoticeOpeningMain() throws Exception {
        MainActivity main = startApp();
        ListView home = (ListView) main.findViewById(R.id.lc_lv_content);
        waitUntil("the home list", () -> home.getAdapter().getCount() > 1);
        startPushService();
        // the home list's answer set the lower bound; these products are created after it
        addProduct(System.currentTimeMillis());
        addProduct(System.currentTimeMillis());

        networkComesBack();
        waitUntil("the notification", () -> notifications().size() == 1);
        Notification notice = notifications().getAllNotifications().get(0);
        assertEquals(app.getString(R.string.lc_notice), shadowOf(notice).getContentTitle().toString());
        // The text is formatted with the count 2, for the two products added above.
        assertEquals(app.getString(R.string.add_product_new, 2), shadowOf(notice).getContentText().toString());
        // Here the app was started and its cities are loaded, so the notice opens MainActivity;
        // the other test covers the case without cities.
        notice.contentIntent.send();
        nextStarted(MainActivity.class);
    }

    @Test
    public void withoutCitiesNoticeOpensSplashAndServerDateIsNextLowerBound() throws Exception {
        // There is no startApp here, so no cities are loaded and the notice must open the splash
        // instead.
        startPushService();
        // newer than the first lower bound (ten minutes back), older than the server's date of its answer
        addProduct(System.currentTimeMillis() - 5 * 60 * 1000);
        networkComesBack();
        waitUntil("the notification", () -> notifications().size() == 1);
        notifications().getAllNotifications().get(0).contentIntent.send();
        nextStarted(SplashActivity.class);

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The log starts before the second poll. That poll's lower bound is the server's date from
        // the first answer, so the product added above must not be counted again.
        List<String> requests = requestLog();
        networkComesBack();
        waitUntil("the next answer", () -> requests.stream().anyMatch(r -> r.startsWith("finished") && r.contains("/product/list")));
        // Zero notifications shows the second answer found nothing newer than that bound.
        assertEquals(0, notifications().size());
    }

    @Test
    public void stoppedServiceAsksNothingMore() throws Exception {
        ServiceController<PushMessageService> service = startPushService();
        networkComesBack();
        // The first poll finishes first, so its answer cannot appear in the log started after
        // destroy.
        waitForRequests();
        service.destroy();
        List<String> requests = requestLog();
        networkComesBack();
        // One idle pass runs whatever the broadcast posted. An empty log means the destroyed
        // service queued no request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), requests);
    }
}

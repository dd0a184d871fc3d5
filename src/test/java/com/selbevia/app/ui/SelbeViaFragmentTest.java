/*
 * Drives the home list inside MainActivity against the test server's JSON data. startHome must run
 * first, as it sets main and list, which every helper uses; tests then change server.data() before
 * an action so that the next request sees the change. productListRequests records the list URLs
 * queued after it is called, and scrollToEnd or layOut bind the rows on screen, which is what
 * makes the list ask for its next page. pullToRefresh plays a whole drag gesture and ends the
 * spinner's animation so that the refresh completes without frames.
 */
package com.selbevia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralsano.zhuCore.http.ZhuHttpRequest;
import com.selbevia.app.AppTestBase;
import com.selbevia.app.R;
import com.selbevia.app.info.ProductInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class SelbeViaFragmentTest extends AppTestBase {
    private MainActivity main;
    private ListView list;

    private void startHome() {
        main = startApp();
        list = (ListView) main.findViewById(R.id.lc_lv_content);
        waitUntil("the home list", () -> list.getAdapter().getCount() > 1);
    }

    /** Adds copies of product 1 (category 1, cities 1 and 2) with new ids. */
    private void addProducts(int count) {
        JsonArray products = server.data().getAsJsonArray("products");
        for (int i = 0; i < count; i++) {
            JsonObject product = products.get(0).getAsJsonObject().deepCopy();
            // The id uses the growing array size, so copies never share an id: with 6 entries the
            // copies get 106, 107 and so on.
            product.addProperty("id", 100 + products.size());
            products.add(product);
        }
    }

    /** The product list requests the app queues from now on. */
    private List<String> productListRequests() {
        List<String> urls = new ArrayList<>();
        // The listener stays on the shared queue for the rest of the test, and the returned list
        // keeps growing as matching requests are queued, so callers read it after each action.
        ZhuHttpRequest.getRequestQueue(app).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("/product/list?")) {
                urls.add(request.getUrl());
            }
        });
        return urls;
    }

    /** Scrolls to the last row and lays the list out at once, so the rows on screen are bound. */
    private void scrollToEnd() {
        list.setSelection(list.getCount() - 1);
        layOut();
    }

    private void layOut() {
        // Measures at the list's current size with EXACTLY specs and lays it out at its own
        // bounds, so only the rows are rebound and the size never changes.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Drags the list down past the trigger; Robolectric draws no frames, so the spinner's drop is ended by hand. */
    private SwipeRefreshLayout pullToRefresh() throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.lc_sw);
        // Every event carries the same time; the moves step y from 40 to 600 in 40-pixel steps, 15
        // moves after the press at 10, then the release at 600.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 600; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 600, 0));
        assertTrue(swipe.isRefreshing());
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // Only children that still hold an animation get onAnimationEnd, called through reflection
        // because the method is protected.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getAnimation() != null) {
                animationEnd.invoke(swipe.getChildAt(i));
            }
        }
        return swipe;
    }

    @Test
    public void homeShowsCityBannerAndCategoriesAndOpensProducts() throws Exception {
        startHome();
        assertEquals("呼和浩特  v", ((TextView) main.findViewById(R.id.lc_tv_left)).getText().toString());
        assertEquals(Arrays.asList(1L, 2L), productIds(list));

        LinearLayout dots = (LinearLayout) main.findViewById(R.id.dots_container);
        waitUntil("the ads", () -> dots.getChildCount() == 2);

        // The server data changes before the pull so the refresh must fetch it: one more product
        // of category 1, and a poster copied with id 5 that points at product 3.
        addProducts(1);
        JsonObject poster = server.data().getAsJsonArray("posters").get(0).getAsJsonObject().deepCopy();
        poster.addProperty("id", 5);
        poster.addProperty("productId", 3);
        server.data().getAsJsonArray("posters").add(poster);
        SwipeRefreshLayout swipe = pullToRefresh();
        waitUntil("the refreshed list and ads",
                () -> productIds(list).size() == 3 && dots.getChildCount() == 3 && !swipe.isRefreshing());

        ViewPager banner = (ViewPager) main.findViewById(R.id.lc_vp_lb);
        assertTrue(dots.getChildAt(0).isSelected());
        // Four seconds on the clock turn the banner to its second page, and the selected dot moves
        // with it.
        advance(4000);
        assertEquals(1, banner.getCurrentItem());
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        // A set is used because the pager's child views need not be in page order.
        HashSet<String> opened = new HashSet<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            opened.add(nextStarted(ProductActivityActivity.class).getStringExtra("product_id"));
        }
        assertEquals(new HashSet<>(Arrays.asList("1", "5", "3")), opened);

        // Row position 2 opens product 2, so the rows are offset by one from the order productIds
        // gives.
        list.performItemClick(null, 2, 0);
        ProductInfo opening = (ProductInfo) nextStarted(ProductActivityActivity.class).getSerializableExtra("product");
        assertEquals(2, opening.id);
        click(main, R.id.lc_tv_food);
        waitUntil("the food list", () -> productIds(list).equals(Arrays.asList(3L)));
        // Recording starts after the food list loads, so the refresh's request is asked.get(0),
        // and it must keep category 2.
        List<String> asked = productListRequests();
        refresh((SwipeRefreshLayout) main.findViewById(R.id.lc_sw));
        assertTrue(asked.get(0), asked.get(0).contains("&search_EQ_productCategory.id=2&"));
        waitUntil("the refreshed food list", () -> productIds(list).equals(Arrays.asList(3L)));
    }

    @Test
    public void failedLoadMoreAsksTheSamePageAgain() {
        // Fifteen extra products make the home list longer than the first page of 10.
        addProducts(15);
        startHome();
        // With the products removed, the next page request is expected to fail with a toast.
        JsonElement products = server.data().remove("products");
        scrollToEnd();
        waitUntil("the failure", () -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));

        server.data().add("products", products);
        List<String> asked = productListRequests();
        // Rebinding the rows on screen is what retries: the same page 2 is asked once more, not
        // page 3.
        list.invalidateViews();
        layOut();
        assertEquals(1, asked.size());
        assertTrue(asked.get(0), asked.get(0).contains("?page=2&"));
        // 17 rows: 10 from the first page and the 7 left on the second.
        waitUntil("the second page", () -> productIds(list).size() == 17);
    }

    @Test
    public void loadMoreAsksOnceStopsOnLastPageAndTabAsksItsFirstPage() {
        addProducts(15);
        startHome();
        assertEquals(10, productIds(list).size());
        List<String> asked = productListRequests();

        scrollToEnd();
        // A second bind while page 2 is loading must not queue another request.
        list.invalidateViews();
        layOut();
        assertEquals(1, asked.size());
        assertTrue(asked.get(0), asked.get(0).contains("?page=2&"));
        waitUntil("the second page", () -> productIds(list).size() == 17);

        // The second page held 7, fewer than 10, so it was the last; products added on the server
        // afterwards are never asked for.
        addProducts(10);
        scrollToEnd();
        assertEquals(1, asked.size());

        // Switching tab asks page 1 of category 3 for city 1, with the page size and status
        // filter.
        click(main, R.id.lc_tv_communication);
        assertEquals(2, asked.size());
        assertTrue(asked.get(1), asked.get(1).contains("?page=1&page.size=10&search_EQ_status=0&"
                + "search_EQ_productCategory.id=3&search_LIKE_cityIds=1&"));
        waitUntil("the communication list", () -> productIds(list).equals(Arrays.asList(5L)));
    }
}

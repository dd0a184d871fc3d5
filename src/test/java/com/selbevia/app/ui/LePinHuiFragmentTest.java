/*
 * Tests the gift tab's paged list. The first page holds 10 gifts, binding the last row loads the
 * next page, and the stub data ends at 13. A pull to refresh returns to the first page. Failures
 * come from removing the gifts entry from the stub data, which produces the failure toast. The
 * tests then check that a later refresh or rebind asks for the same page again, and that nothing
 * more is asked once the last page is in.
 */
package com.selbevia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.selbevia.app.AppTestBase;
import com.selbevia.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LePinHuiFragmentTest extends AppTestBase {

    private ListView openGifts(MainActivity main) {
        click(main, R.id.rb_lph);
        ListView list = (ListView) main.findViewById(R.id.lph_lv_content);
        // Exactly 10 marks a complete first page. The extra 100 ms lets the list lay out its rows
        // before tests read them with getChildAt.
        waitUntil("the first gift page", () -> list.getAdapter().getCount() == 10);
        advance(100);
        return list;
    }

    /** Scrolls the list to its last row, which binds it. */
    private static void scrollToEnd(ListView list) {
        // Loading more is triggered by binding rather than by a scroll event, so setSelection
        // followed by 100 ms on the looper is enough.
        list.setSelection(list.getAdapter().getCount() - 1);
        advance(100);
    }

    /** Scrolls the list to its top and pulls it to refresh. */
    private static void pullToRefresh(MainActivity main) throws Exception {
        ((ListView) main.findViewById(R.id.lph_lv_content)).setSelection(0);
        // The list is put back at its top before the layout's listener is called directly.
        advance(100);
        refresh((SwipeRefreshLayout) main.findViewById(R.id.lph_sw));
    }

    @Test
    public void giftsPageByPageAndRefreshBackToFirstPage() throws Exception {
        MainActivity main = startApp();
        ListView list = openGifts(main);
        assertEquals("乐品汇 · 招商经理提成10%", ((TextView) main.findViewById(R.id.lph_tv_title)).getText().toString());
        // getChildAt(0) is the first row on screen, and it must be a gift row for these lookups to
        // find their views.
        View row = list.getChildAt(0);
        assertEquals("伊利--纯牛奶整箱", ((TextView) row.findViewById(R.id.lph_tv_brandname)).getText().toString());
        assertEquals("已售出120件", ((TextView) row.findViewById(R.id.lph_tv_sale_count)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.lph_tv_price)).getText().toString().startsWith("￥45"));
        Spanned market = (Spanned) ((TextView) row.findViewById(R.id.lph_tv_market_price)).getText();
        assertTrue(market.toString().startsWith("￥60"));
        // Exactly one StrikethroughSpan anywhere in the text marks the crossed-out market price.
        assertEquals(1, market.getSpans(0, market.length(), StrikethroughSpan.class).length);

        scrollToEnd(list);
        // 13 is the 10 items of page one plus the 3 of page two, which is the end of the stub
        // data.
        waitUntil("the second gift page", () -> list.getAdapter().getCount() == 13);
        assertEquals(main.getString(R.string.loading_more_success), ShadowToast.getTextOfLatestToast());

        pullToRefresh(main);
        // Dropping back to 10 shows the refresh replaced the list rather than appending page one
        // again.
        waitUntil("the refresh to page 1", () -> list.getAdapter().getCount() == 10);
    }

    @Test
    public void failureToastsAndLoadMoreStopsOnLastPage() throws Exception {
        MainActivity main = startApp();
        // Removing the gifts entry after startup makes the first gift request fail when the tab is
        // opened.
        server.data().remove("gifts");
        click(main, R.id.rb_lph);
        waitUntil("the failure toast", () -> "请求失败！".equals(ShadowToast.getTextOfLatestToast()));

        // reset brings the gifts back, and the pull to refresh must then ask for page one again.
        server.reset();
        pullToRefresh(main);
        ListView list = (ListView) main.findViewById(R.id.lph_lv_content);
        waitUntil("the first gift page", () -> list.getAdapter().getCount() == 10);
        scrollToEnd(list);
        waitUntil("the last gift page", () -> list.getAdapter().getCount() == 13);
        // The log starts only after the last page arrived, so any gift request in it would come
        // from the scroll below.
        List<String> requests = requestLog();
        scrollToEnd(list);
        // Passing the log as the message shows the recorded requests if this assertion fails.
        assertFalse(requests.toString(), requests.stream().anyMatch(r -> r.contains("/gift/list")));
    }

    @Test
    public void failedLoadMoreAsksTheSamePageAgain() throws Exception {
        ListView list = openGifts(startApp());
        // remove returns the entry, which is kept so the same data can be put back below.
        JsonElement gifts = server.data().remove("gifts");
        scrollToEnd(list);
        waitUntil("the failure toast", () -> "请求失败！".equals(ShadowToast.getTextOfLatestToast()));

        server.data().add("gifts", gifts);
        // invalidateViews rebinds the visible rows, including the last one, so the failed page is
        // requested again.
        list.invalidateViews();
        advance(100);
        // Reaching 13 means page two was added. A second copy of page one would give 20 instead.
        waitUntil("the second gift page", () -> list.getAdapter().getCount() == 13);
    }
}

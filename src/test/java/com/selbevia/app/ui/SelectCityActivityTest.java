/*
 * Reaches the city screen from the home tab's title, optionally after setting a device location,
 * and checks the three ways to choose a city: the located-city row, a list row, or the letter bar.
 * touchLetter and overlay read the screen's state, and afterwards the home list in MainActivity is
 * checked for the reload that the choice triggers.
 */
package com.selbevia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbevia.app.AppTestBase;
import com.selbevia.app.R;
import com.selbevia.app.info.CityInfo;
import com.selbevia.app.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectCityActivityTest extends AppTestBase {
    private MainActivity main;
    private ListView home;
    private SelectCityActivity select;

    /** From the home tab's city title to the city screen, the device in the city (none when null). */
    private void openSelectCity(String locatedCity) {
        main = startApp();
        home = (ListView) main.findViewById(R.id.lc_lv_content);
        waitUntil("the home list", () -> home.getAdapter().getCount() > 1);
        if (locatedCity != null) {
            locateDevice(30, 110, locatedCity);
        }
        click(main, R.id.lc_tv_left);
        select = launch(SelectCityActivity.class, nextStarted(SelectCityActivity.class));
        // Lets work that the new screen posted run before the test reads it.
        advance(100);
    }

    private void touchLetter(char letter) {
        View bar = select.findViewById(R.id.cityLetterListView);
        // The bar is taken as 26 equal slots, and the touch lands in the middle of the letter's
        // slot: for 'B' on a 520-pixel bar, (1 + 0.5) * 520 / 26 = 30.
        float y = (letter - 'A' + 0.5f) * bar.getHeight() / 26;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
    }

    private TextView overlay() {
        // The letter overlay is a window of its own, found as the first TextView the window
        // manager holds; if there is no such window, the test fails.
        ShadowWindowManagerImpl windows = Shadow.extract(select.getWindowManager());
        for (View view : windows.getViews()) {
            if (view instanceof TextView) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no letter overlay");
    }

    private int selectedCity() {
        return ((ListView) select.findViewById(R.id.city_list)).getSelectedItemPosition();
    }

    @Test
    public void locatedCityIsChosenAndHomeReloadsForIt() {
        openSelectCity("北京市");
        ListView cities = (ListView) select.findViewById(R.id.city_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cities.getCount(); i++) {
            names.add(((CityInfo) cities.getItemAtPosition(i)).name);
        }
        assertEquals(Arrays.asList("呼和浩特", "北京", "上海", "包头"), names);
        touchLetter('B');
        assertEquals(1, selectedCity());
        assertEquals("B", overlay().getText().toString());
        assertEquals(View.VISIBLE, overlay().getVisibility());

        // The located 北京市 is shown as 北京, the name the list uses, and choosing it stores city id 2
        // and reloads the home title and list.
        assertEquals("北京", ((TextView) select.findViewById(R.id.gpsCity)).getText().toString());
        click(select, R.id.gpsCityItem);
        assertTrue(select.isFinishing());
        assertEquals("当前城市切换为：北京", ShadowToast.getTextOfLatestToast());
        assertEquals(2, SharedPreferenceUtils.getInstance().getCurrentSelectCity().id);
        assertEquals("北京  v", ((TextView) main.findViewById(R.id.lc_tv_left)).getText().toString());
        waitUntil("Beijing's list", () -> productIds(home).equals(Arrays.asList(1L, 6L)));
    }

    @Test
    public void letterWithoutCityKeepsThePlaceAndShowsTheLetter() {
        openSelectCity(null);
        touchLetter('S');
        // S moves to row 2; Z, with no city under it, leaves the selection where it was but still
        // shows Z.
        assertEquals(2, selectedCity());
        touchLetter('Z');
        assertEquals(2, selectedCity());
        assertEquals("Z", overlay().getText().toString());
        assertEquals(View.VISIBLE, overlay().getVisibility());
        // The overlay hides itself within 1.5 seconds on the clock.
        advance(1500);
        assertEquals(View.GONE, overlay().getVisibility());
    }

    @Test
    public void locatedCityOutsideTheListIsRefused() {
        // 广州 is located but is not in the list, so the choice is refused and city 1 stays
        // selected.
        openSelectCity("广州市");
        assertEquals("广州", ((TextView) select.findViewById(R.id.gpsCity)).getText().toString());
        click(select, R.id.gpsCityItem);
        assertEquals(select.getString(R.string.not_have_the_city), ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
        assertEquals(1, SharedPreferenceUtils.getInstance().getCurrentSelectCity().id);
    }

    @Test
    public void cityFromTheListReloadsHomeListAndAds() {
        openSelectCity(null);
        ListView cities = (ListView) select.findViewById(R.id.city_list);
        cities.performItemClick(null, 2, 0);
        assertTrue(select.isFinishing());
        assertEquals("上海", SharedPreferenceUtils.getInstance().getCurrentSelectCity().name);
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.dots_container);
        // Choosing 上海 reloads the ads to a single banner page, and the food tab then lists only
        // product 4.
        waitUntil("Shanghai's one ad", () -> dots.getChildCount() == 1);
        click(main, R.id.lc_tv_food);
        waitUntil("Shanghai's food", () -> productIds(home).equals(Arrays.asList(4L)));
    }
}

/*
 * Robolectric tests for the helper library, each checking a helper through what it leaves behind:
 * captured logs and toasts, returned numbers, text recorded on a canvas, stream positions, and the
 * order of location callbacks. The two nested classes supply fixed font metrics and a record of
 * drawText calls, so drawing positions can be compared as strings.
 */
package com.ralsano.zhuCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Address;
import android.location.Location;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.ralsano.zhuCore.location.LocationManager;
import com.ralsano.zhuCore.log.Logger;
import com.ralsano.zhuCore.utils.AssetsUtil;
import com.ralsano.zhuCore.utils.DimenUtil;
import com.ralsano.zhuCore.utils.GsonUtils;
import com.ralsano.zhuCore.utils.IoUtil;
import com.ralsano.zhuCore.utils.TextUtil;
import com.ralsano.zhuCore.utils.TimeUtil;
import com.ralsano.zhuCore.utils.ToastUtil;
import com.selbevia.app.AppTestBase;
import com.selbevia.app.R;
import com.selbevia.app.info.CityInfo;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/** The helper library's public calls, as their comments describe them. */
public class HelperCallsTest extends AppTestBase {

    /** A paint with the comments' font metrics: ascent -30, descent 8. */
    private static class MetricPaint extends Paint {
        @Override
        public FontMetrics getFontMetrics() {
            FontMetrics metrics = new FontMetrics();
            // Text height is descent minus ascent: 8 - (-30) = 38.
            metrics.ascent = -30;
            metrics.descent = 8;
            return metrics;
        }
    }

    /** Records where and with which alignment text is drawn. */
    private static class RecordingCanvas extends Canvas {
        final List<String> drawn = new ArrayList<>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Records the alignment in effect at draw time, so a test can tell that it was changed
            // for drawing and put back afterwards.
            drawn.add(text + "@" + x + "," + y + " " + paint.getTextAlign());
        }
    }

    @Test
    public void logsAndToasts() {
        Logger logger = new Logger("helper");
        logger.i("one");
        logger.e("other", "two");
        // An empty tag logs under "default_tag", as checked below.
        new Logger("").w("three");
        Logger.setIsDebug(false);
        try {
            logger.i("silent");
        } finally {
            Logger.setIsDebug(true);
        }
        // A single entry proves "silent" was dropped while debug was off.
        assertEquals(1, ShadowLog.getLogsForTag("helper").size());
        assertEquals("one", ShadowLog.getLogsForTag("helper").get(0).msg);
        assertEquals("two", ShadowLog.getLogsForTag("other").get(0).msg);
        assertEquals("three", ShadowLog.getLogsForTag("default_tag").get(0).msg);

        ToastUtil.showShort("短");
        assertEquals("短", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        ToastUtil.showLong(R.string.no_wx);
        assertEquals(app.getString(R.string.no_wx), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    /**
     * hdpi sets density 1.5, so every dp and sp value below scales by it, with a font scale of 1.
     */
    @Test
    @Config(qualifiers = "hdpi")
    public void sizesTextAndTime() {
        assertEquals(2, DimenUtil.dp2px(1));      // 1.5 rounds half up
        assertEquals(1, DimenUtil.dp2px(0.2f));   // 0.3 px never vanishes
        // -3 dp is -4.5 px, which is returned as 0.
        assertEquals(0, DimenUtil.dp2px(-3));
        // 10 sp gives 15 px and 30 px gives 20 dp, both through the factor 1.5.
        assertEquals(15, DimenUtil.sp2px(10));
        assertEquals(20f, DimenUtil.px2dp(30), 0f);

        Paint paint = new MetricPaint();
        paint.setTextAlign(Paint.Align.RIGHT);
        assertEquals(38f, TextUtil.getTextHeight(paint), 0f);
        RecordingCanvas canvas = new RecordingCanvas();
        // Drawn from a top of 100, the baseline is 100 - (-30) = 130, and the text is left
        // aligned.
        TextUtil.drawText(canvas, "左", 10, 100, paint);
        // The centre of 0..200 is x 100, and the baseline 50 - (-30 + 8) / 2 = 61 centres the
        // text's height within 0..100.
        TextUtil.drawTextCenter(canvas, "中", 0, 0, 200, 100, paint);
        assertEquals(Arrays.asList("左@10.0,130.0 LEFT", "中@100.0,61.0 CENTER"), canvas.drawn);
        assertEquals(Paint.Align.RIGHT, paint.getTextAlign());

        // Time 0 formats as "", not as the epoch date.
        assertEquals("", TimeUtil.format(0));
        // Calendar months count from 0, so 11 is the twelfth month; a time late in the day still
        // gives that calendar day.
        assertEquals("2024-12-01", TimeUtil.format(new GregorianCalendar(2024, 11, 1, 23, 59).getTimeInMillis()));
    }

    @Test
    public void ioAssetsAndJson() throws Exception {
        byte[] data = new byte[10000];
        Arrays.fill(data, (byte) 7);
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With ten thousand bytes available, a count of 9000 copies exactly that many.
        assertEquals(9000, IoUtil.copy(in, out, 9000));
        assertEquals(9000, out.size());
        assertEquals(1000, in.available());       // nothing read past the count
        // A count past the end copies only what is left and returns 1000.
        assertEquals(1000, IoUtil.copy(in, new ByteArrayOutputStream(), 5000));
        // Lines split at \n, \r\n and a lone \r, so "\r\n\r" leaves an empty line between 二 and 三.
        assertEquals(Arrays.asList("一", "二", "", "三"), IoUtil.readAllLines(
                new ByteArrayInputStream("一\n二\r\n\r三".getBytes(StandardCharsets.UTF_8))));

        String config = AssetsUtil.readAllAsString("config/config.json");
        assertTrue(config.contains("\"base_url\""));
        // The line reader agrees with splitting the whole text at \n or \r\n.
        assertEquals(Arrays.asList(config.split("\r?\n")), AssetsUtil.readAllLines("config/config.json"));

        // An empty string parses to null rather than throwing.
        assertNull(GsonUtils.fromJson("", CityInfo.class));
        assertEquals("北京", GsonUtils.<CityInfo>fromJson("{\"id\":2,\"name\":\"北京\"}", CityInfo.class).name);
    }

    @Test
    public void locationCallsBackWithCityOrError() {
        List<String> results = new ArrayList<>();
        LocationManager.LocationCallBack callback = new LocationManager.LocationCallBack() {
            @Override
            public void onLocationSuccess(AMapLocation location) {
                results.add(location.getCity());
            }

            @Override
            public void onLocationFailed(String errorMsg) {
                results.add("failed: " + errorMsg);
            }
        };
        // The manager is one shared instance, so any earlier run is stopped first.
        LocationManager.getInstance().stopLocation();
        LocationManager.getInstance().startLocation(callback);
        // With no last known position, the first run fails with "no known position".
        advance(100);
        LocationManager.getInstance().stopLocation();

        Location position = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, position);
        Address address = new Address(Locale.CHINA);
        address.setLocality("呼和浩特");
        // A network position plus a geocoder address with its locality set make the second run
        // report that city.
        shadowOf(LocationManagerProxy.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
        LocationManager.getInstance().startLocation(callback);
        advance(100);
        LocationManager.getInstance().stopLocation();
        // Exactly one entry per start, in order, shows that each run answers once.
        assertEquals(Arrays.asList("failed: no known position", "呼和浩特"), results);
    }
}

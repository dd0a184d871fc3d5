/*
 * Follows the notice link on the ticket tab into the web view screen and checks its title, the
 * page URL built from AppConfig's base URL, and that the left title button finishes the screen.
 */
package com.selbevia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.selbevia.app.AppTestBase;
import com.selbevia.app.R;
import com.selbevia.app.config.AppConfig;

import org.junit.Test;

public class WebViewActivityTest extends AppTestBase {

    @Test
    public void noticeLinkShowsTheServersPageUnderItsTitle() {
        MainActivity main = startApp();
        click(main, R.id.rb_my_ticket);
        click(main, R.id.notice_tv);
        WebViewActivity web = launch(WebViewActivity.class, nextStarted(WebViewActivity.class));

        assertEquals(main.getString(R.string.selbevia_notice),
                ((TextView) web.findViewById(R.id.lc_tv_title)).getText().toString());
        WebView page = (WebView) web.findViewById(R.id.webview);
        // The shadow's last loaded URL shows that the page was requested, not that it rendered.
        assertEquals(AppConfig.getInstance().getBaseUrl() + "/notice.html", shadowOf(page).getLastLoadedUrl());
        click(web, R.id.lc_tv_left);
        assertTrue(web.isFinishing());
    }
}

/*
 * Opens the about tab and checks that its texts come from Constant.constant, the server's
 * constants keyed by integer. Two tiles switch the heading, body and about text between entries.
 * The logo must be the 64 px image loaded from the server.
 */
package com.selbevia.app.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbevia.app.AppTestBase;
import com.selbevia.app.R;
import com.selbevia.app.common.Constant;

import org.junit.Test;

public class HeLianMenFragmentTest extends AppTestBase {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsConstantsAndTilesSwitchTexts() {
        MainActivity main = startApp();
        click(main, R.id.rb_hlm);
        // The contact fields map to entries 3, 4 and 5, and the about text first shows entry 2.
        assertEquals(Constant.constant.get(3), text(main, R.id.hlm_service_tel_num));
        assertEquals(Constant.constant.get(4), text(main, R.id.hlm_qq));
        assertEquals(Constant.constant.get(5), text(main, R.id.hlm_weixin));
        assertEquals(Constant.constant.get(2), text(main, R.id.hlm_about_selbevia));
        assertEquals(main.getString(R.string.i_want_diffuse), text(main, R.id.hlm_what_i_want));
        assertEquals(Constant.constant.get(6), text(main, R.id.hlm_what_i_want_content));
        // the logo of constant 1 (64 px) from the server, not the launcher icon (48 px)
        ImageView logo = (ImageView) main.findViewById(R.id.hlm_logo);
        waitUntil("the logo", () -> {
            advance(100); // the image loader hands answers on in batches after 100 ms
            return logo.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64;
        });

        // hlm_in switches to the join heading, body entry 7 and about entry 9 instead of 2.
        click(main, R.id.hlm_in);
        assertEquals(main.getString(R.string.i_want_join), text(main, R.id.hlm_what_i_want));
        assertEquals(Constant.constant.get(7), text(main, R.id.hlm_what_i_want_content));
        assertEquals(Constant.constant.get(9), text(main, R.id.hlm_about_selbevia));

        // Tapping hlm_diffuse again restores entries 6 and 2, so the switch works both ways.
        click(main, R.id.hlm_diffuse);
        assertEquals(Constant.constant.get(6), text(main, R.id.hlm_what_i_want_content));
        assertEquals(Constant.constant.get(2), text(main, R.id.hlm_about_selbevia));
    }
}

/*
 * Answers the WeChat entry screen with result codes through answerWeChat and checks the toast for
 * each code, that the share callback set on WXShareManager gets every code, and that the screen
 * finishes.
 */
package com.selbevia.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selbevia.app.AppTestBase;
import com.selbevia.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class WXEntryActivityTest extends AppTestBase {
    /**
     * JUnit builds a new instance for each test, so each test starts with an empty list.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Test
    public void successToastsHandsCodeToShareCallbackAndFinishes() {
        WXShareManager.getInstance().setResultCallback(codes::add);
        WXEntryActivity entry = answerWeChat(0);
        assertEquals(app.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(0), codes);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void eachOtherCodeHasItsToastAndCancelNone() {
        WXShareManager.getInstance().setResultCallback(codes::add);
        answerWeChat(-4);
        assertEquals(app.getString(R.string.errcode_deny), ShadowToast.getTextOfLatestToast());
        answerWeChat(-1);
        assertEquals(app.getString(R.string.errcode_unknown), ShadowToast.getTextOfLatestToast());
        WXEntryActivity entry = answerWeChat(-2);
        // Three answers give only two toasts: the cancel code -2 shows none, yet it still reaches
        // the callback.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(List.of(-4, -1, -2), codes);
        assertTrue(entry.isFinishing());
    }
}

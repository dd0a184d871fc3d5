package com.selbevia.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.selbevia.app.AppTestBase;
import com.selbevia.app.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class WXEntryActivityTest extends AppTestBase {
    private final List<Integer> codes = new ArrayList<>();

    /** WeChat answers the share with the code; returns the entry screen it opened. */
    private WXEntryActivity answer(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return launch(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtras(bundle));
    }

    @Test
    public void successToastsHandsCodeToShareCallbackAndFinishes() {
        WXShareManager.getInstance().setResultCallback(codes::add);
        WXEntryActivity entry = answer(0);
        assertEquals(app.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(0), codes);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void eachOtherCodeHasItsToastAndCancelNone() {
        WXShareManager.getInstance().setResultCallback(codes::add);
        answer(-4);
        assertEquals(app.getString(R.string.errcode_deny), ShadowToast.getTextOfLatestToast());
        answer(-1);
        assertEquals(app.getString(R.string.errcode_unknown), ShadowToast.getTextOfLatestToast());
        WXEntryActivity entry = answer(-2);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(List.of(-4, -1, -2), codes);
        assertTrue(entry.isFinishing());
    }
}

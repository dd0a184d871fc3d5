/*
 * Checks what the manifest's Application sets up at startup. The app object must be a
 * SelbeViaApplication, and the base URL from the config asset must point at the stub server's
 * port. That URL plus /api/v1 is the HTTP layer's common base. The share API must be registered
 * with the expected app id, and a start of PushMessageService must be recorded.
 */
package com.selbevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selbevia.app.common.PushMessageService;
import com.selbevia.app.config.AppConfig;
import com.selbevia.app.wxapi.WXShareManager;
import com.ralsano.zhuCore.http.ZhuHttpRequest;
import com.tencent.mm.sdk.openapi.LocalWXAPI;

import org.junit.Test;

public class ApplicationTest extends AppTestBase {

    @Test
    public void applicationFromManifestReadsConfigAndStartsPushService() {
        assertTrue(app instanceof SelbeViaApplication);
        assertEquals("http://127.0.0.1:" + server.port(), AppConfig.getInstance().getBaseUrl());
        assertEquals(AppConfig.getInstance().getBaseUrl() + "/api/v1", ZhuHttpRequest.getCommonBaseUrl());
        LocalWXAPI wxApi = (LocalWXAPI) WXShareManager.getInstance().getWXApi();
        assertNotNull(wxApi);
        assertEquals("wx0000000000000000", wxApi.getAppId());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PushMessageService.class.getName(), service.getComponent().getClassName());
    }
}

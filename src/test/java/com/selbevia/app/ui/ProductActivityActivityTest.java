/*
 * Tests the product page: counts, the activity image, pull-to-refresh and the map link, then
 * sharing to WeChat and the claim that follows a successful share. WeChat's presence is faked by
 * installing a package in the shadow package manager, sent requests are read back from LocalWXAPI,
 * and answerWeChat delivers the share result that starts a claim. A claim may show a phone dialog
 * (product 5), then the profile dialog, then a ConfirmDialog. The helpers wait for each next
 * dialog because each one appears after an asynchronous call. Product data is changed directly in
 * server.data(), so the next fetch or refresh sees it.
 */
package com.selbevia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selbevia.app.AppTestBase;
import com.selbevia.app.R;
import com.selbevia.app.info.Vendor;
import com.selbevia.app.widget.ConfirmDialog;
import com.selbevia.app.widget.UserExtendInfoDialog;
import com.selbevia.app.wxapi.WXShareManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.LocalWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ProductActivityActivityTest extends AppTestBase {

    @Before
    public void noNewerVersion() {
        // Runs before each test, so the server's version record reports versionCode 1 before any
        // screen starts.
        server.data().getAsJsonObject("version").addProperty("versionCode", 1);
    }

    private ProductActivityActivity open(MainActivity main, int row) {
        ListView list = (ListView) main.findViewById(R.id.lc_lv_content);
        // The list must hold more than row items before the click; both position and id are passed
        // as row.
        waitUntil("the home list", () -> list.getAdapter().getCount() > row);
        list.performItemClick(null, row, row);
        return launch(ProductActivityActivity.class, nextStarted(ProductActivityActivity.class));
    }

    private JsonObject product(int id) {
        // The server array is in id order, so product id n is at index n - 1.
        return server.data().getAsJsonArray("products").get(id - 1).getAsJsonObject();
    }

    private void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        // Only a package name is registered; the no-WeChat test shows this is enough for the share
        // to find WeChat.
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    private static List<?> sent() {
        return ((LocalWXAPI) WXShareManager.getInstance().getWXApi()).getSentRequests();
    }

    /** Taps the share bar and waits for the share to reach WeChat; returns what was sent. */
    private static SendMessageToWX.Req share(ProductActivityActivity product) {
        // Counting the sends before the tap lets the new request be picked by index even after
        // earlier shares.
        int before = sent().size();
        click(product, R.id.share_bottom_ll);
        waitUntil("the share", () -> sent().size() > before);
        return (SendMessageToWX.Req) sent().get(before);
    }

    private static void choose(Dialog dialog, int group, int index) {
        ((RadioButton) ((ViewGroup) dialog.findViewById(group)).getChildAt(index)).setChecked(true);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Dialog next(Dialog shown) {
        // Waits for any dialog other than the one passed; null accepts the first dialog shown.
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != shown);
        return ShadowDialog.getLatestDialog();
    }

    private static String tip(AlertDialog shown) {
        // Same as next but for alert dialogs, returning the new dialog's message text.
        waitUntil("a tip", () -> ShadowAlertDialog.getLatestAlertDialog() != shown);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Answers the profile dialog now shown (the first gender, the given age and job) and returns the next dialog. */
    private static Dialog giveProfile(int age, int job) {
        Dialog profile = ShadowDialog.getLatestDialog();
        // The radio buttons are picked by child index within each group; gender always takes the
        // first.
        choose(profile, R.id.user_gender, 0);
        choose(profile, R.id.user_age, age);
        choose(profile, R.id.user_job, job);
        profile.findViewById(R.id.go_on_tv).performClick();
        return next(profile);
    }

    /** Shares and claims again: the server's refusal is shown, and its 确定 opens the home tab. */
    private void claimAgainIsRefusedAndTipOpensHome(ProductActivityActivity product) {
        share(product);
        answerWeChat(0);
        // tip(null) accepts any alert dialog, so the refusal must be the newest one.
        assertEquals("您已经领取过该奖品", tip(null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the MainActivity start that the button posts, before nextStarted reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAG_TYPE.LE_CHUAN, nextStarted(MainActivity.class).getIntExtra("tag_type", -1));
    }

    @Test
    public void productShowsCountsImageRefreshesAndLocates() throws Exception {
        ProductActivityActivity product = open(startApp(), 1);
        TextView bottom = (TextView) product.findViewById(R.id.pro_bottom_tv);
        // Product 1's test data has 50 in total and 20 left.
        assertEquals("奖品共50份，剩余20份", bottom.getText().toString());
        ListView images = (ListView) product.findViewById(R.id.product_activity_lv);
        assertEquals(1, images.getAdapter().getCount());
        // The one activity image is shown as an absolute URL on the server's base.
        assertEquals(server.baseUrl() + "/images/p1_act.png", images.getAdapter().getItem(0));

        images.performItemClick(null, 0, 0);
        Intent photo = nextStarted(PhotoViewActivity.class);
        assertEquals(server.baseUrl() + "/images/p1_act.png", photo.getStringExtra("img_url"));

        // Only the server data changes; the text can only read 7 if the refresh fetched the
        // product again.
        product(1).addProperty("surplusNumber", 7);
        refresh((SwipeRefreshLayout) product.findViewById(R.id.product_activity_sw));
        waitUntil("the refetched product", () -> bottom.getText().toString().equals("奖品共50份，剩余7份"));

        click(product, R.id.lc_tv_right);
        Vendor vendor = (Vendor) nextStarted(LocationActivity.class).getSerializableExtra("vendor");
        assertEquals("呼和浩特市新城区中山东路8号维多利商厦一层", vendor.fetchAddress);
        assertEquals("维多利商厦", vendor.vendor);
    }

    @Test
    public void shareSendsThePageToWeChat() throws Exception {
        // Product 2 gets an explicit activityUrl. Product 1 has none, so its share falls back to
        // the selbevia page with productId=1.
        product(2).addProperty("activityUrl", server.baseUrl() + "/share/selbevia.html?from=activity");
        MainActivity main = startApp();
        ProductActivityActivity product = open(main, 1);
        // Without WeChat the tap only shows the no_wx toast, and nothing is sent.
        click(product, R.id.share_bottom_ll);
        waitUntil("the no-WeChat toast", () -> product.getString(R.string.no_wx).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent().isEmpty());

        installWeChat();
        SendMessageToWX.Req req = share(product);
        assertEquals(server.baseUrl() + "/share/selbevia.html?productId=1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("维多利商厦开业庆典 免费领抽纸", req.message.title);
        // Shares go to the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // the thumbnail is the product's 64x64 activity image, not the launcher icon
        assertEquals(64, BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth());

        ProductActivityActivity second = open(main, 2);
        req = share(second);
        assertEquals(server.baseUrl() + "/share/selbevia.html?from=activity", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        // Ending product 2 (activeStatus -1, none left) makes the share tap show the prize_out tip
        // instead of sending; the count stays at the two earlier shares.
        product(2).addProperty("activeStatus", -1);
        product(2).addProperty("surplusNumber", 0);
        refresh((SwipeRefreshLayout) second.findViewById(R.id.product_activity_sw));
        TextView bottom = (TextView) second.findViewById(R.id.pro_bottom_tv);
        waitUntil("the ended product", () -> bottom.getText().toString().equals("奖品共10份，剩余0份"));
        click(second, R.id.share_bottom_ll);
        assertEquals(second.getString(R.string.prize_out), tip(null));
        assertEquals(2, sent().size());
    }

    @Test
    public void sharedProductIsClaimedAfterTheProfileIsGiven() {
        installWeChat();
        ProductActivityActivity product = open(startApp(), 1);
        share(product);
        // Result code 0 is the answer that lets the claim go on to the profile dialog.
        answerWeChat(0);
        assertEquals(product.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());

        Dialog profile = ShadowDialog.getLatestDialog();
        assertTrue(profile instanceof UserExtendInfoDialog);
        // The profile dialog checks gender first, then job. Each missing field shows a toast and
        // keeps the dialog open; only a complete profile closes it.
        profile.findViewById(R.id.go_on_tv).performClick();
        assertEquals("请选择您的性别", ShadowToast.getTextOfLatestToast());
        choose(profile, R.id.user_gender, 1);
        choose(profile, R.id.user_age, 2);
        profile.findViewById(R.id.go_on_tv).performClick();
        assertEquals("请选择您的职业", ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isShowing());
        choose(profile, R.id.user_job, 3);
        profile.findViewById(R.id.go_on_tv).performClick();
        assertFalse(profile.isShowing());

        Dialog done = next(profile);
        assertTrue(done instanceof ConfirmDialog);
        assertTrue(done.findViewById(R.id.tb_not_communication).isShown());
        assertEquals("抽纸三包装", text(done, R.id.product_name));
        assertEquals("呼和浩特市新城区中山东路8号维多利商厦一层", text(done, R.id.fetch_address));
        // The claim lowers product 1's remainder from 20 to 19, both on the page and in the server
        // data.
        assertEquals("奖品共50份，剩余19份", ((TextView) product.findViewById(R.id.pro_bottom_tv)).getText().toString());
        assertEquals(19, product(1).get("surplusNumber").getAsInt());

        done.findViewById(R.id.sure).performClick();
        // Confirming opens MainActivity on the MY_TICKET tab.
        assertEquals(MainActivity.TAG_TYPE.MY_TICKET, nextStarted(MainActivity.class).getIntExtra("tag_type", -1));
    }

    @Test
    public void categoryThreeAsksThePhoneNumberTwice() {
        installWeChat();
        MainActivity main = startApp();
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.lc_vp_lb);
        // The banner must hold more than one child before the second ad can be tapped.
        waitUntil("the ads", () -> banner.getChildCount() > 1);
        banner.getChildAt(1).performClick();  // the second ad opens product 5 by its id
        ProductActivityActivity product = launch(ProductActivityActivity.class, nextStarted(ProductActivityActivity.class));
        TextView bottom = (TextView) product.findViewById(R.id.pro_bottom_tv);
        // Product 5 has 200 in total and 50 left.
        waitUntil("the fetched product", () -> bottom.getText().toString().equals("奖品共200份，剩余50份"));

        share(product);
        answerWeChat(0);
        // The phone dialog is the first one after a successful share, so any new dialog is
        // accepted.
        Dialog phone = next(null);
        assertTrue(phone.findViewById(R.id.tb_info).isShown());
        assertEquals("手机号类型：移动", text(phone, R.id.phone_type));
        ((TextView) phone.findViewById(R.id.et_phonenumber)).setText("13800000000");
        ((TextView) phone.findViewById(R.id.et_phonenumber_again)).setText("13800000001");
        phone.findViewById(R.id.sure).performClick();
        assertEquals(product.getString(R.string.please_check_input_info), ShadowToast.getTextOfLatestToast());
        assertTrue(phone.isShowing());
        ((TextView) phone.findViewById(R.id.et_phonenumber_again)).setText("13800000000");
        phone.findViewById(R.id.sure).performClick();
        assertFalse(phone.isShowing());

        Dialog done = giveProfile(1, 1);
        assertTrue(done.findViewById(R.id.tb_communication).isShown());
        assertEquals("13800000000", text(done, R.id.phone));
        assertEquals("30元话费", text(done, R.id.c_product_name));
        // The claim lowers the remainder from 50 to 49.
        assertEquals("奖品共200份，剩余49份", bottom.getText().toString());

        claimAgainIsRefusedAndTipOpensHome(product);
    }

    @Test
    public void serverRefusesASecondClaimAndTheTipOpensHome() {
        installWeChat();
        // Row 2 of the home list opens product 2.
        ProductActivityActivity product = open(startApp(), 2);
        share(product);
        answerWeChat(0);
        // Indices 0 and 0 pick the first age and the first job.
        Dialog done = giveProfile(0, 0);
        assertTrue(done instanceof ConfirmDialog);
        done.findViewById(R.id.sure).performClick();

        claimAgainIsRefusedAndTipOpensHome(product);
    }

    @Test
    public void weChatResultsOtherThanSuccessClaimNothing() {
        installWeChat();
        ProductActivityActivity product = open(startApp(), 1);
        share(product);
        // Any result other than 0 must leave the claim unstarted.
        answerWeChat(-2);
        assertNull(ShadowDialog.getLatestDialog());  // code 0 would ask for the profile here
    }
}

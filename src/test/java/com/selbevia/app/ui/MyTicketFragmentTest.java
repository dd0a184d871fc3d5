/*
 * Exercises the tickets tab of MainActivity against the test server. It covers the logged-out
 * header, the counts and lists of usable and used tickets, folding the two lists, and the take,
 * consume and delete buttons with their dialogs. Tickets are created with claim and moved between
 * states by direct posts to /prize/fetch and /prize/buy before the tab opens, so the first load
 * already shows them. Each flow taps a row button and fills the dialog through confirm. It then
 * waits for a count or a toast, because the server's answer arrives asynchronously.
 */
package com.selbevia.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbevia.app.AppTestBase;
import com.selbevia.app.R;
import com.selbevia.app.info.Vendor;
import com.selbevia.app.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MyTicketFragmentTest extends AppTestBase {

    /** Claims the product's ticket on this device; tickets are numbered from 1 in claim order. */
    private static void claim(int productId) throws Exception {
        // The body is built by concatenation: productId goes in as a bare number, and the imei is
        // DEVICE_ID, so the ticket belongs to the device the app reports.
        post("/prize/add", "{\"imei\":\"" + DEVICE_ID + "\",\"productId\":" + productId
                + ",\"customerTelephone\":\"13800000000\"}");
    }

    private MainActivity openTickets() {
        // The tab is reached the way a user would: start the app, then tap the tickets radio
        // button.
        MainActivity main = startApp();
        click(main, R.id.rb_my_ticket);
        return main;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view resolves ids anywhere in the activity's window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static View row(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // Asks the adapter for a fresh view with no convertView, so a row can be checked even when
        // the ListView has not laid it out as a child.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the button, types the input into the dialog it opens (if any) and confirms. */
    private static void confirm(View button, String input) {
        button.performClick();
        // The newest AlertDialog must be the one this tap opened. Null input is for dialogs with
        // no password field, such as delete.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (input != null) {
            ((EditText) dialog.findViewById(R.id.et_input_pw)).setText(input);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posts before the caller reads
        // toasts or counts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, so an identical toast left from earlier also
        // satisfies the wait.
        waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ticketsOfTheDeviceAreSplitCountedAndFold() throws Exception {
        // Claim order gives ids 1, 2 and 3 for products 1, 3 and 5. Fetching id 3 moves the
        // product-5 ticket to the used list, which leaves 2 usable and 1 used.
        claim(1);
        claim(3);
        claim(5);
        post("/prize/fetch", "{\"id\":\"3\",\"fetchPassword\":\"8805\"}");
        MainActivity main = openTickets();
        // No user is logged in, so login and register are shown and logout is hidden.
        assertEquals(main.getString(R.string.please_login_first), text(main, R.id.my_ticket_username));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_ticket_login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_ticket_register).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_ticket_logout).getVisibility());

        waitUntil("the tickets", () -> text(main, R.id.tv_can_use_num).equals("2"));
        assertEquals("1", text(main, R.id.tv_can_not_use_num));
        // Usable rows keep claim order: product 1's ticket comes before product 3's.
        assertEquals("抽纸三包装", text(row(main, R.id.can_use_list, 0), R.id.gift_name_tv));
        assertEquals("双人涮肉套餐", text(row(main, R.id.can_use_list, 1), R.id.gift_name_tv));
        assertEquals("30元话费", text(row(main, R.id.can_not_use_list, 0), R.id.gift_name_tv));

        View usable = main.findViewById(R.id.can_use_list);
        View used = main.findViewById(R.id.can_not_use_list);
        // Only the usable list starts open. Each header toggles its own list, so the second
        // rl_can_use tap reopens the list the first one closed.
        assertEquals(View.VISIBLE, usable.getVisibility());
        assertEquals(View.GONE, used.getVisibility());
        click(main, R.id.rl_can_not_use);
        assertEquals(View.VISIBLE, used.getVisibility());
        click(main, R.id.rl_can_use);
        assertEquals(View.GONE, usable.getVisibility());
        click(main, R.id.rl_can_use);
        assertEquals(View.VISIBLE, usable.getVisibility());
    }

    @Test
    public void ticketsLeftForAnotherTabAreNotReloaded() throws Exception {
        MainActivity main = openTickets();
        // Both waits let the first load and the tab switch finish before the user info changes.
        waitForRequests();
        click(main, R.id.rb_lc);
        waitForRequests();
        List<String> requests = requestLog();
        SharedPreferenceUtils.getInstance().clearUserInfo();
        // Idling gives any reaction to the cleared user info a chance to run; the fragment, now
        // hidden behind another tab, must not request /user/prizes.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(requests.toString(), requests.stream().anyMatch(r -> r.contains("/user/prizes")));
    }

    @Test
    public void ticketIsTakenConsumedAndDeleted() throws Exception {
        claim(1);
        MainActivity main = openTickets();
        waitUntil("the ticket", () -> text(main, R.id.tv_can_use_num).equals("1"));
        ListView usable = (ListView) main.findViewById(R.id.can_use_list);

        // The address link on the first usable row starts LocationActivity, carrying that ticket's
        // Vendor as a serializable extra.
        usable.getChildAt(0).findViewById(R.id.address_tv).performClick();
        Vendor vendor = (Vendor) nextStarted(LocationActivity.class).getSerializableExtra("vendor");
        assertEquals("维多利商厦", vendor.vendor);
        assertEquals("呼和浩特市新城区中山东路8号维多利商厦一层", vendor.fetchAddress);

        // 8801 is accepted as the fetch password for product 1's ticket, so the ticket moves from
        // usable (1 to 0) to used (0 to 1).
        confirm(usable.getChildAt(0).findViewById(R.id.gift_taken), "8801");
        waitUntil("the fetched ticket to move", () -> text(main, R.id.tv_can_not_use_num).equals("1"));
        assertEquals(main.getString(R.string.fetch_prize_success), ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(main, R.id.tv_can_use_num));

        click(main, R.id.rl_can_not_use);
        ListView used = (ListView) main.findViewById(R.id.can_not_use_list);
        // The consume code 6601 is accepted; the row's button then reads consumed and is disabled.
        confirm(used.getChildAt(0).findViewById(R.id.gift_consume), "6601");
        String consumed = main.getString(R.string.consumed);
        waitUntil("the consumed ticket", () -> consumed.equals(text(used.getChildAt(0), R.id.gift_consume)));
        assertEquals(main.getString(R.string.consume_success), ShadowToast.getTextOfLatestToast());
        assertFalse(used.getChildAt(0).findViewById(R.id.gift_consume).isEnabled());

        // The delete dialog has no input, hence null; once the ticket is gone, the used count and
        // the adapter both drop to zero.
        confirm(used.getChildAt(0).findViewById(R.id.gift_taken_del), null);
        waitUntil("the deleted ticket to go", () -> text(main, R.id.tv_can_not_use_num).equals("0"));
        assertEquals(0, used.getAdapter().getCount());
    }

    @Test
    public void buttonsFollowTheTicketStatus() throws Exception {
        // Builds one ticket in each state. Id 1 (product 1) stays usable. Id 2 (product 3) is
        // fetched. Id 3 (product 5) is fetched and bought. Id 4 (product 2) is never fetched, and
        // its product's fetchTime is set to 1000 in the server data.
        claim(1);
        claim(3);
        post("/prize/fetch", "{\"id\":\"2\",\"fetchPassword\":\"8803\"}");
        claim(5);
        post("/prize/fetch", "{\"id\":\"3\",\"fetchPassword\":\"8805\"}");
        post("/prize/buy", "{\"id\":\"3\",\"buyPassword\":\"6605\"}");
        claim(2);
        server.data().getAsJsonArray("products").get(1).getAsJsonObject().addProperty("fetchTime", 1000L);
        MainActivity main = openTickets();
        // Three used rows are expected: fetched, consumed and expired; only id 1 stays usable.
        waitUntil("the tickets", () -> text(main, R.id.tv_can_not_use_num).equals("3"));

        // A usable row offers only an enabled take button, with consume and delete hidden.
        View usable = row(main, R.id.can_use_list, 0);
        assertEquals(main.getString(R.string.take), text(usable, R.id.gift_taken));
        assertTrue(usable.findViewById(R.id.gift_taken).isEnabled());
        assertEquals(View.GONE, usable.findViewById(R.id.gift_consume).getVisibility());
        assertEquals(View.GONE, usable.findViewById(R.id.gift_taken_del).getVisibility());

        // The fetched row shows a disabled has_taken label, an enabled consume button and the
        // delete button.
        View fetched = row(main, R.id.can_not_use_list, 0);
        assertEquals(main.getString(R.string.has_taken), text(fetched, R.id.gift_taken));
        assertFalse(fetched.findViewById(R.id.gift_taken).isEnabled());
        assertEquals(main.getString(R.string.consume), text(fetched, R.id.gift_consume));
        assertTrue(fetched.findViewById(R.id.gift_consume).isEnabled());
        assertEquals(View.VISIBLE, fetched.findViewById(R.id.gift_taken_del).getVisibility());

        View consumed = row(main, R.id.can_not_use_list, 1);
        assertEquals(main.getString(R.string.consumed), text(consumed, R.id.gift_consume));
        assertFalse(consumed.findViewById(R.id.gift_consume).isEnabled());

        // The never-fetched ticket whose product fetchTime was changed shows a disabled has_expire
        // label and no consume button, but it can still be deleted.
        View expired = row(main, R.id.can_not_use_list, 2);
        assertEquals(main.getString(R.string.has_expire), text(expired, R.id.gift_taken));
        assertFalse(expired.findViewById(R.id.gift_taken).isEnabled());
        assertEquals(View.GONE, expired.findViewById(R.id.gift_consume).getVisibility());
        assertEquals(View.VISIBLE, expired.findViewById(R.id.gift_taken_del).getVisibility());
        confirm(expired.findViewById(R.id.gift_taken_del), null);
        // Deleting the expired ticket drops the used count from 3 to 2.
        waitUntil("the expired ticket to go", () -> text(main, R.id.tv_can_not_use_num).equals("2"));
    }

    @Test
    public void emptyAndWrongPasswordsAreRefused() throws Exception {
        claim(1);
        claim(3);
        // Ticket 2 (product 3) is fetched, so ticket 1 stays usable and ticket 2 is used.
        post("/prize/fetch", "{\"id\":\"2\",\"fetchPassword\":\"8803\"}");
        MainActivity main = openTickets();
        waitUntil("the tickets", () -> text(main, R.id.tv_can_not_use_num).equals("1"));
        ListView usable = (ListView) main.findViewById(R.id.can_use_list);

        // An empty password is refused on the device: the toast is already shown when confirm
        // returns, with no wait.
        confirm(usable.getChildAt(0).findViewById(R.id.gift_taken), "");
        assertEquals(main.getString(R.string.input_vendor_pw), ShadowToast.getTextOfLatestToast());
        // 8803 opened ticket 2, not ticket 1, so the server refuses it. The toast appends the
        // server's message, and the ticket stays usable.
        confirm(usable.getChildAt(0).findViewById(R.id.gift_taken), "8803");
        waitForToast(main.getString(R.string.fetch_prize_failed) + "商家密码错误");
        assertEquals("1", text(main, R.id.tv_can_use_num));

        click(main, R.id.rl_can_not_use);
        ListView used = (ListView) main.findViewById(R.id.can_not_use_list);
        confirm(used.getChildAt(0).findViewById(R.id.gift_consume), "");
        assertEquals(main.getString(R.string.please_input_right_consume_code), ShadowToast.getTextOfLatestToast());
        // 6601 consumes product 1's ticket elsewhere, but this used ticket is product 3's, so it
        // is refused and the button still reads consume.
        confirm(used.getChildAt(0).findViewById(R.id.gift_consume), "6601");
        waitForToast(main.getString(R.string.consume_failed) + "消费码错误");
        assertEquals(main.getString(R.string.consume), text(used.getChildAt(0), R.id.gift_consume));
    }
}

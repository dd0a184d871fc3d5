/*
 * Covers register, login and logout on the ticket tab against the test server, and the login
 * stored in the preferences file. Dialogs open by clicking a header button and are taken from
 * ShadowDialog, then filled through fill, which also checks that the fields are wide enough to
 * show their hints. claim puts a ticket on the server behind the screen's back, so a changed
 * usable count proves that the tab reloaded. restartOnTickets clears static state, waits for the
 * stored login to be read back, and launches MainActivity on the ticket tab.
 */
package com.selbevia.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selbevia.app.AppTestBase;
import com.selbevia.app.R;
import com.selbevia.app.config.AppConfig;
import com.selbevia.app.ui.MainActivity;
import com.selbevia.app.ui.WebViewActivity;
import com.selbevia.app.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;

public class LoginDialogTest extends AppTestBase {
    /**
     * Name of the preferences file the login is written to; the tests read and write it directly.
     */
    private static final String PREFERENCES = "zhu_core_preferences";

    private static String header(Activity activity) {
        return ((TextView) activity.findViewById(R.id.my_ticket_username)).getText().toString();
    }

    private static Dialog open(Activity activity, int id) {
        click(activity, id);
        // Taken right after the click, so it is the dialog that click showed.
        return ShadowDialog.getLatestDialog();
    }

    private static void fill(Dialog dialog, String name, String password) {
        EditText field = (EditText) dialog.findViewById(R.id.et_username);
        // Fails when the room left inside the padding is narrower than the hint's measured text.
        assertTrue("the dialog is too narrow to show its fields", field.getWidth() - field.getTotalPaddingLeft()
                - field.getTotalPaddingRight() >= field.getPaint().measureText(field.getHint().toString()));
        field.setText(name);
        ((EditText) dialog.findViewById(R.id.et_phonenumber)).setText(password);
    }

    private static void waitForToast(String text) {
        waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private MainActivity openTickets() {
        MainActivity main = startApp();
        click(main, R.id.rb_my_ticket);
        return main;
    }

    private static void register(MainActivity main, String name, String password) {
        Dialog register = open(main, R.id.my_ticket_register);
        fill(register, name, password);
        ((EditText) register.findViewById(R.id.et_phone_num)).setText("13800000000");
        register.findViewById(R.id.register).performClick();
        // Registering counts as done when the header shows the new name and the dialog has closed.
        waitUntil("the registered name in the header", () -> name.equals(header(main)));
        assertFalse(register.isShowing());
    }

    /** A new process of the app reading what was stored; the ticket tab opened from an intent. */
    private MainActivity restartOnTickets(String name, String token) throws Exception {
        clearStatics();
        SharedPreferenceUtils preferences = SharedPreferenceUtils.getInstance();
        // Objects.equals lets null stand for a value that must be absent; polling allows the
        // preferences to load after getInstance returns.
        waitUntil("the stored login to load", () -> Objects.equals(name, preferences.getUserName())
                && Objects.equals(token, preferences.getToken()));
        // The tag_type extra picks the ticket tab, because the relaunch does not go through a
        // click.
        Intent intent = new Intent(app, MainActivity.class).putExtra("tag_type", MainActivity.TAG_TYPE.MY_TICKET);
        return launch(MainActivity.class, intent);
    }

    private static String usable(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_can_use_num)).getText().toString();
    }

    /** Claims the product's ticket on this device, unsigned, while the screen doesn't know. */
    private static void claim(int productId) throws Exception {
        // Posts straight to the server for DEVICE_ID, so only the tab's next reload can show the
        // ticket.
        post("/prize/add", "{\"imei\":\"" + DEVICE_ID + "\",\"productId\":" + productId
                + ",\"customerTelephone\":\"13800000000\"}");
    }

    @Test
    public void registerLogoutAndLoginReloadTheHeaderAndTickets() throws Exception {
        // Each claim comes before the action under test, so the usable count climbs 1, 2, 3, 4
        // only if register, logout and login each reload the tickets.
        claim(1);
        MainActivity main = openTickets();
        waitUntil("the tickets", () -> usable(main).equals("1"));
        claim(3);
        register(main, "bob", "secret");
        waitUntil("the tickets reloaded on register", () -> usable(main).equals("2"));
        assertEquals(main.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(SharedPreferenceUtils.getInstance().getToken());
        assertEquals("13800000000", SharedPreferenceUtils.getInstance().getUserTelNum());
        // Once logged in, the header swaps the login and register buttons for logout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_ticket_logout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_ticket_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_ticket_register).getVisibility());

        claim(5);
        click(main, R.id.my_ticket_logout);
        assertEquals(main.getString(R.string.please_login_first), header(main));
        assertNull(SharedPreferenceUtils.getInstance().getToken());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_ticket_login).getVisibility());
        waitUntil("the tickets reloaded on logout", () -> usable(main).equals("3"));

        claim(2);
        Dialog login = open(main, R.id.my_ticket_login);
        fill(login, "bob", "secret");
        login.findViewById(R.id.login).performClick();
        waitUntil("the logged-in name in the header", () -> "bob".equals(header(main)));
        waitUntil("the tickets reloaded on login", () -> usable(main).equals("4"));
        assertEquals(main.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isShowing());
        assertNotNull(SharedPreferenceUtils.getInstance().getToken());
    }

    @Test
    public void refusedLoginAndUnagreedRegisterKeepTheDialogs() throws Exception {
        MainActivity main = openTickets();
        Dialog login = open(main, R.id.my_ticket_login);
        fill(login, "nobody", "secret");
        login.findViewById(R.id.login).performClick();
        // The toast joins login_failed, a colon and the server's message.
        waitForToast(main.getString(R.string.login_failed) + ":用户名不存在");
        assertTrue(login.isShowing());
        login.dismiss();

        Dialog register = open(main, R.id.my_ticket_register);
        fill(register, "bob", "secret");
        ((CheckBox) register.findViewById(R.id.agree_cb)).setChecked(false);
        register.findViewById(R.id.register).performClick();
        // Waiting out requests makes sure that a register request, had one been sent, would have
        // finished before the checks.
        waitForRequests();
        assertEquals(main.getString(R.string.must_agree_userprotocol), ShadowToast.getTextOfLatestToast());
        assertTrue(register.isShowing());
        assertEquals(main.getString(R.string.please_login_first), header(main));
        post("/user/register", "{\"username\":\"bob\",\"password\":\"secret\"}");  // accepted: the server held no bob

        // The protocol link opens the license page under the base URL with the protocol's title.
        register.findViewById(R.id.user_protocol).performClick();
        Intent page = nextStarted(WebViewActivity.class);
        assertEquals(AppConfig.getInstance().getBaseUrl() + "/license.html", page.getStringExtra("url"));
        assertEquals(main.getString(R.string.user_protocol), page.getStringExtra("title"));
    }

    @Test
    public void loginIsSavedOnPauseAndSurvivesARestart() throws Exception {
        MainActivity main = openTickets();
        register(main, "bob", "secret");
        String token = SharedPreferenceUtils.getInstance().getToken();
        // Pausing the activity is what writes the login; the wait then polls the file for both
        // keys.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        SharedPreferences stored = app.getSharedPreferences(PREFERENCES, 0);
        waitUntil("the login to be written", () -> token.equals(stored.getString("user_token", null))
                && "bob".equals(stored.getString("user_name", null)));

        MainActivity restarted = restartOnTickets("bob", token);
        // The restarted screen shows bob from storage alone.
        assertEquals("bob", header(restarted));
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.my_ticket_logout).getVisibility());
    }

    @Test
    public void loggedInNeedsBothNameAndToken() throws Exception {
        // A stored name without a token leaves the tab logged out.
        app.getSharedPreferences(PREFERENCES, 0).edit().putString("user_name", "bob").commit();
        MainActivity main = restartOnTickets("bob", null);
        assertEquals(main.getString(R.string.please_login_first), header(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_ticket_login).getVisibility());

        // A token without a name does too; the name is removed so that only the token is read.
        app.getSharedPreferences(PREFERENCES, 0).edit().remove("user_name").putString("user_token", "t1").commit();
        main = restartOnTickets(null, "t1");
        assertEquals(main.getString(R.string.please_login_first), header(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_ticket_login).getVisibility());
    }
}

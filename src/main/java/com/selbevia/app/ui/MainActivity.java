/*
 * Hosts four bottom tabs in one FrameLayout and handles leaving the app. Checking a radio button
 * swaps in that tab's fragment; the tab to open comes from an int extra on the starting or a new
 * Intent and is chosen by simulating a click on its button. Leaving needs a second back press
 * within two seconds, after which shared constants are cleared, preferences saved and the whole
 * app exited.
 */
package com.selbevia.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selbevia.app.R;
import com.selbevia.app.common.AppUpdateManager;
import com.selbevia.app.common.Constant;
import com.selbevia.app.utils.SharedPreferenceUtils;
import com.ralsano.zhuCore.activity.AppManager;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.fragment.BaseFragment;
import com.ralsano.zhuCore.log.Logger;

public class MainActivity extends BaseActivity {
    private Logger logger = new Logger("MainActivity");

    private FrameLayout mainContent;
    private RadioGroup lc_rg_bottom;
    private View rb_lc, rb_my_ticket, rb_lph, rb_hlm;

    private long exitTime; // 退出事件时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Checks for an app update each time the activity is created.
        new AppUpdateManager(this).checkUpdate();

        findView();

        // Must precede setShowTag, whose simulated click only switches fragments if the check
        // listener is already set.
        setListener();

        setShowTag(getIntent());
    }

    private void setListener() {
        lc_rg_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A cleared group gives -1, which switchById maps to its default fragment.
                int radioButtonId = group.getCheckedRadioButtonId();
                switchById(radioButtonId);
            }
        });


    }

    private void findView() {
        mainContent = (FrameLayout) findView(R.id.main_content);
        lc_rg_bottom = (RadioGroup) findView(R.id.lc_rg_bottom);

        rb_lc = findView(R.id.rb_lc);
        rb_my_ticket = findView(R.id.rb_my_ticket);
        rb_lph = findView(R.id.rb_lph);
        rb_hlm = findView(R.id.rb_hlm);
    }

    /**
     * 切换显示的Fragment
     */
    private void switchTo(BaseFragment fragment) {
        // Replacing the container's content leaves only the chosen fragment in the frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
    }


    /**
     * 退出时需要退出整个App
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Returning false after exit() keeps a single back press from finishing the activity.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        // For example, a press at time t shows the toast; a second at t+1500 ms exits, while one
        // at t+2500 ms shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {  //System.currentTimeMillis()无论何时调用，肯定大于2000
            Toast.makeText(getApplicationContext(), getString(R.string.once_exit), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // Constants are cleared and preferences saved before the app is torn down.
            Constant.clear();
            SharedPreferenceUtils.getInstance().save();
            AppManager.getInstance().exitApp(this);
        }
    }

    private void switchById(int radioButtonId) {
        Class clazz = null;
        switch (radioButtonId) {
            case R.id.rb_lc:
                clazz = SelbeViaFragment.class;
                break;
            case R.id.rb_my_ticket:
                clazz = MyTicketFragment.class;
                break;
            case R.id.rb_lph:
                clazz = LePinHuiFragment.class;
                break;
            case R.id.rb_hlm:
                clazz = HeLianMenFragment.class;
                break;
            default:
                clazz = SelbeViaFragment.class;
                break;
        }
        // The fragment is looked up by the button id together with its class.
        BaseFragment fragment = FragmentManager.getInstance().getFragment(radioButtonId, clazz);
        switchTo(fragment);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity reselects its tab from the new intent's extra.
        setShowTag(intent);
    }

    private void setShowTag(Intent intent) {
        // A missing or unknown extra falls back to the LE_CHUAN tab.
        int tagType = intent.getIntExtra(TAG_TYPE_KEY, TAG_TYPE.LE_CHUAN);
        switch (tagType) {
            case TAG_TYPE.MY_TICKET:
                // A click on a button that is already checked fires no check change, so the shown
                // fragment is not replaced.
                rb_my_ticket.performClick();
                break;
            case TAG_TYPE.LPH:
                rb_lph.performClick();
                break;
            case TAG_TYPE.HLM:
                rb_hlm.performClick();
                break;
            case TAG_TYPE.LE_CHUAN:
            default:
                rb_lc.performClick();
                break;
        }
    }

    private static final String TAG_TYPE_KEY = "tag_type";

    /**
     * Values for the tag_type extra; each selects one bottom tab in setShowTag.
     */
    public interface TAG_TYPE {
        int LE_CHUAN = 0;
        int MY_TICKET = 1;
        int LPH = 2;
        int HLM = 3;
    }

    public static void open(Activity context) {
        // Opens on the LE_CHUAN tab.
        open(context, TAG_TYPE.LE_CHUAN);
    }

    public static void open(Activity context, int tagType) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TAG_TYPE_KEY, tagType);
        context.startActivity(intent);
    }
}

/*
 * Registration dialog that collects a user name, password and phone number, requires the agreement
 * box to be checked, and sends a UserRegisterApi request. findView wires the clear and register
 * buttons, and initUserProtocol styles the agreement text and links it to a web page. register
 * builds a UserInfo from the trimmed inputs. Its token listener stores the returned authorization
 * with the entered name and phone, and its UI callback toasts the outcome and closes the dialog on
 * success.
 */
package com.selbevia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selbevia.app.R;
import com.selbevia.app.api.ITokenListener;
import com.selbevia.app.api.UserRegisterApi;
import com.selbevia.app.config.AppConfig;
import com.selbevia.app.info.ErrorInfo;
import com.selbevia.app.info.UserInfo;
import com.selbevia.app.ui.WebViewActivity;
import com.selbevia.app.utils.SharedPreferenceUtils;
import com.selbevia.app.utils.SystemUtils;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.utils.ToastUtil;

public class RegisterDialog extends Dialog {

    private EditText et_username;
    private EditText et_password;
    private EditText et_phone_num;
    private TextView tv_user_protocol;
    private CheckBox agree_cb;
    /**
     * Snapshot of the trimmed inputs taken in register; the token listener reads userName and
     * phone_num later, when the token arrives.
     */
    private String userName;
    private String passWord;
    private String phone_num;
    private BaseActivity mActivity;

    /**
     * Only this constructor sets mActivity, which the protocol link, register and its callbacks
     * dereference; the other constructors leave it null.
     */
    public RegisterDialog(BaseActivity activity) {
        super(activity);
        mActivity = activity;
    }

    public RegisterDialog(Context context, int theme) {
        super(context, theme);
    }

    protected RegisterDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_register);
        findView();
        initUserProtocol();
    }

    private void initUserProtocol() {
        // The agreement box starts checked, so registration passes checkRegisterInfo unless the
        // user clears it.
        agree_cb.setChecked(true);
        String str = getContext().getString(R.string.is_agree_user_protocol);
        SpannableString user_protocol = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
        // Characters from index 4 to the end are coloured white and underlined; for a 10-character
        // string that is indices 4 to 9. The string needs at least 4 characters or setSpan throws.
        user_protocol.setSpan(span, 4, user_protocol.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        user_protocol.setSpan(new UnderlineSpan(), 4, user_protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_user_protocol.setText(user_protocol);
        tv_user_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the license page, built by appending a fixed path to the configured base
                // URL, titled with the protocol string.
                WebViewActivity.open(mActivity,AppConfig.getInstance().getBaseUrl()+"/license.html",mActivity.getString(R.string.user_protocol));
            }
        });
    }

    private void findView() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_phonenumber);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        agree_cb = (CheckBox) findViewById(R.id.agree_cb);
        tv_user_protocol = (TextView) findViewById(R.id.user_protocol);
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clear();
            }
        });
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        // Reading the fields here, not at construction, picks up what the user typed just before
        // tapping register.
        userName = et_username.getText().toString().trim();
        passWord = et_password.getText().toString().trim();
        phone_num = et_phone_num.getText().toString().trim();
        // When the check fails nothing is sent, and the dialog stays open with the entered text.
        if (checkRegisterInfo()) {
            // The ITokenListener persists the authorization and the UICallbackListener reports the
            // result; onError shows only the generic failure text.
            UserRegisterApi api = new UserRegisterApi(mActivity
                    , new UICallbackListener<ErrorInfo>() {
                @Override
                public void updateUI(ErrorInfo errorInfo) {
                    // A null result means success; otherwise the ErrorInfo gives its message.
                    if (errorInfo == null) {
                        ToastUtil.showShort(mActivity.getString(R.string.register_success));
                        dismiss();
                    } else {
                        ToastUtil.showShort(mActivity.getString(R.string.register_failed)+errorInfo.message);
                    }
                }

                @Override
                public void onError(Exception e) {
                    ToastUtil.showShort(mActivity.getString(R.string.register_failed));
                }
            }, new ITokenListener() {
                @Override
                public void getToken(String authorization) {
                    // Only the token, user name and phone number are stored here, not the
                    // password.
                    SharedPreferenceUtils.getInstance().saveLoginInfo(authorization, userName, phone_num);
                }
            });
            UserInfo info = new UserInfo();
            info.username = userName;
            info.password = passWord;
            // Every account registered here requests the single role USER.
            info.newRoles = new String[]{"USER"};
            info.telephone = phone_num;
            info.imei = SystemUtils.getIMEI();
            api.setUserInfo(info);
            api.execute();
        }
    }

    private boolean checkRegisterInfo() {
        // Only the agreement box is validated; an empty name, password or phone still reaches the
        // API.
        boolean result = true;
        if (!agree_cb.isChecked()){
            ToastUtil.showShort(mActivity.getString(R.string.must_agree_userprotocol));
            result = false;
        }
        return result;
    }

    private void clear() {
        et_password.setText("");
        et_username.setText("");
        et_phone_num.setText("");
    }

    @Override
    public void show() {
        // The animation style is set on the window before super.show so it applies to this
        // showing.
        getWindow().setWindowAnimations(R.style.dialog_anim);
        super.show();
    }
}

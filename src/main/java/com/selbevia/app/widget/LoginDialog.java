/*
 * Collects a username and password. On the login button, it sends them with the device IMEI
 * through UserLoginApi. The token callback stores the token and username in SharedPreferenceUtils,
 * and the result callback shows a toast and dismisses the dialog on success. The clear button
 * empties both fields. Only the BaseActivity constructor sets mActivity, which the API and both
 * callbacks use.
 */
package com.selbevia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selbevia.app.R;
import com.selbevia.app.api.ITokenListener;
import com.selbevia.app.api.UserLoginApi;
import com.selbevia.app.info.ErrorInfo;
import com.selbevia.app.info.UserInfo;
import com.selbevia.app.utils.SharedPreferenceUtils;
import com.selbevia.app.utils.SystemUtils;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.utils.ToastUtil;

public class LoginDialog extends Dialog implements View.OnClickListener {


    /**
     * This is the only constructor that sets mActivity.
     */
    public LoginDialog(BaseActivity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * Leaves mActivity null, yet login() and its callbacks read it.
     */
    public LoginDialog(Context context, int theme) {
        super(context, theme);
    }

    protected LoginDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private TextView tv_title;
    private EditText et_username;
    private EditText et_password;
    private Button bt_clear;
    private Button bt_login;

    private BaseActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);
        findView();
        initTitleStyle();
    }

    private void initTitleStyle() {
        tv_title.getPaint().setFakeBoldText(true);
    }


    private void findView() {
        // Look-ups need the layout set in onCreate, so these fields stay null until the dialog is
        // created.
        tv_title = (TextView)findViewById(R.id.tile);
        et_username = (EditText)findViewById(R.id.et_username);
        // The password is read from the view with id et_phonenumber in dialog_login.
        et_password = (EditText)findViewById(R.id.et_phonenumber);
        bt_clear = (Button)findViewById(R.id.clear);
        bt_login = (Button)findViewById(R.id.login);
        bt_clear.setOnClickListener(this);
        bt_login.setOnClickListener(this);
    }



    /**
     * Overloads Dialog.setTitle for String arguments. tv_title is assigned in findView, so this
     * works only after onCreate has run.
     */
    public void setTitle(String tip) {
        tv_title.setText(tip);
    }



    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.clear:
            clear();
            break;
        case R.id.login :
            login();
            break;
        default :
            break;
        }
    }

    private void login() {
        // Declared final so the token callback can capture it for saving.
        final String userName = et_username.getText().toString().trim();
        String passWord = et_password.getText().toString().trim();

        if(check(userName,passWord)) {
            UserLoginApi api = new UserLoginApi(mActivity, new UICallbackListener<ErrorInfo>() {

                @Override
                public void updateUI(ErrorInfo error) {
                    //login success
                    if(error == null) {
                        ToastUtil.showShort(mActivity.getString(R.string.login_success));
                        dismiss();

                    } else {
                        // The server message is shown after a colon, and the dialog stays open so
                        // the user can retry.
                        ToastUtil.showShort(mActivity.getString(R.string.login_failed) + ":" + error.message);
                    }
                }

                @Override
                public void onError(Exception e) {
                    ToastUtil.showShort(mActivity.getString(R.string.login_failed));
                }
            }, new ITokenListener() {

                @Override
                public void getToken(String token) {
                    // Passing an empty phone number replaces any stored one. saveLoginInfo ignores
                    // the call if the token or username is empty, and nothing is persisted until
                    // SharedPreferenceUtils.save() runs.
                    SharedPreferenceUtils.getInstance().saveLoginInfo(token, userName, "");
                }
            });
            UserInfo info = new UserInfo();
            info.username = userName;
            info.password = passWord;
            // The device IMEI from SystemUtils goes with the credentials in the request.
            info.imei = SystemUtils.getIMEI();
            api.setUserInfo(info);
            api.execute();
        }
    }

    private boolean check(String userName, String passWord) {
        return true;
    }

    private void clear() {
        et_password.setText("");
        et_username.setText("");
    }

    @Override
    public void show() {
        // The slide style is set on each show, before super.show.
        getWindow().setWindowAnimations(R.style.dialog_anim);
        super.show();
    }



}

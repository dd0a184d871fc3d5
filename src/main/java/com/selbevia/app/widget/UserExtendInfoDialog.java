/*
 * Dialog that asks for gender, age and job through three ValueRadioGroups and, when the continue
 * view is tapped, validates them in that order. A complete selection is packed into a
 * UserExtendInfo and handed to the registered listener if there is one, and then the dialog
 * dismisses. A missing choice shows a toast naming that field and keeps the dialog open.
 */
package com.selbevia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.selbevia.app.R;
import com.selbevia.app.info.UserExtendInfo;
import com.ralsano.zhuCore.utils.ToastUtil;

public class UserExtendInfoDialog extends Dialog {

    private ValueRadioGroup userGender;
    private ValueRadioGroup userAge;
    private ValueRadioGroup userJob;
    /**
     * Optional; submit dismisses even when no listener is set, and the result is then discarded.
     */
    private OnSubmitListener mListener;
    public UserExtendInfoDialog(Context context) {
        super(context);
    }

    public UserExtendInfoDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_user_extend_info);
        findView();
    }

    private void findView() {
        userGender = (ValueRadioGroup) findViewById(R.id.user_gender);
        userAge = (ValueRadioGroup) findViewById(R.id.user_age);
        userJob = (ValueRadioGroup) findViewById(R.id.user_job);
        findViewById(R.id.go_on_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        UserExtendInfo userExtendInfo = checkInfo();
        if (userExtendInfo != null){
            if (mListener != null){
                mListener.onSubmit(userExtendInfo);
            }
            dismiss();
        }
    }

    /**
     * Returns null at the first group whose value is not positive; a group that has had no checked
     * button since creation reports -1. E.g. gender 1 with age unset: the age toast shows and the
     * gender value is dropped.
     */
    private UserExtendInfo checkInfo() {
        UserExtendInfo userExtendInfo = new UserExtendInfo();
        if (userGender.getValue() > 0) {
            userExtendInfo.gender = userGender.getValue();
        } else {
            ToastUtil.showShort("请选择您的性别");
            return null;
        }
        if (userAge.getValue() > 0) {
            userExtendInfo.age = userAge.getValue();
        } else {
            ToastUtil.showShort("请选择您的年龄");
            return null;
        }
        if (userJob.getValue() > 0) {
            userExtendInfo.job = userJob.getValue();
        } else {
            ToastUtil.showShort("请选择您的职业");
            return null;
        }
        return userExtendInfo;
    }

    /**
     * Receives the validated info just before the dialog dismisses.
     */
    public interface OnSubmitListener{
        void onSubmit(UserExtendInfo userExtendInfo);
    }

    public void setListener(OnSubmitListener mListener) {
        this.mListener = mListener;
    }
}

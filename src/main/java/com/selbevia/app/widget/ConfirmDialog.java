/*
 * Shows one of three table sections, picked by DialogType: phone input, product and fetch details,
 * or phone number with product times. setDialogType, and usually setProductInfo, must be called
 * before the dialog is first shown. onCreate looks up the views for that type, hides the other
 * tables and fills the text from the product. The cancel button is hidden, and the sure button
 * only calls the OnOkListener; the dialog never dismisses itself. The COMMUNICATE section also
 * reads the stored phone number from SharedPreferenceUtils.
 */
package com.selbevia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selbevia.app.R;
import com.selbevia.app.info.ProductInfo;
import com.selbevia.app.utils.SharedPreferenceUtils;
import com.ralsano.zhuCore.utils.EmptyUtil;
import com.ralsano.zhuCore.utils.TimeUtil;

public class ConfirmDialog extends Dialog {

    private Context mContext;

    public enum DialogType {
        TEL_INPUT,COMMUNICATE,NOT_COMMUNICATE
    };

    /**
     * Must be set before onCreate; a null value makes the switch statements there throw
     * NullPointerException.
     */
    private DialogType dialogType;
    private OnOkListener mOkListener;

    public interface OnOkListener {
        void ok();
    }


    private TableLayout tb_info;
    private TableLayout tb_communication;
    private TableLayout tb_not_communication;

    private EditText et_phonenumber;
    private TextView phone_type;

    private TextView content;
    private TextView time;
    private TextView rank;
    private TextView product_name;
    private TextView product_vendor;
    private TextView fetch_address;
    private TextView fetch_phone;
    private TextView fetch_valid;

    private TextView phone;
    private TextView c_content;
    private TextView c_time;
    private TextView c_rank;
    private TextView c_product_name;
    private TextView c_vendor;
    private TextView c_account_time;


    /**
     * Looks up only the text views for the current type, so the others stay null and initValue
     * must touch only fields of the same type.
     */
    private void findview() {
        tb_info = (TableLayout)this.findViewById(R.id.tb_info);
        tb_communication = (TableLayout)this.findViewById(R.id.tb_communication);
        tb_not_communication = (TableLayout)this.findViewById(R.id.tb_not_communication);
        switch (dialogType) {
        case NOT_COMMUNICATE:
            content = (TextView) this.findViewById(R.id.content);
            time = (TextView)this.findViewById(R.id.time);
            rank = (TextView)this.findViewById(R.id.rank);
            product_name = (TextView)this.findViewById(R.id.product_name);
            product_vendor = (TextView)this.findViewById(R.id.product_vendor);
            fetch_address = (TextView)this.findViewById(R.id.fetch_address);
            fetch_phone = (TextView)this.findViewById(R.id.fetch_phone);
            fetch_valid = (TextView)this.findViewById(R.id.fetch_valid);
            break;
        case COMMUNICATE:
            phone = (TextView)this.findViewById(R.id.phone);
            c_content = (TextView)this.findViewById(R.id.c_content);
            c_time = (TextView)this.findViewById(R.id.c_time);
            c_rank = (TextView)this.findViewById(R.id.c_rank);
            c_product_name = (TextView)this.findViewById(R.id.c_product_name);
            c_vendor = (TextView)this.findViewById(R.id.c_vendor);
            c_account_time = (TextView)this.findViewById(R.id.c_account_time);
            break;
        case TEL_INPUT:
            et_phonenumber = (EditText) this.findViewById(R.id.et_phonenumber);
            phone_type = (TextView)this.findViewById(R.id.phone_type);
            break;
        default :
            break;
        }
    }

    public void setOkListener(OnOkListener mOkListener) {
        this.mOkListener = mOkListener;
    }

    public void setDialogType(DialogType type) {
        this.dialogType = type;
    }

    public ConfirmDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ConfirmDialog(Context context,int themeResId) {
        super(context, themeResId);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        findview();
        // initView relies on the fields that findview has just set.
        initView();
    }

    private void initView() {
        // Hiding cancel leaves sure as the only button.
        this.findViewById(R.id.cancel).setVisibility(View.GONE);
        this.findViewById(R.id.sure).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Nothing happens on click when no listener is set, and the dialog stays open
                // either way.
                if (mOkListener != null) {
                    mOkListener.ok();
                }
            }
        });

        // Visibility is set first, then the values of the visible table are filled.
        initStatus(dialogType);
        initValue();
    }

    //根据数据来初始化界面
    private void initValue() {
        // Without product info, the visible table keeps the text from its layout.
        if(mProductInfo == null)
            return;
        if(dialogType == DialogType.NOT_COMMUNICATE) {
            //无通信行程
            content.setText(mProductInfo.activityTitle);
            time.setText(TimeUtil.format(mProductInfo.createTime));
            product_name.setText(mProductInfo.name);
            product_vendor.setText(mProductInfo.vendor);
            fetch_address.setText(mProductInfo.fetchAddress);
            fetch_phone.setText(mProductInfo.fetchTelephone);
            fetch_valid.setText(TimeUtil.format(mProductInfo.fetchTime));

        } else if(dialogType == DialogType.COMMUNICATE) {
            //有通信行程
            if(!EmptyUtil.isEmpty(SharedPreferenceUtils.getInstance().getUserTelNum())) {
                phone.setText(SharedPreferenceUtils.getInstance().getUserTelNum());
            }

            c_content.setText(mProductInfo.activityTitle);
            c_time.setText(TimeUtil.format(mProductInfo.createTime));
            c_product_name.setText(mProductInfo.name);
            c_vendor.setText(mProductInfo.vendor);
            c_account_time.setText(TimeUtil.format(mProductInfo.fetchTime));
        } else {
            String[] types = mContext.getResources().getStringArray(R.array.phone_type);
            // phoneType indexes the phone_type string array, so phoneType 1 picks the second
            // entry; an index outside the array throws ArrayIndexOutOfBoundsException.
            String type = types[mProductInfo.phoneType];
            // The chosen label fills the placeholder in the phone_des format string.
            phone_type.setText(mContext.getString(R.string.phone_des,type));

        }

    }

    /**
     * All three tables are hidden first, so exactly one is visible afterwards, or none for an
     * unlisted type.
     */
    private void initStatus(DialogType type) {
        tb_info.setVisibility(View.GONE);
        tb_communication.setVisibility(View.GONE);
        tb_not_communication.setVisibility(View.GONE);

        switch(type) {
            case NOT_COMMUNICATE :
                tb_not_communication.setVisibility(View.VISIBLE);
                break;
            case COMMUNICATE :
                tb_communication.setVisibility(View.VISIBLE);
                break;
            case TEL_INPUT :
                tb_info.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private ProductInfo mProductInfo;
    /**
     * Only the reference is kept, and it is read once in onCreate.
     */
    public void setProductInfo(ProductInfo info) {
        this.mProductInfo  = info;
    }
}

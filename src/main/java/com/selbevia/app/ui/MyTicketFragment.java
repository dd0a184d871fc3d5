/*
 * Shows the user's prize tickets in two collapsible lists, one for unfetched prizes and one for
 * fetched or expired ones, under a header with login, register, logout and notice controls. Data
 * flows from GetUserPrizesApi into dealDataAndUpdate, which splits the items by status into two
 * backing lists and their PrizeAdapters; updateUI then binds each row. The fetch, consume and
 * delete actions each open a dialog and call their API, and on success call updateData again to
 * reload both lists. Between onViewCreated and onDestroyView the fragment observes
 * SharedPreferenceUtils, and each notification reruns initStatus and updateData through mHandler.
 */
package com.selbevia.app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbevia.app.R;
import com.selbevia.app.api.ConsumePrizeApi;
import com.selbevia.app.api.DelUserPrizeApi;
import com.selbevia.app.api.FetchPrizeApi;
import com.selbevia.app.api.GetUserPrizesApi;
import com.selbevia.app.config.AppConfig;
import com.selbevia.app.info.BaseListInfo;
import com.selbevia.app.info.ErrorInfo;
import com.selbevia.app.info.PrizeInfo;
import com.selbevia.app.info.Vendor;
import com.selbevia.app.utils.SharedPreferenceUtils;
import com.selbevia.app.widget.LoginDialog;
import com.selbevia.app.widget.RegisterDialog;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.fragment.BaseFragment;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.log.Logger;
import com.ralsano.zhuCore.utils.EmptyUtil;
import com.ralsano.zhuCore.utils.StringUtils;
import com.ralsano.zhuCore.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

public class MyTicketFragment extends BaseFragment implements Observer {

    /**
     * Tags the error and thread-name messages logged by this fragment.
     */
    private Logger logger = new Logger("MyTicketFragment");
    /**
     * Host activity, used as the context for the APIs, dialogs, adapters and navigation.
     */
    private BaseActivity mActivity;

    private View mCanUseRL;
    private View mCanNotUseRL;

    private TextView mCanUseTv;
    private TextView mCanNotUseTv;

    private ListView mCanUseLv;
    private ListView mCanNotUseLv;

    private ArrayList<PrizeInfo> mCanUseList;
    private ArrayList<PrizeInfo> mCanNotUseList;

    private PrizeAdapter mCanUseAdapter;
    private PrizeAdapter mCanNotUseAdapter;

    /**
     * Track whether each list is expanded, so a click on its header can flip it.
     */
    private boolean mCanUseIsShow;
    private boolean mCannotUseIsShow;

    private TextView mUserName_tv;
    private View mRegister;
    private View mLogin;
    private View mLogout;

    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructed it;
     * update() uses it to move its refresh off the notifying thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException here.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_ticket, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The observer is registered before any view work, so login-state changes that happen
        // while the view exists trigger update().
        SharedPreferenceUtils.getInstance().addObserver(this);
        initTitle();
        // initContent must run before updateData, because the API callback writes into the lists
        // and adapters that initData creates.
        initContent();
        updateData();
    }

    /**
     * The view that update() refreshes is gone, so the next onViewCreated registers again.
     */
    @Override
    public void onDestroyView() {
        SharedPreferenceUtils.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    /**
     * Loads the user's prizes asynchronously and rebuilds both lists in the callback.
     */
    private void updateData() {
        GetUserPrizesApi api = new GetUserPrizesApi(mActivity, new UICallbackListener<BaseListInfo<PrizeInfo>>() {
            @Override
            public void updateUI(BaseListInfo<PrizeInfo> prizeInfoBaseListInfo) {
                // A null result or a size of zero skips the rebuild, so the lists keep whatever
                // they showed before.
                if (prizeInfoBaseListInfo != null && prizeInfoBaseListInfo.size > 0)
                    dealDataAndUpdate(prizeInfoBaseListInfo);
            }

            @Override
            public void onError(Exception e) {
                logger.e(e.getLocalizedMessage());
            }
        });
        api.execute();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void dealDataAndUpdate(BaseListInfo<PrizeInfo> prizeInfoBaseListInfo) {
        clearData();
        long curTicks = System.currentTimeMillis();
        // status 0: prize not yet fetched, anything else: fetched or expired
        for (PrizeInfo info : prizeInfoBaseListInfo.content) {
            if (info.status == 0)
                mCanUseList.add(info);
            else
                mCanNotUseList.add(info);
        }
        mCanUseTv.setText(mCanUseList.size() + "");
        mCanNotUseTv.setText(mCanNotUseList.size() + "");
        // ArrayAdapter.addAll exists only from API level 11, so older devices add the items one at
        // a time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mCanUseAdapter.addAll(mCanUseList);
            mCanNotUseAdapter.addAll(mCanNotUseList);
        } else {
            for (PrizeInfo info : mCanUseList)
                mCanUseAdapter.add(info);
            for (PrizeInfo info : mCanNotUseList)
                mCanNotUseAdapter.add(info);
        }
        // Only the usable list is forced open here; the other list keeps its current visibility.
        mCanUseIsShow = true;
        showCanUse(mCanUseIsShow);
    }

    /**
     * Clearing the adapters as well as the lists keeps the shown rows equal to the new data and
     * not appended to the old rows.
     */
    private void clearData() {
        mCanUseList.clear();
        mCanNotUseList.clear();
        mCanUseAdapter.clear();
        mCanNotUseAdapter.clear();
    }

    /**
     * Finds the two header rows, count labels and list views, then wires the clicks and creates
     * the adapters.
     */
    private void initContent() {
        mCanUseRL = findViewByID(R.id.rl_can_use);
        mCanNotUseRL = findViewByID(R.id.rl_can_not_use);
        mCanUseTv = (TextView) findViewByID(R.id.tv_can_use_num);
        mCanNotUseTv  = (TextView) findViewByID(R.id.tv_can_not_use_num);
        mCanUseLv  = (ListView) findViewByID(R.id.can_use_list);
        mCanNotUseLv = (ListView) findViewByID(R.id.can_not_use_list);
        initClick();
        initData();
    }

    private void initClick() {
        mCanUseRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each header click flips its list between VISIBLE and GONE.
                showCanUse(!mCanUseIsShow);
            }
        });
        mCanNotUseRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCannotUse(!mCannotUseIsShow);
            }
        });
    }

    /**
     * Stores the state as well as applying it, so the next header click toggles from the right
     * value.
     */
    private void showCanUse(boolean isShow) {
        mCanUseIsShow = isShow;
        mCanUseLv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showCannotUse(boolean isShow) {
        mCannotUseIsShow = isShow;
        mCanNotUseLv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates each backing list with its own adapter. Both lists are filled separately in
     * dealDataAndUpdate, and the adapters are never built from them.
     */
    private void initData() {
        mCanUseList = new ArrayList<PrizeInfo>();
        mCanNotUseList = new ArrayList<PrizeInfo>();
        mCanUseAdapter = new PrizeAdapter(mActivity);
        mCanNotUseAdapter = new PrizeAdapter(mActivity);
        mCanUseLv.setAdapter(mCanUseAdapter);
        mCanNotUseLv.setAdapter(mCanNotUseAdapter);
    }

    /**
     * Wires the header buttons, then sets their visibility from the stored login state.
     */
    private void initTitle() {
        mUserName_tv = (TextView) findViewByID(R.id.my_ticket_username);
        mLogin = findViewByID(R.id.my_ticket_login);
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoginUI();
            }
        });
        mRegister = findViewByID(R.id.my_ticket_register);
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRegisterUI();
            }
        });
        mLogout = findViewByID(R.id.my_ticket_logout);
        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });
        findViewByID(R.id.notice_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the notice page, built from the configured base URL plus "/notice.html",
                // in WebViewActivity.
                WebViewActivity.open(mActivity, AppConfig.getInstance().getBaseUrl() + "/notice.html", getString(R.string.selbevia_notice));
            }
        });
        initStatus();
    }

    /**
     * Clears the stored user info. The header itself is refreshed only when update() later runs
     * initStatus.
     */
    private void logout() {
        SharedPreferenceUtils.getInstance().clearUserInfo();
    }

    /**
     * The user counts as logged in only when both the stored user name and the token are
     * non-empty; then login and register hide and logout shows, and otherwise the reverse holds.
     */
    private void initStatus() {
        if (!StringUtils.isStringEmpty(SharedPreferenceUtils.getInstance().getUserName()) && !StringUtils.isStringEmpty(SharedPreferenceUtils.getInstance().getToken())) {
            mUserName_tv.setText(SharedPreferenceUtils.getInstance().getUserName());
            mLogin.setVisibility(View.GONE);
            mLogout.setVisibility(View.VISIBLE);
            mRegister.setVisibility(View.GONE);
        } else {
            mUserName_tv.setText(mActivity.getString(R.string.please_login_first));
            mLogin.setVisibility(View.VISIBLE);
            mLogout.setVisibility(View.GONE);
            mRegister.setVisibility(View.VISIBLE);
        }
    }

    private void showLoginUI() {
        LoginDialog loginDialog = new LoginDialog(mActivity);
        loginDialog.show();
    }

    private void showRegisterUI() {
        RegisterDialog registerDialog = new RegisterDialog(mActivity);
        registerDialog.show();
    }

    @Override
    public void update(Observable observable, Object data) {
        String name = Thread.currentThread().getName();
        logger.i("thread_name:" + name);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The header state is refreshed before the prize lists are reloaded.
                initStatus();
                updateData();
            }
        });
    }

    /**
     * Binds one prize to a recycled row. Because rows are reused, every branch sets the
     * visibility, text, enabled state and listener of each button it uses. A null item leaves the
     * row as it was.
     */
    private void updateUI(final ViewHolder holder, final PrizeInfo item){
        if(item != null) {
            // A non-positive validTime gives an empty date, so only the fixed suffix text shows.
            holder.validTime_tv.setText(getShortValid(item.validTime) + "  （逾期未领，自动作废）");
            holder.phone_tv.setText(item.product.fetchTelephone);
            holder.address_tv.setText(Html.fromHtml("<u>" + item.product.fetchAddress + "</u>"));
            holder.activity_title_tv.setText(item.product.activityTitle);
            // Selecting these single-line labels lets them marquee-scroll when the text is too
            // long.
            holder.activity_title_tv.setSelected(true);
            holder.gift_name_tv.setText(item.productName);
            holder.gift_name_tv.setSelected(true);
            // For example, ranking 3 gives "第3名".
            holder.ranking_tv.setText("第" + String.valueOf(item.ranking) + "名");
            holder.time_tv.setText(getValid(item.createTime));
            holder.vendor_tv.setText(item.product.vendor);
            holder.vendor_tv.setSelected(true);
            float marketPrice = item.product.marketPrice;
            // Float-to-string concatenation, so 10f shows as "￥10.0" and 12.5f as "￥12.5"; the
            // strikethrough spans the whole string, symbol included.
            SpannableString price = new SpannableString("￥" + marketPrice);
            price.setSpan(new StrikethroughSpan(), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.market_price_tv.setText(price);

            if(EmptyUtil.isEmpty(item.product.tips)) {
                holder.tip_tv.setVisibility(View.GONE);
            } else {
                holder.tip_tv.setVisibility(View.VISIBLE);
                holder.tip_tv.setText("友情提示：" + item.product.tips);
            }
            // Drops any take-listener left from a previously bound item; only the unfetched branch
            // sets a new one.
            holder.gift_taken.setOnClickListener(null);
            // A positive status means fetched: the take button is disabled and the delete and
            // consume buttons show.
            if (item.status > 0) {
                holder.gift_taken.setText(mActivity.getString(R.string.has_taken));
                holder.gift_taken.setEnabled(false);
                holder.gift_taken_del.setVisibility(View.VISIBLE);
                holder.gift_taken_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delTicketById(item.id);
                    }
                });
                holder.gift_consume.setVisibility(View.VISIBLE);
                updateConsumeStatus(holder, item);
            } else if (item.status < 0) {
                holder.gift_consume.setVisibility(View.GONE);
                holder.gift_taken.setText(mActivity.getString(R.string.has_expire));
                holder.gift_taken.setEnabled(false);
                holder.gift_taken_del.setVisibility(View.VISIBLE);
                holder.gift_taken_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delTicketById(item.id);
                    }
                });
            } else {
                // Status 0, not yet fetched: only the enabled take button shows.
                holder.gift_consume.setVisibility(View.GONE);
                holder.gift_taken_del.setVisibility(View.GONE);
                holder.gift_taken.setText(getString(R.string.take));
                holder.gift_taken.setEnabled(true);
                holder.gift_taken.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh input view is inflated on every click, so each dialog starts
                        // with an empty field.
                        final View inflate = LayoutInflater.from(mActivity).inflate(R.layout.layout_input_fetchpassword, null, false);
                        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.input_vendor_pw)).setIcon(R.drawable.ic_selbevia).setView(inflate).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EditText pw = (EditText) findView(inflate, R.id.et_input_pw);
                                // An empty field becomes "", which fetchPrize rejects with a toast
                                // and sends no request.
                                String s = EmptyUtil.isEmpty(pw.getText()) ? "" : pw.getText().toString();
                                fetchPrize(s, item.id);
                            }
                        }).setNegativeButton(getString(R.string.cancel), null).show();
                    }
                });
            }
            // The underlined address opens LocationActivity with a Vendor built from the prize's
            // product fields.
            holder.address_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Vendor vendor = new Vendor();
                    vendor.activityTitle = item.product.activityTitle;
                    vendor.fetchAddress = item.product.fetchAddress;
                    vendor.vendor = item.product.vendor;
                    LocationActivity.openLocationActivity(mActivity, vendor);
                }
            });
        }
    }

    /**
     * A buyStatus of 0 offers an enabled consume button behind a code dialog; any other value
     * shows "consumed" and disables the button. Only called for fetched prizes.
     */
    private void updateConsumeStatus(final ViewHolder holder, final PrizeInfo item) {
        if(item.buyStatus == 0) {
            holder.gift_consume.setText(getString(R.string.consume));
            holder.gift_consume.setEnabled(true);
            holder.gift_consume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final View inflate = LayoutInflater.from(mActivity).inflate(R.layout.layout_input_fetchpassword, null, false);
                    new AlertDialog.Builder(getActivity()).setTitle(mActivity.getString(R.string.please_input_consume_code)).setIcon(R.drawable.ic_selbevia).setView(inflate).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EditText pw = (EditText) findView(inflate, R.id.et_input_pw);
                            String s = EmptyUtil.isEmpty(pw.getText()) ? "" : pw.getText().toString();
                            consumePrize(s, item.id);
                        }
                    }).setNegativeButton(getString(R.string.cancel), null).show();
                }
            });
        } else {
            holder.gift_consume.setText(getString(R.string.consumed));
            holder.gift_consume.setEnabled(false);
        }
    }

    /**
     * An empty code only shows a toast. Otherwise the code and the id, passed as a string, are
     * sent, and a null ErrorInfo counts as success and reloads the lists.
     */
    private void consumePrize(String passwordStr, final long id) {
        if(EmptyUtil.isEmpty(passwordStr)) {
            ToastUtil.showShort(mActivity.getString(R.string.please_input_right_consume_code));
        } else {
            ConsumePrizeApi api = new ConsumePrizeApi(mActivity, new UICallbackListener<ErrorInfo>() {
                @Override
                public void updateUI(ErrorInfo errorInfo) {
                    if(errorInfo == null) {
                        updateData();
                        ToastUtil.showShort(mActivity.getString(R.string.consume_success));
                    }else {
                        // On a server-side failure the server message is appended to the failure
                        // text; a transport error in onError shows the failure text alone.
                        ToastUtil.showShort(mActivity.getString(R.string.consume_failed) + errorInfo.message);
                    }
                }

                @Override
                public void onError(Exception e) {
                    ToastUtil.showShort(mActivity.getString(R.string.consume_failed));
                }
            });
            api.setConsumePassword(passwordStr);
            api.setPrizeId(String.valueOf(id));
            api.execute();
        }
    }

    /**
     * Asks for confirmation first; Cancel dismisses the dialog and sends nothing.
     */
    private void delTicketById(final long id) {
        new AlertDialog.Builder(getActivity()).setTitle(mActivity.getString(R.string.tip)).setMessage(mActivity.getString(R.string.are_you_sure_del)).setIcon(R.drawable.ic_selbevia).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                executeDelApi(id);
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Sends the delete request. A null ErrorInfo means success and reloads both lists, so the row
     * disappears; otherwise the server message is shown.
     */
    private void executeDelApi(long id) {
        DelUserPrizeApi api = new DelUserPrizeApi(mActivity, new UICallbackListener<ErrorInfo>() {
            @Override
            public void updateUI(ErrorInfo errorInfo) {
                if(errorInfo == null) {
                    updateData();
                }else {
                    ToastUtil.showShort(errorInfo.message);
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShort(mActivity.getString(R.string.del_ticket_failed));
            }
        });
        api.setId(String.valueOf(id));
        api.execute();
    }

    /**
     * An empty password only shows the same prompt text again. Otherwise the password and the
     * prize id, passed as a string, go to FetchPrizeApi.
     */
    private void fetchPrize(String passwordStr, long prizeId) {
        if(EmptyUtil.isEmpty(passwordStr)) {
            ToastUtil.showShort(mActivity.getString(R.string.input_vendor_pw));
        }else {
            FetchPrizeApi api = new FetchPrizeApi(mActivity, new UICallbackListener<ErrorInfo>() {
                @Override
                public void updateUI(ErrorInfo errorInfo) {
                    // A null result means success; otherwise the ErrorInfo gives its message.
                    if(errorInfo == null) {
                        // The reload moves the fetched prize from the usable list into the other
                        // one, because its status is no longer 0.
                        updateData();
                        ToastUtil.showShort(mActivity.getString(R.string.fetch_prize_success));
                    }else {
                        ToastUtil.showShort(mActivity.getString(R.string.fetch_prize_failed) + errorInfo.message);
                    }
                }

                @Override
                public void onError(Exception e) {
                    ToastUtil.showShort(mActivity.getString(R.string.fetch_prize_failed));
                }
            });
            api.setFetchPassword(passwordStr);
            api.setPrizeId(String.valueOf(prizeId));
            api.execute();
        }
    }

    /**
     * Formats epoch milliseconds as date and time in the device's default time zone; zero or a
     * negative value returns "".
     */
    private String getValid(long validTime) {
        String s = "";
        if (validTime > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date date = new Date(validTime);
            s = sdf.format(date);
        }
        return s;
    }

    /**
     * Same as getValid but formats the date only; zero or a negative value returns "".
     */
    private String getShortValid(long validTime) {
        String s = "";
        if (validTime > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd");
            Date date = new Date(validTime);
            s = sdf.format(date);
        }
        return s;
    }

    /**
     * Resource id 0 is passed because getView inflates the row layout itself and binds it through
     * updateUI.
     */
    private class PrizeAdapter extends ArrayAdapter<PrizeInfo> {
        public PrizeAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PrizeInfo item = getItem(position);
            final ViewHolder holder;
            // A new row is inflated and its holder cached in the tag; a recycled row reuses the
            // holder, so findViewById runs once per row.
            if(convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_my_ticket, parent, false);
                holder = ViewHolder.getViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            updateUI(holder, item);
            return convertView;
        }
    }

    /**
     * Caches a row's child views so rebinding a recycled row needs no lookups.
     */
    private static class ViewHolder{
        public TextView time_tv;
        public TextView activity_title_tv;
        public TextView vendor_tv;
        public TextView market_price_tv;
        public TextView ranking_tv;
        public TextView gift_name_tv;
        public TextView address_tv;
        public TextView phone_tv;
        public TextView validTime_tv;
        public Button gift_taken;
        public Button gift_taken_del;
        public Button gift_consume;
        public TextView tip_tv;

        /**
         * Looks up every child view of a freshly inflated layout_my_ticket row.
         */
        public static ViewHolder getViewHolder(View convertView){
            ViewHolder holder =  new ViewHolder();
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.activity_title_tv = (TextView) convertView.findViewById(R.id.activity_title_tv);
            holder.vendor_tv = (TextView) convertView.findViewById(R.id.vendor_tv);
            holder.market_price_tv = (TextView) convertView.findViewById(R.id.market_price_tv);
            holder.ranking_tv = (TextView) convertView.findViewById(R.id.ranking_tv);
            holder.gift_name_tv = (TextView) convertView.findViewById(R.id.gift_name_tv);
            holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
            holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
            holder.validTime_tv = (TextView) convertView.findViewById(R.id.validTime_tv);
            holder.gift_taken = (Button) convertView.findViewById(R.id.gift_taken);
            holder.gift_taken_del = (Button) convertView.findViewById(R.id.gift_taken_del);
            holder.gift_consume = (Button) convertView.findViewById(R.id.gift_consume);
            holder.tip_tv = (TextView) convertView.findViewById(R.id.tip_tv);
            return holder;
        }
    }
}

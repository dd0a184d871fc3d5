/*
 * Shows one promotional product as a single-image list with a footer of remaining counts, and
 * turns a successful WeChat share into a prize claim. The product arrives either as a serialized
 * object in the intent or is fetched by id through GetProductInfoApi, and updateUI then fills the
 * footer and the image list. Tapping the footer shares the product page, and the result comes back
 * through a callback held on the WXShareManager singleton, where code 0 starts addPrizeOperate.
 * Category 3 products first pass a pre-check request and a phone-number dialog, and every claim
 * waits until age, gender and job are on record in Constant.currentUserExtendInfo.
 */
package com.selbevia.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbevia.app.R;
import com.selbevia.app.api.AddPrizeApi;
import com.selbevia.app.api.GetProductInfoApi;
import com.selbevia.app.common.Constant;
import com.selbevia.app.config.AppConfig;
import com.selbevia.app.info.BaseListInfo;
import com.selbevia.app.info.ErrorInfo;
import com.selbevia.app.info.ProductImageInfo;
import com.selbevia.app.info.ProductInfo;
import com.selbevia.app.info.UserExtendInfo;
import com.selbevia.app.info.Vendor;
import com.selbevia.app.utils.ImageUtil;
import com.selbevia.app.utils.SharedPreferenceUtils;
import com.selbevia.app.utils.SystemUtils;
import com.selbevia.app.utils.UIUtils;
import com.selbevia.app.widget.ConfirmDialog;
import com.selbevia.app.widget.UserExtendInfoDialog;
import com.selbevia.app.wxapi.WXShareManager;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.ralsano.zhuCore.utils.EmptyUtil;
import com.ralsano.zhuCore.utils.StringUtils;
import com.ralsano.zhuCore.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductActivityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra keys written by the two static openers and read by getIntentData; each launch
     * carries only one of them.
     */
    private static final String PRODUCT_ID = "product_id";
    private static final String PRODUCT_INFO = "product";

    /**
     * Id string sent with every product and prize request; taken from the intent or, failing that,
     * from mProduct.id.
     */
    private String mProductId;
    /**
     * Current product; replaced by each fetch, and its surplusNumber is lowered in place after a
     * successful claim.
     */
    private ProductInfo mProduct;

    private ListView listview;
    private SwipeRefreshLayout sw;
    private TextView pro_bottom_tv;

    private ProductImageListAdapter mProductImageAdapter;
    /**
     * Backing list of the adapter; updateUI keeps exactly one entry in it, the activity image URL.
     */
    private ArrayList<String> mProductImageList;

    private static final int PAGE_SIZE = 100;
    /**
     * Image type that getProductActivityIcon looks for when picking the activity picture.
     */
    private static final int API_TYPE = 2;
    private int mCurrentPage = 1;

    /**
     * Kept so onDestroy can tell whether the singleton still holds this screen's callback.
     */
    private WXShareManager.ISharedCallback mSharedCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_activity);

        // Order matters: the intent must be read before the branch below, and the list and adapter
        // must exist before updateUI or a fetch result touches them.
        getIntentData();
        initTitle();
        initProductImageList();

        // A non-empty id extra wins and the product is fetched; without it the serialized product
        // is shown at once and its numeric id becomes the id string for later requests.
        if (!EmptyUtil.isEmpty(mProductId)) {
            requestProductInfo();
        } else {
            mProductId = String.valueOf(mProduct.id);
            updateUI();
        }

        // Registering replaces whatever callback the singleton held, so the newest product screen
        // receives share results.
        initSharedCallbackListener();
    }

    private void requestProductInfo() {
        GetProductInfoApi api = new GetProductInfoApi(this, new UICallbackListener<BaseListInfo<ProductInfo>>() {

            @Override
            public void updateUI(BaseListInfo<ProductInfo> productInfoBaseListInfo) {
                // Only the first product in the list is used; a null or empty response keeps the
                // current product and UI.
                if (productInfoBaseListInfo != null && !EmptyUtil.isEmpty(productInfoBaseListInfo.content)) {
                    mProduct = productInfoBaseListInfo.content.get(0);
                    ProductActivityActivity.this.updateUI();
                }

                // The refresh spinner is stopped whether or not data came back, on both the
                // success and error paths.
                sw.setRefreshing(false);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();

                sw.setRefreshing(false);
            }
        });
        api.setProductId(mProductId);
        api.execute();
    }

    private void updateUI() {
        // Runs after every fetch, so the footer text and its click listener are rebuilt from the
        // newest product.
        initBottom();

        // Clearing first keeps the list at one entry across refreshes; that entry is null when no
        // image has type API_TYPE.
        mProductImageList.clear();
        mProductImageList.add(getProductActivityIcon(mProduct.productImages));
        mProductImageAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the absolute URL of the first image whose type is API_TYPE, or null when none
     * matches.
     */
    private String getProductActivityIcon(List<ProductImageInfo> productImages) {
        // First match wins, so when several images have type 2 only the earliest one is returned.
        for (ProductImageInfo info : productImages) {
            if (info.type == API_TYPE) {
                return ImageUtil.getAbsUrl(info.path);
            }
        }

        return null;
    }

    /**
     * Drops this screen's share callback, unless a later product screen has put its own.
     */
    @Override
    protected void onDestroy() {
        // Reference comparison: if a newer screen has registered since, its callback is left in
        // place.
        if (WXShareManager.getInstance().getResultCallback() == mSharedCallback) {
            WXShareManager.getInstance().setResultCallback(null);
        }
        super.onDestroy();
    }

    private void initSharedCallbackListener() {
        WXShareManager.getInstance()
                .setResultCallback(mSharedCallback = new WXShareManager.ISharedCallback() {
                    @Override
                    public void callback(int code) {
                        // Only code 0 leads to a claim; every other code is ignored here.
                        switch (code) {
                            // 0: share succeeded
                            case 0:
                                addPrizeOperate();
                                break;

                            default:

                                break;
                        }

                    }
                });
    }

    private void addPrizeOperate() {
        // One-element array so the anonymous OK listener can store the entered number, since
        // captured locals cannot be reassigned.
        final String[] phoneNum = new String[1];
        // Category 3 needs a phone number: a first AddPrizeApi call is made without one, and
        // unless it answers with an error on the prize field, the phone dialog opens and the claim
        // is sent again with the number. Other categories claim at once with no number.
        if (mProduct.categoryId == 3) {
            AddPrizeApi api = new AddPrizeApi(this, new UICallbackListener<ErrorInfo>() {
                @Override
                public void updateUI(ErrorInfo errorInfo) {
                    // An ErrorInfo whose field is "prize" ends the flow with its message; a null
                    // result or any other error still leads to the phone dialog.
                    if (errorInfo != null && "prize".equals(errorInfo.field)) {
                        ShowTip(getString(R.string.tip), errorInfo.message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.open(ProductActivityActivity.this, MainActivity.TAG_TYPE.LE_CHUAN);
                            }
                        });
                    } else {
                        final ConfirmDialog dialog = new ConfirmDialog(ProductActivityActivity.this);
                        dialog.setProductInfo(mProduct);
                        dialog.setDialogType(ConfirmDialog.DialogType.TEL_INPUT);
                        dialog.setCancelable(false);
                        dialog.setOkListener(new ConfirmDialog.OnOkListener() {
                            @Override
                            public void ok() {
                                EditText phone_et = (EditText) dialog.findViewById(R.id.et_phonenumber);
                                EditText phone_again_et = (EditText) dialog.findViewById(R.id.et_phonenumber_again);
                                // Both fields must be non-empty and identical; on a mismatch the
                                // dialog stays open and a toast asks the user to check the input.
                                if (checkInput(phone_et.getText().toString(), phone_again_et.getText().toString())) {
                                    phoneNum[0] = phone_et.getText().toString();
                                    // The number is saved to preferences before the claim is sent,
                                    // so it is kept even if that request fails.
                                    SharedPreferenceUtils.getInstance().setUserTelNum(phoneNum[0]);
                                    requestAddPrize(mProductId, phoneNum[0]);
                                    dialog.dismiss();
                                } else {
                                    ToastUtil.showShort(getString(R.string.please_check_input_info));
                                }
                            }
                        });
                        dialog.show();
                    }
                }

                @Override
                public void onError(Exception e) {
                    // A failed pre-check shows this toast and opens no phone dialog.
                    ToastUtil.showShort("奖品添加失败，请检查网络！");
                }
            });
            // The device IMEI and product id go with the pre-check, as they do with the real
            // claim.
            api.setImei(SystemUtils.getIMEI());
            api.setProductId(mProductId);
            api.execute();
        } else {
            requestAddPrize(mProductId, null);
        }
    }

    private void initBottom() {
        pro_bottom_tv = (TextView) findView(R.id.pro_bottom_tv);
        // Fills the two placeholders of shared_des with the total and remaining counts, for
        // example 100 and 37.
        pro_bottom_tv.setText(String.format(getString(R.string.shared_des), mProduct.totalNumber, mProduct.surplusNumber));

        findView(R.id.share_bottom_ll)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing until a product exists and the list holds its image URL.
                        if (mProduct != null && mProductImageList != null && mProductImageList.size() > 0) {
                            // When activeStatus is -1 the prize_out tip is shown instead of
                            // sharing, and confirming it opens the LE_CHUAN tab.
                            if (mProduct.activeStatus != -1) {
                                // The single list entry doubles as the share thumbnail; true sends
                                // the share to the timeline.
                                share2WX(mProductImageList.get(0), true);
                            } else {
                                ShowTip(getString(R.string.tip), getString(R.string.prize_out), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MainActivity.open(ProductActivityActivity.this, MainActivity.TAG_TYPE.LE_CHUAN);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Plain notice with one dismiss button; it is not cancelable, so the user must tap the button.
     */
    private void ShowTip(String title, String msg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setIcon(R.drawable.ic_selbevia)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same notice, but the caller's listener runs before the dialog is dismissed; a null listener
     * just dismisses.
     */
    private void ShowTip(String title, String msg, final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setIcon(R.drawable.ic_selbevia)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Exact string match after the empty checks: "123" and "123" pass, while "123" and "124" or an
     * empty field fail; whitespace is not trimmed.
     */
    private boolean checkInput(String phonenumber, String phonenumber_again) {
        if (!EmptyUtil.isEmpty(phonenumber) && !EmptyUtil.isEmpty(phonenumber_again) && phonenumber.equals(phonenumber_again)) {
            return true;
        }
        return false;
    }

    private void requestAddPrize(String productId, String customerTel) {
        // A claim is sent only when age, gender and job are all positive; otherwise the profile
        // dialog collects them and this method runs again with the same arguments, showing the
        // dialog again if the values still fail.
        if (Constant.currentUserExtendInfo != null && Constant.currentUserExtendInfo.age > 0
                && Constant.currentUserExtendInfo.gender > 0 && Constant.currentUserExtendInfo.job > 0) {
            AddPrizeApi api = new AddPrizeApi(this, new UICallbackListener<ErrorInfo>() {
                @Override
                public void updateUI(ErrorInfo errorInfo) {
                    // A null ErrorInfo is treated as success. Any non-null value shows its message
                    // and opens the LE_CHUAN tab on confirm.
                    if (errorInfo == null) {
                        onAddPrizeSuccess();
                        // Lowers the local count by one without refetching, floored at zero: 5
                        // becomes 4, and 0 stays 0.
                        if (mProduct.surplusNumber > 0) {
                            mProduct.surplusNumber -= 1;
                        } else {
                            mProduct.surplusNumber = 0;
                        }
                        // The footer is rewritten in place so the new remaining count shows
                        // without a refresh.
                        pro_bottom_tv.setText(String.format(getString(R.string.shared_des), mProduct.totalNumber, mProduct.surplusNumber));
                    } else {
                        ShowTip(getString(R.string.tip), errorInfo.message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.open(ProductActivityActivity.this, MainActivity.TAG_TYPE.LE_CHUAN);
                            }
                        });
                    }
                }

                @Override
                public void onError(Exception e) {
                    ToastUtil.showShort("奖品添加失败，请检查网络！");
                }
            });
            // The number is attached only when given, so the path for other categories, which
            // passes null, sends none.
            if (!EmptyUtil.isEmpty(customerTel)) {
                api.setCustomerTelephone(customerTel);
            }
            api.setImei(SystemUtils.getIMEI());
            api.setProductId(productId);
            api.execute();
        } else {
            UserExtendInfoDialog dialog = new UserExtendInfoDialog(this);
            dialog.setListener(new UserExtendInfoDialog.OnSubmitListener() {

                @Override
                public void onSubmit(UserExtendInfo info) {
                    // Stored globally, so later claims skip the dialog once the stored values pass
                    // the check.
                    Constant.currentUserExtendInfo = info;
                    requestAddPrize(productId, customerTel);
                }
            });
            dialog.show();
        }
    }

    /**
     * Dialog type follows the category: COMMUNICATE for categoryId 3, NOT_COMMUNICATE otherwise.
     * OK opens the MY_TICKET tab.
     */
    private void onAddPrizeSuccess() {
        final ConfirmDialog dialog = new ConfirmDialog(ProductActivityActivity.this);
        dialog.setProductInfo(mProduct);
        dialog.setCancelable(false);
        if (mProduct.categoryId == 3) {
            dialog.setDialogType(ConfirmDialog.DialogType.COMMUNICATE);
        } else {
            dialog.setDialogType(ConfirmDialog.DialogType.NOT_COMMUNICATE);
        }
        dialog.setOkListener(new ConfirmDialog.OnOkListener() {

            @Override
            public void ok() {
                MainActivity.open(ProductActivityActivity.this, MainActivity.TAG_TYPE.MY_TICKET);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initProductImageList() {
        // The list must exist before the adapter, whose constructor hands this field to
        // ArrayAdapter.
        mProductImageList = new ArrayList<String>();
        mProductImageAdapter = new ProductImageListAdapter(this, R.layout.layout_product_image_item);

        sw = (SwipeRefreshLayout) findView(R.id.product_activity_sw);
        listview = (ListView) findView(R.id.product_activity_lv);

        UIUtils.setColorSchemeResources(sw);
        listview.setAdapter(mProductImageAdapter);
        listview.setOnItemClickListener(this);

        // Pull-to-refresh refetches by mProductId, which is set by then in both launch modes.
        sw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                requestProductInfo();
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent; onCreate decides which one to use.
            mProductId = intent.getStringExtra(PRODUCT_ID);
            mProduct = (ProductInfo) intent.getSerializableExtra(PRODUCT_INFO);
        }
    }

    private void initTitle() {
        TextView back = (TextView) findView(R.id.lc_tv_left);
        back.setText(getString(R.string.back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) findView(R.id.lc_tv_title);
        title.setText(getString(R.string.product_activity));

        TextView location = (TextView) findView(R.id.lc_tv_right);
        location.setText(R.string.location);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the location screen only when the product has a pickup address, copying
                // vendor, title and address into a Vendor.
                if (mProduct != null && !EmptyUtil.isEmpty(mProduct.fetchAddress)) {
                    Vendor vendor = new Vendor();
                    vendor.vendor = mProduct.vendor;
                    vendor.activityTitle = mProduct.activityTitle;
                    vendor.fetchAddress = mProduct.fetchAddress;
                    LocationActivity.openLocationActivity(ProductActivityActivity.this, vendor);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the tapped image full screen, titled with the activity title.
        PhotoViewActivity.open(ProductActivityActivity.this, mProductImageList.get(position), mProduct.activityTitle);
    }

    /**
     * A non-blank activityUrl wins. Otherwise the link is built from the base URL and the product
     * id, so id 42 gives baseUrl + "/share/selbevia.html?productId=42".
     */
    private void share2WX(String imageUrl, final boolean isTimeline) {
        String baseUrl = AppConfig.getInstance().getBaseUrl();
        String shareUrl = baseUrl + "/share/selbevia.html?productId=" + mProduct.id;
        if (!StringUtils.isBlank(mProduct.activityUrl)) {
            shareUrl = mProduct.activityUrl;
        }
        final String finalShareUrl = shareUrl;
        // Loads the thumbnail scaled to fit within 99 by 99 pixels in RGB_565, and the web page is
        // sent from the image callback, so sharing waits for the load.
        ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // The activity title is used both as the share title and as its description.
                WXShareManager.getInstance().sendWebPage(finalShareUrl, mProduct.activityTitle, mProduct.activityTitle, response, isTimeline);
            }
        }, 99, 99, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("zhu", "onError:" + error.toString());
                // If the image fails to load, the share still goes out with the launcher icon as
                // its thumbnail.
                WXShareManager.getInstance().sendWebPage(finalShareUrl, mProduct.activityTitle, mProduct.activityTitle, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher), isTimeline);
            }
        });
        getRequestQueue().add(imageRequest);
    }

    /**
     * Launches with the full product, so no fetch happens until the user pulls to refresh.
     */
    public static void openProductActivityActivity(Context context, ProductInfo item) {
        Intent i = new Intent(context, ProductActivityActivity.class);
        i.putExtra(PRODUCT_INFO, item);
        context.startActivity(i);
    }

    /**
     * Launches with only an id, so the product is fetched when the screen is created.
     */
    public static void openProductActivityActivity(Context context, String productId) {
        Intent i = new Intent(context, ProductActivityActivity.class);
        i.putExtra(PRODUCT_ID, productId);
        context.startActivity(i);
    }

    /**
     * Reads items from the outer mProductImageList, and rows reuse recycled views through a
     * ViewHolder kept in the view tag.
     */
    private class ProductImageListAdapter extends ArrayAdapter<String> {
        private Context mContext;
        private int mResId;

        public ProductImageListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId, mProductImageList);
            mContext = context;
            mResId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = mProductImageList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(mResId, parent, false);
                holder.pro_iv = (NetworkImageView) findView(convertView, R.id.pro_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Default and error images are set on every bind, because a recycled row may come from
            // another position.
            holder.pro_iv.setDefaultImageResId(R.drawable.ic_selbevia);
            holder.pro_iv.setErrorImageResId(android.R.drawable.stat_notify_error);
            holder.pro_iv.setImageUrl(item, getImageLoader());

            return convertView;
        }
    }

    /**
     * Caches the row's image view so recycled rows skip the view lookup.
     */
    public class ViewHolder {
        public NetworkImageView pro_iv;
    }

}

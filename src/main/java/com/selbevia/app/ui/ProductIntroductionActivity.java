/*
 * Shows the introduction images of one product in a pull-to-refresh list. The product id comes
 * from a long intent extra, GetProductImageListApi is asked for images of type 1, page 1, up to
 * 100 of them, and the results fill the list that the adapter reads; a refresh repeats the same
 * request.
 */
package com.selbevia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selbevia.app.R;
import com.selbevia.app.api.GetProductImageListApi;
import com.selbevia.app.info.BaseListInfo;
import com.selbevia.app.info.ProductImageInfo;
import com.selbevia.app.utils.ImageUtil;
import com.selbevia.app.utils.UIUtils;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.android.volley.toolbox.NetworkImageView;
import com.ralsano.zhuCore.utils.ToastUtil;

import java.util.ArrayList;

public class ProductIntroductionActivity extends BaseActivity {

    private static final String PRODUCT_ID = "product_id";

    /**
     * Is -1 when the screen is launched without the extra, and the request is still sent with that
     * value.
     */
    private long mProductId;

    private ListView listview;
    private SwipeRefreshLayout sw;

    private ProductImageListAdapter mProductImageAdapter;
    private ArrayList<ProductImageInfo> mProductImageList;

    private static final int PAGE_SIZE = 100;
    /**
     * Image type sent with the list request.
     */
    private static final int API_TYPE = 1;
    /**
     * Only ever set to 1 in this class, so each response replaces the list rather than extending
     * it.
     */
    private int mCurrentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_introduction);

        getIntentData();
        initTitle();
        initProductImageList();
        requestProductImageList();
    }

    private void requestProductImageList() {
        GetProductImageListApi api = new GetProductImageListApi(this, new UICallbackListener<BaseListInfo<ProductImageInfo>>() {

            @Override
            public void updateUI(BaseListInfo<ProductImageInfo> productImageInfoBaseListInfo) {
                // A null, missing or empty content list leaves the current images in place and
                // shows a toast.
                if (productImageInfoBaseListInfo != null && productImageInfoBaseListInfo.content != null && productImageInfoBaseListInfo.content.size() > 0) {
                    // Page 1 clears the list before adding; any other page would append.
                    if (mCurrentPage == 1) mProductImageList.clear();
                    mProductImageList.addAll(productImageInfoBaseListInfo.content);
                    mProductImageAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShort("没有该产品的图片!");
                }

                // The refresh spinner is stopped on both the success and error paths.
                sw.setRefreshing(false);
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShort("请求出错!");

                sw.setRefreshing(false);
            }
        });
        // Arguments go in the order type, page, page size, product id.
        api.execute(API_TYPE, mCurrentPage, PAGE_SIZE, mProductId);
    }

    private void initProductImageList() {
        // Created before the adapter, which receives this list in its constructor.
        mProductImageList = new ArrayList<ProductImageInfo>();
        mProductImageAdapter = new ProductImageListAdapter(this, R.layout.layout_product_image_item);

        sw = (SwipeRefreshLayout) findView(R.id.product_intro_sw);
        listview = (ListView) findView(R.id.product_intro_lv);

        UIUtils.setColorSchemeResources(sw);
        listview.setAdapter(mProductImageAdapter);

        sw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                requestProductImageList();
            }
        });
    }

    private void getIntentData() {
        mProductId = getIntent().getLongExtra(PRODUCT_ID, -1);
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
        title.setText(getString(R.string.product_introduction));

        TextView location = (TextView) findView(R.id.lc_tv_right);
        // INVISIBLE hides the right-hand action while keeping its space in the title bar layout.
        location.setVisibility(View.INVISIBLE);
    }

    public static void openProductIntroductionActivity(Context context, long id) {
        Intent i = new Intent(context, ProductIntroductionActivity.class);
        i.putExtra(PRODUCT_ID, id);
        context.startActivity(i);
    }

    private class ProductImageListAdapter extends ArrayAdapter<ProductImageInfo> {
        private Context mContext;
        private int mResId;

        public ProductImageListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId, mProductImageList);
            mContext = context;
            mResId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductImageInfo item = mProductImageList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(mResId, parent, false);
                holder.pro_iv = (NetworkImageView) findView(convertView, R.id.pro_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.pro_iv.setDefaultImageResId(R.drawable.ic_selbevia);
            holder.pro_iv.setErrorImageResId(android.R.drawable.stat_notify_error);
            // Paths become absolute URLs at bind time; the view shows the default image while
            // loading and the error icon if the load fails.
            holder.pro_iv.setImageUrl(ImageUtil.getAbsUrl(item.path), getImageLoader());

            return convertView;
        }
    }

    public class ViewHolder {
        public NetworkImageView pro_iv;
    }

}

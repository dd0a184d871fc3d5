/*
 * Shows a paged, pull-to-refresh list of gifts fetched from the server, ten rows per request.
 * onViewCreated binds the views, puts a title from the shared Constant list, builds the row
 * adapter and fires the first request. Each request sends mCurrentPage: a refresh resets it to 1,
 * a load-more raises it by one, and an error lowers it again. An answer for page 1 replaces the
 * contents of giftList and later pages append to it; the row adapter reads that same list object,
 * so notifying it redraws the rows.
 */
package com.selbevia.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selbevia.app.R;
import com.selbevia.app.api.GetGiftListApi;
import com.selbevia.app.common.Constant;
import com.selbevia.app.info.BaseListInfo;
import com.selbevia.app.info.GiftInfo;
import com.selbevia.app.utils.ImageUtil;
import com.selbevia.app.utils.UIUtils;
import com.ralsano.zhuCore.fragment.BaseFragment;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.android.volley.toolbox.NetworkImageView;
import com.ralsano.zhuCore.log.Logger;
import com.ralsano.zhuCore.utils.ToastUtil;
import com.ralsano.zhuCore.widget.LoadingLayout;
import com.ralsano.zhuCore.widget.SwipeAdapter;

import java.util.ArrayList;

/**
 * Registered as the SwipeAdapter's load-more listener, so onLoadMore below is where the next page
 * is requested.
 */
public class LePinHuiFragment extends BaseFragment implements SwipeAdapter.OnLoadMoreListener {
    private TextView lph_tv_title;
    private SwipeRefreshLayout lph_sw;
    private ListView lph_lv_content;
    private LoadingLayout loading_layout;
    private static final int PAGE_SIZE = 10;
    /**
     * Page number sent with the next request, starting at 1; the refresh listener, onLoadMore and
     * onError are the places that move it.
     */
    private int mCurrentPage = 1;
    /**
     * The row adapter is built on this exact list object, so it has to exist before the adapter
     * and is only ever changed in place.
     */
    private ArrayList<GiftInfo> giftList;
    private final String html = "<font size='50'>￥%1$d</font>&nbsp;&nbsp;<font><del>￥%2$d</del></font>";
    private LphAdapter lphAdapter;
    private SwipeAdapter<Adapter> mSwipeAdapter;
    private Logger logger = new Logger("LePinHuiFragment");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lepinhui, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run first: initTitle and initView both use the view fields that findView assigns.
        findView();
        initTitle();

        initView();
    }

    private void initTitle() {
        // Selecting the title view lets a marquee ellipsize scroll, if the layout sets one.
        lph_tv_title.setSelected(true);
        // When the shared list is null or too short, the text from the layout stays.
        if (Constant.constant != null && Constant.constant.size() >= 8) {
            lph_tv_title.setText(Constant.constant.get(8));
        }
    }

    private void initView() {
        mCurrentPage = 1;

        // Created before the adapter because LphAdapter's constructor hands this list to
        // ArrayAdapter as its backing data.
        giftList = new ArrayList<>();

        lphAdapter = new LphAdapter(getActivity(), R.layout.layout_lph_item);
        lph_lv_content.setAdapter(lphAdapter);

        // The swipe adapter is given lphAdapter and this fragment as its load-more listener; the
        // ListView itself is given lphAdapter directly.
        mSwipeAdapter = new SwipeAdapter<>();
        mSwipeAdapter.setAdapter(lphAdapter);
        mSwipeAdapter.setOnLoadMoreListener(this);


        UIUtils.setColorSchemeResources(lph_sw);
        lph_sw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1, so the answer clears the old rows in updateGiftList instead of
                // appending.
                mCurrentPage = 1;
                requestGiftList();
            }
        });

        requestGiftList();
    }

    private void requestGiftList() {
        // The full-screen loading state is shown only while the list has no rows, so a refresh or
        // load-more keeps the existing rows visible.
        if (lphAdapter.isEmpty()) {
            loading_layout.setLoadingStatus(LoadingLayout.Status.loading);
        }

        GetGiftListApi api = new GetGiftListApi(mActivity, new UICallbackListener<BaseListInfo<GiftInfo>>() {
            @Override
            public void updateUI(final BaseListInfo<GiftInfo> giftInfoBaseListInfo) {

                // Cleared even when the answer has no content; in that case the rows and the
                // has-more flag stay as they were.
                loading_layout.setLoadingStatus(LoadingLayout.Status.loading_success);

                // The refresh spinner and the load-more state end on every answer; the rows and
                // the has-more flag change only when content is present.
                mSwipeAdapter.setMoreLoading(false);
                lph_sw.setRefreshing(false);
                if (giftInfoBaseListInfo != null && giftInfoBaseListInfo.content != null) {
                    updateGiftList(giftInfoBaseListInfo.content);
                    // last marks the final page, so its negation becomes the has-more flag.
                    mSwipeAdapter.setHasMore(!giftInfoBaseListInfo.last);
                }
            }

            @Override
            public void onError(Exception e) {
                loading_layout.setLoadingStatus(LoadingLayout.Status.loading_success);

                if (e != null) {
                    logger.e(e.getLocalizedMessage());
                }
                ToastUtil.showShort("请求失败！");
                // A failed page is asked for again on the next load-more.
                if (mCurrentPage > 1) {
                    // For example, a failed request for page 3 moves the index back to 2, so the
                    // next load-more asks for 3 again; page 1 is never lowered to 0.
                    mCurrentPage--;
                }
                mSwipeAdapter.setMoreLoading(false);
                lph_sw.setRefreshing(false);
            }
        });

        // Sends the page number and the fixed page size of 10.
        api.execute(mCurrentPage, PAGE_SIZE);
    }

    private void updateGiftList(ArrayList<GiftInfo> giftList) {
        // The parameter shadows the field, so this.giftList is the adapter's list; for example,
        // page 1 replaces all rows, while page 2 keeps the first ten, appends the new ones and
        // shows a toast.
        if (mCurrentPage == 1) {
            this.giftList.clear();
        } else {
            ToastUtil.showShort(mActivity.getString(R.string.loading_more_success));
        }

        this.giftList.addAll(giftList);
        lphAdapter.notifyDataSetChanged();
    }


    private void findView() {
        lph_tv_title = (TextView) findViewByID(R.id.lph_tv_title);
        lph_sw = (SwipeRefreshLayout) findViewByID(R.id.lph_sw);
        lph_lv_content = (ListView) findViewByID(R.id.lph_lv_content);
        loading_layout = (LoadingLayout) findViewByID(R.id.loading_layout);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request is built, so requestGiftList sends the next page number.
        mCurrentPage++;
        requestGiftList();
    }

    /**
     * Row adapter backed by the fragment's giftList; getView reads that list directly by position.
     */
    private class LphAdapter extends ArrayAdapter<GiftInfo> {
        private int resId;
        private Context context;

        public LphAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId, giftList);
            resId = textViewResourceId;
            this.context = context;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row request is passed to the swipe adapter first; its return value is dropped,
            // so the view built below is what the list shows.
            mSwipeAdapter.getViewSwipe(position, convertView, parent);

            GiftInfo giftInfo = giftList.get(position);

            ViewHolder holder = null;
            // A new row is inflated only when no view is recycled; its holder is stored as the tag
            // so later binds skip the lookups.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(resId, parent, false);
                holder = new ViewHolder().findByView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Placeholder while loading and an error icon on failure; setting the URL on every
            // bind switches a recycled view to this row's image.
            holder.lph_iv_pic.setDefaultImageResId(R.drawable.ic_selbevia);
            holder.lph_iv_pic.setErrorImageResId(android.R.drawable.stat_notify_error);
            holder.lph_iv_pic.setImageUrl(ImageUtil.getAbsUrl(giftInfo.iconPath), getImageLoader());
            holder.lph_tv_brandname.setText(giftInfo.brand + "--" + giftInfo.name);
            // Scrolling movement lets long brand text and introductions scroll inside their fixed
            // views.
            holder.lph_tv_brandname.setMovementMethod(ScrollingMovementMethod.getInstance());
            holder.lph_tv_intro.setText(giftInfo.introduction);
            holder.lph_tv_intro.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Formats beginSellNumber into the sale_count string and colors from index 3 up to,
            // not including, the last character; with a formatted length of 10 that is characters
            // 3 to 8, and any text shorter than 4 characters would give an end before the start.
            SpannableString sale_count = new SpannableString(String.format(context.getString(R.string.sale_count), giftInfo.beginSellNumber));
            sale_count.setSpan(new ForegroundColorSpan(Color.RED), 3, sale_count.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.lph_tv_sale_count.setText(sale_count);

            // The price is drawn red at 1.5 times the text size; the market price beside it is
            // struck through.
            SpannableString price = new SpannableString("￥" + giftInfo.price);
            SpannableString marketPrice = new SpannableString("￥" + giftInfo.marketPrice);
            marketPrice.setSpan(new StrikethroughSpan(), 0, marketPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setSpan(new RelativeSizeSpan(1.5f), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setSpan(new ForegroundColorSpan(Color.RED), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.lph_tv_price.setText(price);
            holder.lph_tv_market_price.setText(marketPrice);

            return convertView;
        }

        /**
         * Caches the six child views of one row so binding avoids repeated lookups.
         */
        private class ViewHolder {
            public TextView lph_tv_brandname;
            public TextView lph_tv_intro;
            public TextView lph_tv_price;
            public TextView lph_tv_sale_count;
            public NetworkImageView lph_iv_pic;
            public TextView lph_tv_market_price;


            /**
             * Fills and returns a new holder instead of this one; the caller keeps the returned
             * object.
             */
            public ViewHolder findByView(View convertView) {
                ViewHolder holder = new ViewHolder();


                holder.lph_tv_brandname = (TextView) findView(convertView, R.id.lph_tv_brandname);
                holder.lph_tv_intro = (TextView) findView(convertView, R.id.lph_tv_intro);
                holder.lph_tv_price = (TextView) findView(convertView, R.id.lph_tv_price);
                holder.lph_tv_sale_count = (TextView) findView(convertView, R.id.lph_tv_sale_count);
                holder.lph_iv_pic = (NetworkImageView) findView(convertView, R.id.lph_iv_pic);
                holder.lph_tv_market_price = (TextView) findView(convertView, R.id.lph_tv_market_price);
                return holder;
            }
        }

    }
}

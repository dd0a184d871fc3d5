/*
 * Shows a home screen with a city picker and location button in the title bar, an auto-paging ad
 * carousel in the list header, and a paged product list filtered by category. Loading starts only
 * once the selected city has a name, either when the view is created or when the city-switch
 * listener fires; it requests the ads and page 1 of the products together, and pull-to-refresh
 * repeats both requests. onLoadMore appends further pages of PAGE_SIZE, and the three category
 * tabs restart at page 1 and store the chosen id in Constant.currentCategoryId, which later
 * reloads read back. contentList is the ArrayAdapter's backing list, so clearing the adapter also
 * empties it. updateAds fills picList and dotsList in pairs, and the carousel indexes them modulo
 * their size.
 */
package com.selbevia.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbevia.app.R;
import com.selbevia.app.api.HomeAdsApi;
import com.selbevia.app.api.HomeProductListApi;
import com.selbevia.app.common.Constant;
import com.selbevia.app.info.AdInfo;
import com.selbevia.app.info.BaseListInfo;
import com.selbevia.app.info.ProductImageInfo;
import com.selbevia.app.info.ProductInfo;
import com.selbevia.app.utils.ImageUtil;
import com.selbevia.app.utils.SharedPreferenceUtils;
import com.selbevia.app.utils.UIUtils;
import com.ralsano.zhuCore.fragment.BaseFragment;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.android.volley.toolbox.NetworkImageView;
import com.ralsano.zhuCore.utils.EmptyUtil;
import com.ralsano.zhuCore.utils.StringUtils;
import com.ralsano.zhuCore.utils.ToastUtil;
import com.ralsano.zhuCore.widget.InfiniteViewPager;
import com.ralsano.zhuCore.widget.LoadingLayout;
import com.ralsano.zhuCore.widget.SwipeAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelbeViaFragment extends BaseFragment implements SwipeAdapter.OnLoadMoreListener, AdapterView.OnItemClickListener, View
        .OnClickListener {

    /**
     * Number of products asked for per page, passed to HomeProductListApi along with the page
     * number and category id.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Lives in the list header rather than the fragment layout, so it is looked up through
     * listViewHead.
     */
    private LoadingLayout loading_layout;

    private TextView title, selected_city, location;
    private SwipeRefreshLayout lc_sw;
    private TextView lc_tv_food, lc_tv_grocery, lc_tv_communication;
    private InfiniteViewPager viewPager;
    /**
     * Carousel pages; entry i pairs with the dot at dotsList index i, since updateAds adds both in
     * the same loop pass.
     */
    private ArrayList<ImageView> picList;
    private LinearLayout dotsContainer;
    private List<ImageView> dotsList;
    private AdsAdapter adsAdapter;

    private ListView lc_lv_content;
    private ArrayList<ProductInfo> contentList;
    private SwipeAdapter<Adapter> mSwipeAdapter;
    private ContentAdapter contentAdapter;
    /**
     * One-based page of the last product request; onLoadMore raises it before requesting, and a
     * failed request lowers it again.
     */
    private int currentPage = 1;

    /**
     * Category used by the request in flight; the values 1, 2 and 3 come from the tab ids in
     * onClick.
     */
    private int currentCategoryId = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selbevia, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views outside the header are found through findViewByID, while those inside the inflated
        // header need findView(listViewHead, ...) because the header is not attached yet.
        lc_sw = (SwipeRefreshLayout) findViewByID(R.id.lc_sw);
        lc_lv_content = (ListView) findViewByID(R.id.lc_lv_content);
        View listViewHead = LayoutInflater.from(getActivity()).inflate(R.layout.layout_selbevia_head, lc_lv_content, false);
        viewPager = (InfiniteViewPager) findView(listViewHead, R.id.lc_vp_lb);
        // With isSelectable false the header still takes list position 0, which is why onItemClick
        // subtracts one.
        lc_lv_content.addHeaderView(listViewHead, null, false);
        lc_lv_content.setOnItemClickListener(this);
        lc_tv_grocery = (TextView) findViewByID(R.id.lc_tv_grocery);
        lc_tv_food = (TextView) findViewByID(R.id.lc_tv_food);
        lc_tv_communication = (TextView) findViewByID(R.id.lc_tv_communication);
        lc_tv_grocery.setOnClickListener(this);
        lc_tv_food.setOnClickListener(this);
        lc_tv_communication.setOnClickListener(this);

        loading_layout = (LoadingLayout) findView(listViewHead, R.id.loading_layout);
        dotsContainer = (LinearLayout) findView(listViewHead, R.id.dots_container);
        // initView must run before updateSelectCity, because updateSelectCity may call initData,
        // which uses contentAdapter and the listeners that initView creates.
        initTitle();
        initView();
        updateSelectCity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initTitle() {
        title = (TextView) findViewByID(R.id.lc_tv_title);
        title.setText(R.string.selbevia);
        selected_city = (TextView) findViewByID(R.id.lc_tv_left);
        // Opens the city chooser; a choice there reaches this screen through the cityChange
        // callback registered below.
        selected_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectCityActivity.openSelectCityActivity(mActivity);
            }
        });
        location = (TextView) findViewByID(R.id.lc_tv_right);
        location.setText(mActivity.getString(R.string.location));
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationActivity.openLocationActivity(mActivity);

            }
        });

        // Whenever the stored city changes, the label is redrawn and, if the new city has a name,
        // both lists are reloaded.
        SharedPreferenceUtils.getInstance().setCitySwitchListener(new SharedPreferenceUtils.OnCitySwitchListener() {
            @Override
            public void cityChange() {
                updateSelectCity();
            }
        });
    }

    private void updateSelectCity() {
        // Guards the call from the city listener in case the title views are not bound yet.
        if (selected_city != null) {
            if (StringUtils.isStringEmpty(SharedPreferenceUtils.getInstance().getCurrentSelectCity().name)) {
                // With no city name only the prompt is shown and nothing is requested, so the ads
                // and products stay empty until a city is picked.
                selected_city.setText(getString(R.string.select_city) + "  v");
            } else {
                selected_city.setText(SharedPreferenceUtils.getInstance().getCurrentSelectCity().name + "  v");
                initData();
            }
        }
    }

    private void initView() {
        contentList = new ArrayList<>();
        picList = new ArrayList<>();
        dotsList = new ArrayList<>();
        // mSwipeAdapter wraps contentAdapter to track load-more state, but the ListView itself is
        // given contentAdapter directly.
        mSwipeAdapter = new SwipeAdapter<>();
        contentAdapter = new ContentAdapter(mActivity);
        mSwipeAdapter.setAdapter(contentAdapter);
        mSwipeAdapter.setOnLoadMoreListener(this);
        lc_lv_content.setAdapter(contentAdapter);

        UIUtils.setColorSchemeResources(lc_sw);
        // Both requests end by calling setRefreshing(false), so the spinner stops when the first
        // of the two answers arrives.
        lc_sw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestAds();
                initContentList();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // The carousel reports ever-growing page indexes, so they are folded onto the
                // dots; with 3 ads page 7 selects dot 7 % 3 = 1.
                int position = index % dotsList.size();
                setSelectDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh is disabled while the pager is dragged or settling, so a
                // horizontal swipe is not taken as a refresh; auto paging resumes only at idle.
                lc_sw.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    viewPager.startAutoPage();
                } else {
                    viewPager.stopAutoPage();
                }
            }

        });
    }

    private void initData() {
        requestAds();
        initContentList();
    }

    private void initContentList() {
        // 列表加载
        contentAdapter.clear();
        // contentAdapter.clear() above empties contentList too, so requestContentList finds the
        // adapter empty and shows the loading status; the category is read back from Constant so a
        // refresh keeps the last chosen tab.
        currentPage = 1;
        currentCategoryId = Constant.currentCategoryId;
        requestContentList(currentPage, currentCategoryId);
    }

    /**
     * The parameters shadow the fields of the same names; the callbacks compare the captured
     * category with the field and write the page field back on failure.
     */
    private void requestContentList(int currentPage, int currentCategoryId) {
        if (contentAdapter.isEmpty()) {
            loading_layout.setLoadingStatus(LoadingLayout.Status.loading);
        }
        new HomeProductListApi(mActivity, new UICallbackListener<BaseListInfo<ProductInfo>>() {

            @Override
            public void updateUI(BaseListInfo<ProductInfo> productInfoBaseListInfo) {
                // An answer for a category left since the request is dropped.
                if (currentCategoryId != SelbeViaFragment.this.currentCategoryId) return;
                updateContentList(productInfoBaseListInfo.content);
                // The server's last flag decides whether more pages may be loaded;
                // setMoreLoading(false) lets the next load-more request go through.
                mSwipeAdapter.setHasMore(!productInfoBaseListInfo.last);
                mSwipeAdapter.setMoreLoading(false);
                lc_sw.setRefreshing(false);
            }

            @Override
            public void onError(Exception e) {
                if (currentCategoryId != SelbeViaFragment.this.currentCategoryId) return;
                ToastUtil.showShort("请求失败");
                // A failed page is asked for again on the next load-more.
                if (currentPage > 1) {
                    // For example, onLoadMore raises the page to 3; if that request fails, the
                    // field drops back to 2, so the next load-more asks for page 3 again.
                    SelbeViaFragment.this.currentPage = currentPage - 1;
                }
                mSwipeAdapter.setMoreLoading(false);
                lc_sw.setRefreshing(false);
                // Even on failure the loading status is cleared, so an empty list shows no
                // spinner.
                loading_layout.setLoadingStatus(LoadingLayout.Status.loading_success);
            }
        }).execute(currentPage, PAGE_SIZE, currentCategoryId);
    }

    /**
     * Reads the currentPage field, not the page of the answer: page 1 replaces the list, later
     * pages are appended with a toast. An empty or null page changes nothing but the loading
     * status.
     */
    private void updateContentList(ArrayList<ProductInfo> content) {
        loading_layout.setLoadingStatus(LoadingLayout.Status.loading_success);
        if (!EmptyUtil.isEmpty(content)) {
            if (currentPage == 1) {
                contentList.clear();
            } else {
                ToastUtil.showShort(mActivity.getString(R.string.loading_more_success));
            }
            contentList.addAll(content);
            contentAdapter.notifyDataSetChanged();

        }
    }

    private void requestAds() {

        // Ads are not checked against the category, since the same ads are shown for every tab.
        new HomeAdsApi(mActivity, new UICallbackListener<BaseListInfo<AdInfo>>() {

            @Override
            public void updateUI(BaseListInfo<AdInfo> adInfoBaseListInfo) {
                updateAds(adInfoBaseListInfo.content);
                lc_sw.setRefreshing(false);
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShort("广告获取失败");
                lc_sw.setRefreshing(false);
            }
        }).execute();
    }

    private void updateAds(List<AdInfo> content) {
        // Old pages and dots are dropped first so that a refresh rebuilds both lists from scratch
        // and their indexes stay paired.
        picList.clear();
        dotsList.clear();
        dotsContainer.removeAllViews();
        for (int i = 0; i < content.size(); i++) {
            NetworkImageView imageView = new NetworkImageView(mActivity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Each page keeps its own AdInfo, so a tap opens the product of that ad.
            imageView.setOnClickListener(new AdOnclickListener(content.get(i)));
            picList.add(imageView);

            imageView.setDefaultImageResId(R.drawable.ic_selbevia);
            imageView.setErrorImageResId(R.drawable.ic_selbevia);
            imageView.setImageUrl(ImageUtil.getAbsUrl(content.get(i).imagePath), getImageLoader());

            ImageView dot = new ImageView(mActivity);
            dot.setImageResource(R.drawable.radiobutton_selector);
            dotsList.add(dot);
            dotsContainer.addView(dot);
        }

        if (content.size() == 0) {
            // With no ads the pager loses its adapter, and dotsList stays empty, so no dot is
            // selected.
            viewPager.setAdapter(null);
        } else {
            // The first dot is marked before the adapter is set, matching page 0 of the new
            // adapter.
            setSelectDot(0);
            // The adapter is created once and reused; it reads picList directly, so setting it
            // again is enough to show the new pages.
            if (adsAdapter == null) {
                adsAdapter = new AdsAdapter();
            }
            viewPager.setAdapter(adsAdapter);
        }

    }

    /**
     * 广告点击的监听
     */

    private class AdOnclickListener implements View.OnClickListener {
        private AdInfo mAdInfo;

        public AdOnclickListener(AdInfo adInfo) {
            mAdInfo = adInfo;
        }

        @Override
        public void onClick(View v) {
            // The product id is passed as a string, unlike onItemClick, which passes the whole
            // ProductInfo.
            ProductActivityActivity.openProductActivityActivity(mActivity, String.valueOf(mAdInfo.productId));
        }
    }

    /**
     * Clears every dot and then marks one; the position must be within dotsList, which
     * onPageSelected ensures with its modulo.
     */
    private void setSelectDot(int position) {
        for (ImageView view : dotsList) {
            view.setSelected(false);
        }
        dotsList.get(position).setSelected(true);

    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; onError lowers it again if the request fails.
        currentPage++;
        requestContentList(currentPage, currentCategoryId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header view, so list position 1 maps to contentList index 0.
        ProductActivityActivity.openProductActivityActivity(mActivity, contentList.get(position - 1));
    }

    @Override
    public void onClick(View v) {
        // A tab click always restarts at page 1; an unknown id falls back to category 1, the same
        // as the grocery tab.
        currentPage = 1;
        switch (v.getId()) {
            case R.id.lc_tv_grocery:
                currentCategoryId = 1;
                break;
            case R.id.lc_tv_food:
                currentCategoryId = 2;
                break;
            case R.id.lc_tv_communication:
                currentCategoryId = 3;
                break;
            default:
                currentCategoryId = 1;
                break;
        }
        // Clears before requesting for the same reason as in initContentList. The chosen category
        // is also stored in Constant.currentCategoryId, which a refresh or a city change reloads.
        contentAdapter.clear();
        Constant.currentCategoryId = currentCategoryId;
        requestContentList(currentPage, currentCategoryId);
    }

    /**
     * getViewHolder returns a new holder filled from the row, so the instance it is called on is
     * only used to make that call.
     */
    private static class ViewHolder {
        public TextView lc_tv_hot;
        public NetworkImageView lc_iv_pic;
        public TextView lc_tv_brandname;
        public TextView lc_tv_vendor;
        public TextView lc_tv_price;
        public TextView lc_tv_totalNumber;
        public TextView lc_tv_surplusNumber;
        public TextView lc_tv_market_price;
        public ImageView click_me_iv;
        private ViewHolder holder;

        public ViewHolder getViewHolder(View view) {
            holder = new ViewHolder();
            holder.lc_tv_hot = (TextView) view.findViewById(R.id.lc_tv_hot);
            holder.lc_iv_pic = (NetworkImageView) view.findViewById(R.id.lc_iv_pic);
            holder.lc_tv_brandname = (TextView) view.findViewById(R.id.lc_tv_brandname);
            holder.lc_tv_vendor = (TextView) view.findViewById(R.id.lc_tv_vendor);
            holder.lc_tv_price = (TextView) view.findViewById(R.id.lc_tv_price);
            holder.lc_tv_totalNumber = (TextView) view.findViewById(R.id.lc_tv_totalNumber);
            holder.lc_tv_surplusNumber = (TextView) view.findViewById(R.id.lc_tv_surplusNumber);
            holder.click_me_iv = (ImageView) view.findViewById(R.id.click_me_iv);
            holder.lc_tv_market_price = (TextView) view.findViewById(R.id.lc_tv_market_price);
            return holder;
        }
    }

    /**
     * Passing contentList to the ArrayAdapter makes the adapter and the fragment share one list,
     * so add, clear and index lookups on either side see the same items.
     */
    private class ContentAdapter extends ArrayAdapter<ProductInfo> {

        public ContentAdapter(Context context) {
            super(context, 0, contentList);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Lets mSwipeAdapter see each row as it is drawn; this fragment was given to it as the
            // load-more listener.
            mSwipeAdapter.getViewSwipe(position, convertView, parent);

            ViewHolder holder = new ViewHolder();
            ProductInfo productInfo = contentList.get(position);
            // A new row is inflated and its holder stored as the tag; a recycled row gives back
            // the holder it was tagged with.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.layout_selbevia_item, parent, false);
                holder = holder.getViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // -1 shows the over label and 1 the hot label, while 0 hides it; any other value
            // leaves the label as the recycled row last had it.
            switch (productInfo.activeStatus) {
                case -1:
                    holder.lc_tv_hot.setVisibility(View.VISIBLE);
                    holder.lc_tv_hot.setText(getString(R.string.has_over));
                    break;
                case 0:
                    holder.lc_tv_hot.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.lc_tv_hot.setVisibility(View.VISIBLE);
                    holder.lc_tv_hot.setText(getString(R.string.hotting));
                    break;
                default:
                    break;
            }
            holder.lc_iv_pic.setDefaultImageResId(R.drawable.ic_selbevia);
            holder.lc_iv_pic.setErrorImageResId(android.R.drawable.stat_notify_error);
            // setImageUrl is only called when the product has images; the URL chosen is that of
            // the first image of type 0.
            if (productInfo.productImages != null && productInfo.productImages.size() > 0) {
                holder.lc_iv_pic.setImageUrl(getProductIcon(productInfo.productImages), getImageLoader());
            }
            holder.lc_tv_brandname.setText(productInfo.brand + "-" + productInfo.name);
            SpannableString surplusNumberStr = new SpannableString(mActivity.getString(R.string.lc_surplusNumber,
                    productInfo.surplusNumber));
            // The red color covers index 3 up to but not including the last character; for a
            // string of length 10 that is characters 3 through 8.
            surplusNumberStr.setSpan(new ForegroundColorSpan(Color.RED), 3, surplusNumberStr.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // lc_tv_totalNumber shows the product's simpleAddress here and is hidden when that is
            // empty.
            if (EmptyUtil.isEmpty(productInfo.simpleAddress)) {
                holder.lc_tv_totalNumber.setVisibility(View.GONE);
            } else {
                holder.lc_tv_totalNumber.setVisibility(View.VISIBLE);
                holder.lc_tv_totalNumber.setText(productInfo.simpleAddress);
            }
            holder.lc_tv_surplusNumber.setText(surplusNumberStr);

            SpannableString priceStr = new SpannableString("￥0");
            SpannableString marketPriceStr = new SpannableString("￥" + productInfo.marketPrice);
            // The whole price string is drawn 1.5 times larger and in red, while the market price
            // below is drawn struck through.
            priceStr.setSpan(new RelativeSizeSpan(1.5f), 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceStr.setSpan(new ForegroundColorSpan(Color.RED), 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            marketPriceStr.setSpan(new StrikethroughSpan(), 0, marketPriceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.lc_tv_price.setText(priceStr);
            holder.lc_tv_market_price.setText(marketPriceStr);
            holder.lc_tv_vendor.setText(productInfo.vendor);
            return convertView;
        }
    }

    /**
     * Returns the absolute URL of the first image whose type is 0, or null when none has that
     * type.
     */
    private String getProductIcon(List<ProductImageInfo> productImages) {
        for (ProductImageInfo info : productImages) {
            if (info.type == 0) {
                return ImageUtil.getAbsUrl(info.path);
            }
        }
        return null;
    }

    // Viewpager的Adapter

    private class AdsAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            // With two or more ads the count is Integer.MAX_VALUE so the pager can keep scrolling
            // forward; zero or one ad gives a count equal to the list size, so a single ad does
            // not scroll.
            return picList.size() <= 1 ? picList.size() : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the large pager position back onto picList; the negative check only matters if
            // a negative position arrives, since Java's remainder keeps the sign of the left
            // operand.
            position = position % picList.size();

            if (position < 0) {
                position = position + picList.size();
            }

            ImageView imageView = picList.get(position);
            // The same ImageView can be asked for again while a nearby page still holds it, for
            // example with two ads, and a view can have only one parent, so it is detached first.
            ViewParent parent = imageView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes the pager treat every page as changed on a data change, so pages
            // are rebuilt from picList.
            return POSITION_NONE;
        }

    }
}

/*
 * Lets the user pick a city, either from a list filled from the shared Constant.sCityList or from
 * the city reported by a one-shot location request, and saves the choice in shared preferences
 * before closing. onCreate builds the title bar and GPS row first, then the list and letter side
 * bar, then starts location, so the location callback finds the text view and city list already in
 * place. Touching a letter scrolls to the first city whose phonetic begins with it and flashes
 * that letter in an overlay added straight to the window manager, which onDestroy removes again.
 */
package com.selbevia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.selbevia.app.R;
import com.selbevia.app.common.Constant;
import com.selbevia.app.info.CityInfo;
import com.selbevia.app.utils.SharedPreferenceUtils;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.ralsano.zhuCore.location.LocationManager;
import com.ralsano.zhuCore.log.Logger;
import com.ralsano.zhuCore.utils.EmptyUtil;
import com.ralsano.zhuCore.utils.StringUtils;
import com.ralsano.zhuCore.utils.ToastUtil;
import com.ralsano.zhuCore.widget.LetterListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description 选择城市列表
 */
public class SelectCityActivity extends BaseActivity implements LetterListView.OnTouchingLetterChangedListener
        , AdapterView.OnItemClickListener {

    /**
     * Passed to setResult as the result code when a city is chosen, so the caller can tell a
     * switch happened.
     */
    public static final int SWITCH_CITY_CODE = 1001;
    private Logger logger = new Logger(SelectCityActivity.class.getSimpleName());

    private WindowManager windowManager;
    /**
     * Letter bubble attached to the window rather than to the activity layout; it exists from
     * initOverlay until onDestroy.
     */
    private TextView overlay;
    private HideOverlayRunnable hideOverlayRunnable;
    private LetterListView cityLetterListView;

    private Handler handler;
    private ImageView animGps;
    private TextView tv_gpsCity;

    private List<CityInfo> mCityList;
    private CityListAdapter cityListAdapter;
    private ListView city_list;

    /**
     * Filled only by a successful location callback; the id stays 0 when the located name has no
     * match in the list, which the GPS row click treats as unavailable.
     */
    private String mLocationCityName;
    private long mLocationCityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        initTitle();
        initListView();
        loadLocationCity();
    }

    /**
     * Requests one fix and stops the manager on both success and failure so updates do not keep
     * running. Every '市' is removed from the reported name before it is looked up in whatever
     * mCityList holds when the callback runs.
     */
    private void loadLocationCity() {
        LocationManager.getInstance().startLocation(new LocationManager.LocationCallBack() {
            @Override
            public void onLocationSuccess(AMapLocation aMapLocation) {
                if(aMapLocation != null && !EmptyUtil.isEmpty(aMapLocation.getCity())) {
                    mLocationCityName = aMapLocation.getCity().replaceAll("市", "");
                    mLocationCityId = getCityId(mCityList, mLocationCityName);
                    tv_gpsCity.setText(mLocationCityName);
                }
                LocationManager.getInstance().stopLocation();
            }

            @Override
            public void onLocationFailed(String errorMsg) {
                logger.e(errorMsg);
                LocationManager.getInstance().stopLocation();
            }
        });
    }

    /**
     * Linear search by exact, case-sensitive name; returns the first match's id, or 0 when none
     * matches or the list is empty.
     */
    private long getCityId(List<CityInfo> cityList, String name) {
        for (CityInfo cityInfo : cityList) {
            if(cityInfo.name.equals(name)) {
                return cityInfo.id;
            }
        }
        return 0;
    }

    /**
     * Creates the handler and hide runnable before any letter touch can use them; mCityList is the
     * same list object handed to the adapter, so edits to it show after notifyDataSetChanged.
     */
    private void initListView() {
        handler = new Handler();
        hideOverlayRunnable = new HideOverlayRunnable();

        city_list = (ListView) findView(R.id.city_list);
        mCityList = new ArrayList<>();
        cityListAdapter = new CityListAdapter(SelectCityActivity.this, R.layout.layout_city_item, mCityList);
        city_list.setAdapter(cityListAdapter);
        city_list.setOnItemClickListener(this);
        cityLetterListView = (LetterListView) findView(R.id.cityLetterListView);
        cityLetterListView.setOnTouchingLetterChangedListener(this);

        initOverlay();
        loadCityList();
    }

    /**
     * 从常量类中加载城市列表
     */
    private void loadCityList() {
        // Copies Constant.sCityList rather than sharing it; if that list is still empty the screen
        // shows no cities.
        mCityList.clear();
        mCityList.addAll(Constant.sCityList);
        cityListAdapter.notifyDataSetChanged();
    }

    private void initTitle() {
        TextView title = (TextView) findView(R.id.lc_tv_title);
        title.setText(getString(R.string.select_city));
        final TextView back = (TextView) findView(R.id.lc_tv_left);
        back.setText(getString(R.string.back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE rather than GONE, so the view keeps its space in the layout.
        findView(R.id.lc_tv_right).setVisibility(View.INVISIBLE);

        animGps = (ImageView) findView(R.id.gpsAnim);
        tv_gpsCity = (TextView) findView(R.id.gpsCity);
        findView(R.id.gpsCityItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a name and a positive id are required; a located city absent from the list
                // has id 0 and gets a toast instead.
                if(!EmptyUtil.isEmpty(mLocationCityName) && mLocationCityId > 0) {
                    CityInfo info = new CityInfo();
                    info.id = mLocationCityId;
                    info.name = mLocationCityName;
                    switchCity(info);
                } else {
                    ToastUtil.showShort(getString(R.string.not_have_the_city));
                }
            }
        });
    }

    public static void openSelectCityActivity(Context context) {
        Intent intent = new Intent(context, SelectCityActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // For letter "B" the list jumps to the first entry whose phonetic starts with 'b' or 'B';
        // with no such entry the list stays put but the letter is still shown.
        int position = getPosition(s);
        if (position != -1) {
            city_list.setSelection(position);
        }
        overlay.setText(s);
        overlay.setVisibility(View.VISIBLE);
        // Removing the pending hide first keeps the overlay up until 1500 ms after the last of
        // several quick touches.
        handler.removeCallbacks(hideOverlayRunnable);
        handler.postDelayed(hideOverlayRunnable, 1500);
    }

    /**
     * Returns the index of the first city whose phonetic's first character equals s ignoring case,
     * or -1 when none does; each phonetic must be non-empty.
     */
    private int getPosition(String s) {
        int position = -1;

        for (int i = 0; i < mCityList.size(); i++) {
            String sortLetter = mCityList.get(i).phonetic;

            if (s.equalsIgnoreCase(String.valueOf(sortLetter.charAt(0)))) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * 初始化中间提示浮层
     */
    private void initOverlay() {
        // Inflated with a null parent because it is attached to the window, not to the activity
        // layout.
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_citylist_overlay, null);
        overlay.setVisibility(View.INVISIBLE);

        // Not touchable and not focusable, so touches fall through to the list and letter bar
        // beneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        windowManager.addView(overlay, lp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mCityList directly, which matches the rows because the adapter
        // shares the same list.
        CityInfo info = mCityList.get(position);
        if(info != null && !StringUtils.isStringEmpty(info.name)) {
            switchCity(info);
        }
    }

    /**
     * Every selection path ends here: persist the choice, show it, set the result code, close.
     */
    private void switchCity(CityInfo info) {
        SharedPreferenceUtils.getInstance().setCurrentSelectCity(info);
        ToastUtil.showShort(getString(R.string.current_city_switch) + info.name);
        setResult(SWITCH_CITY_CODE);
        finish();
    }

    private class HideOverlayRunnable implements Runnable {
        @Override
        public void run() {
            // Hides with GONE; the next letter touch makes it VISIBLE again.
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Renders each city as its name in layout_city_item, reusing recycled rows through ViewHolder.
     */
    private class CityListAdapter extends ArrayAdapter<CityInfo> {

        private int resId;
        private Context context;
        private List<CityInfo> citys;

        public CityListAdapter(Context context, int textViewResourceId, List<CityInfo> objects) {
            super(context, textViewResourceId, objects);
            this.resId = textViewResourceId;
            this.context = context;
            this.citys = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityInfo cityInfo = citys.get(position);

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(resId, parent, false);
                holder.tv_cityName = (TextView) convertView.findViewById(R.id.tv_city);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_cityName.setText(cityInfo.name);

            return convertView;
        }
    }

    /**
     * Caches the name view so findViewById runs once per inflated row rather than on every bind.
     */
    private class ViewHolder {
        public TextView tv_cityName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location in case the screen closes before a fix arrives.
        LocationManager.getInstance().stopLocation();
        //系统级别 不释放会造成内存泄露
        if (windowManager != null && overlay != null) {
            windowManager.removeViewImmediate(overlay);
            windowManager = null;
        }
    }
}

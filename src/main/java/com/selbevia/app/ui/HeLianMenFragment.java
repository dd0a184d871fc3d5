/*
 * Shows an information screen whose logo, about text, service number, QQ and WeChat values come
 * from the shared Constant map keyed by id. Two clickable views swap a heading and its content
 * text: one shows entries 6 and 2, the other entries 7 and 9. When the view is created, the
 * widgets are looked up, the click listeners and fixed values are set, and the first pair is then
 * shown by default.
 */
package com.selbevia.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbevia.app.R;
import com.selbevia.app.common.Constant;
import com.selbevia.app.utils.ImageUtil;
import com.ralsano.zhuCore.fragment.BaseFragment;
import com.android.volley.toolbox.NetworkImageView;

import java.util.Map;

public class HeLianMenFragment extends BaseFragment {
    private NetworkImageView hlm_logo;// 软件logo
    private TextView hlm_about_selbevia;// 关于我们
    private TextView hlm_service_tel_num;// 服务热线号码
    private TextView hlm_weixin;// 微信
    private TextView hlm_qq;//qq
    private TextView hlm_what_i_want;// 我想
    private TextView hlm_what_i_want_content;// 描述
    /**
     * Points to Constant.constant once setValue runs; join and diffuse read it, so setValue must
     * run before either of them.
     */
    private Map<Integer, String> constant;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_helianmeng, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order matters: the widgets must be found before setValue and diffuse use them, and
        // diffuse needs constant, which is assigned inside initTileClick.
        findview();
        initTileClick();
        diffuse();
    }

    private void findview() {
        hlm_logo = (NetworkImageView) findViewByID(R.id.hlm_logo);
        hlm_about_selbevia = (TextView) findViewByID(R.id.hlm_about_selbevia);
        hlm_service_tel_num = (TextView) findViewByID(R.id.hlm_service_tel_num);
        hlm_qq = (TextView) findViewByID(R.id.hlm_qq);
        hlm_weixin = (TextView) findViewByID(R.id.hlm_weixin);
        hlm_what_i_want = (TextView) findViewByID(R.id.hlm_what_i_want);
        hlm_what_i_want_content = (TextView) findViewByID(R.id.hlm_what_i_want_content);
    }

    private void initTileClick() {
        findViewByID(R.id.hlm_diffuse).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        diffuse();
                    }

                });
        findViewByID(R.id.hlm_in).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        join();
                    }
                });
        setValue();
    }

    private void setValue() {
        constant = Constant.constant;
        // The widgets are filled only when the map has at least nine entries; with fewer, they
        // keep their layout defaults, but constant is still assigned.
        if (constant.size() >= 9) {
            // The launcher icon shows while the logo loads and if loading fails.
            hlm_logo.setDefaultImageResId(R.drawable.ic_launcher);
            hlm_logo.setErrorImageResId(R.drawable.ic_launcher);
            // Entry 1 holds a logo path, which is turned into a full URL before loading.
            hlm_logo.setImageUrl(ImageUtil.getAbsUrl(constant.get(1)),
                            getImageLoader());
            hlm_about_selbevia.setText(constant.get(2));
            hlm_service_tel_num.setText(constant.get(3));
            hlm_qq.setText(constant.get(4));
            hlm_weixin.setText(constant.get(5));
        }
    }

    private void join() {
        hlm_what_i_want.setText(R.string.i_want_join);
        hlm_what_i_want_content.setText(constant.get(7));
        // Entry 9 replaces the about text here, which is why diffuse writes entry 2 back when the
        // user switches back.
        hlm_about_selbevia.setText(constant.get(9));
    }

    private void diffuse() {
        hlm_what_i_want.setText(R.string.i_want_diffuse);
        hlm_what_i_want_content.setText(constant.get(6));
        hlm_about_selbevia.setText(constant.get(2));
    }
}

/*
 * Shows a single image full screen in a PhotoView, with a back button and an optional title in the
 * header. Callers start it through open(), which puts the image URL and title into the intent
 * under private keys. onCreate reads those extras before building the title and the image view,
 * because both use them. Volley's ImageLoader, taken from BaseActivity, loads the image into the
 * view.
 */
package com.selbevia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selbevia.app.R;
import com.ralsano.zhuCore.activity.BaseActivity;
import com.android.volley.toolbox.ImageLoader;
import com.ralsano.zhuCore.utils.EmptyUtil;
import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends BaseActivity {

    /**
     * Intent extra keys; they are private, so open() is the way to supply them.
     */
    private static final String IMG_URL = "img_url";
    private static final String TITLE = "activity_title";
    private String mImageUrl;
    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);
        getIntentData();
        initTitle();
        initPhotoView();

    }
    /**
     * The back label finishes the activity. The right-hand header slot is made INVISIBLE, not
     * GONE, so it still takes its space.
     */
    private void initTitle(){
        TextView back = (TextView) findView(R.id.lc_tv_left);
        back.setText(getString(R.string.back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findView(R.id.lc_tv_title);
        // A null or empty title leaves the header blank.
        title.setText(EmptyUtil.isEmpty(mTitle) ? "" : mTitle);
        findView(R.id.lc_tv_right).setVisibility(View.INVISIBLE);
    }

    private void getIntentData(){
        Intent intent = getIntent();
        // With no intent, both fields stay null.
        if(intent != null){
            mImageUrl = intent.getStringExtra(IMG_URL);
            mTitle = intent.getStringExtra(TITLE);
        }
    }

    private void initPhotoView(){
        // Shows ic_selbevia while loading and the system error icon if the load fails.
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener((PhotoView) findView(R.id.photo_view), R.drawable.ic_selbevia, android.R.drawable.stat_notify_error);
        getImageLoader().get(mImageUrl, imageListener);
    }

    public static void open(Context context, String imgUrl, String title){
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra(IMG_URL, imgUrl);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }
}

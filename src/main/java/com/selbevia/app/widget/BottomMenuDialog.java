/*
 * Shows a full-width dialog anchored to the bottom of the screen, with one text row for each
 * label-to-listener entry, gray dividers between rows and a cancel button that dismisses it. The
 * rows are built once in onCreate, so setItems must be called before the dialog is first shown.
 * Row order follows HashMap iteration, not insertion order.
 */
package com.selbevia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbevia.app.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BottomMenuDialog extends Dialog {

    private Context mContext;
    /**
     * Keys are the row labels, so each label must be unique; a repeated label replaces the earlier
     * listener.
     */
    private Map<String,View.OnClickListener> mItems = new HashMap<String,View.OnClickListener>();

    public BottomMenuDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public BottomMenuDialog(Context context,int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected BottomMenuDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //window without title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set transparent background
        this.getWindow().getDecorView().setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        setContentView(R.layout.dialog_bottom_menu);

        this.getWindow().setGravity(Gravity.BOTTOM);
        // Full screen width; the height wraps the rows.
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Uses the slide style from dialog_anim for both show and dismiss.
        this.getWindow().setWindowAnimations(R.style.dialog_anim);
        initView();
    }

    private void initView() {
        initContent();
        findViewById(R.id.cancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }



    private void initContent() {
        LinearLayout ll_content = (LinearLayout)findViewById(R.id.bm_content);
        // With no items, only the cancel button is shown.
        if (mItems == null || mItems.size() == 0) {
            return;
        }
        // A single item gets one row and no divider.
        if (mItems.size() == 1) {
            Map.Entry<String, View.OnClickListener> item = mItems.entrySet().iterator().next();
            TextView itemview = (TextView)LayoutInflater.from(mContext).inflate(R.layout.layout_bottom_item,ll_content,false);
            itemview.setText(item.getKey());
            itemview.setOnClickListener(item.getValue());
            ll_content.addView(itemview);
            return;
        }
        Iterator<String> items = mItems.keySet().iterator();
        while(items.hasNext()) {
            String key = items.next();
            TextView itemview = (TextView)LayoutInflater.from(mContext).inflate(R.layout.layout_bottom_item,ll_content,false);
            itemview.setText(key);
            itemview.setOnClickListener(mItems.get(key));
            ll_content.addView(itemview);
            // divider between items, not after the last one
            if(items.hasNext()) {
                // Inflating with ll_content as the root attaches the divider directly to the list.
                LayoutInflater.from(mContext).inflate(R.layout.gray_line,ll_content);
            }
        }

    }

    /**
     * Replaces the current entries; calling this after onCreate does not rebuild the rows.
     */
    public void setItems(Map<String,View.OnClickListener> items) {
        mItems.clear();
        mItems.putAll(items);
    }
}

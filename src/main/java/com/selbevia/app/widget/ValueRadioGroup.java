/*
 * RadioGroup whose children are ValueRadioButtons carrying integer values; getValue reads the
 * checked child's value, and setValue checks the child whose value matches and unchecks the rest.
 * A wrapped platform listener fires OnSelectedListener once, on the first check, and
 * OnCheckedChangeListener on every change.
 */
package com.selbevia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class ValueRadioGroup extends RadioGroup{
	private int mValue = -1;
	private OnSelectedListener mListener;
	private OnCheckedChangeListener mChangeListener;
	private boolean mHasValue;
	public interface OnSelectedListener{
		void selected();
	}
	
	public interface OnCheckedChangeListener{
		void change();
	}

	public ValueRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ValueRadioGroup(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(!mHasValue && mListener != null){
					mHasValue = true;
					mListener.selected();
				}
				if(mChangeListener != null){
					mChangeListener.change();
				}
			}
		});
	}
	
	/**
	 * Every child is cast to ValueRadioButton, so any other child type throws ClassCastException.
	 * With no child checked, mValue keeps its previous value, which is -1 at start.
	 */
	private void getChildValue(){
		int n = getChildCount();
		for(int i = 0; i < n; i++){
			ValueRadioButton radio = (ValueRadioButton)getChildAt(i);
			if(radio.isChecked()){
				mValue = radio.getValue();
			}
		}
	}
	
	public int getValue(){
		getChildValue();
		return mValue;
	}
	
	public void setValue(int value){
		int n = getChildCount();
		for(int i = 0; i < n; i++){
			ValueRadioButton radio = (ValueRadioButton)getChildAt(i);
			if(radio.getValue() == value){
				radio.setChecked(true);
			}else{
				radio.setChecked(false);
			}
		}
	}
	
	public void setOnSelectedListener(OnSelectedListener listener){
		mListener = listener;
	}
	
	/**
	 * Overloads rather than replaces the RadioGroup setter; passing a platform listener instead
	 * would replace the one init installs.
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
		mChangeListener = listener;
	}

}

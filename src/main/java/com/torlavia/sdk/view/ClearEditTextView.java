/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text. Releasing a touch over that icon empties the field. The view registers itself as its
 * own focus listener and text watcher, and both paths show or hide the icon through setClearIcon.
 * onTouchEvent treats a non-null right drawable as the sign that the icon is visible.
 */
package com.torlavia.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.torlavia.sdk.utils.ResourceUtil;

public class ClearEditTextView extends EditText implements View.OnFocusChangeListener, TextWatcher{
	
	private Drawable clearIcon;

	public ClearEditTextView(Context context) {
		this(context, null);
	}

	public ClearEditTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView(){
		clearIcon = getResources().getDrawable(ResourceUtil.getDrawable(getContext(), "xn_clear"));
		// setCompoundDrawables draws nothing without bounds, so the icon is given a fixed
		// 50x50-pixel box.
		clearIcon.setBounds(0, 0, 50, 50);
		setClearIcon(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}
	
	public void setClearIcon(boolean isShow){
		Drawable right = isShow?clearIcon : null;
		// Index 0, 1 and 3 are the left, top and bottom drawables, which are kept; only the right
		// slot changes.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			setClearIcon(getText().length()>0);
		}else{
			setClearIcon(false);
		}
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		setClearIcon(s.length()>0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(getCompoundDrawables()[2]!=null){
			if(event.getAction() == MotionEvent.ACTION_UP){
				// The hit box uses the icon's intrinsic size, not its 50-pixel bounds. For width
				// 600, right padding 20 and intrinsic size 48, x must lie in (532, 580); for
				// height 100, y must lie in (26, 74).
				boolean isInnerWidth = (event.getX()>(getWidth()-getPaddingRight()-clearIcon.getIntrinsicWidth()))&&(event.getX()<(getWidth()-getPaddingRight()));
				boolean isInnerHeight = (event.getY()>(getHeight()-clearIcon.getIntrinsicHeight())/2)&&(event.getY()<(getHeight()+clearIcon.getIntrinsicHeight())/2);
				if(isInnerWidth&&isInnerHeight){
					setText("");
				}
			}
		}
		// The event still goes to the base class, so cursor and keyboard handling stay as they
		// are.
		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}

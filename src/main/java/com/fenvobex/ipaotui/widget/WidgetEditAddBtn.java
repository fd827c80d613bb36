/*
 * Labelled text field with an added CustomButton, inflated from its layout and configured from the
 * WidText attributes, which here supply only the label and hint. Callers attach the button's click
 * handler with setBtnOnClick and can lock the field with setEdit. Unlike WidgetEdit, getValue
 * returns the text untrimmed, and getID maps an unset ID to an empty string.
 */
package com.fenvobex.ipaotui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;

@SuppressLint("Recycle")
public class WidgetEditAddBtn extends LinearLayout {
	private String _id;
	private String _value;
	public WidgetEditAddBtn(Context context) {
		this(context, null);
	}

	public WidgetEditAddBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_edit_addbtn, this, true);

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.WidText, 0, 0);

			String name = "";
			// A null attribute becomes an empty label.
			if (a.getString(0) == null)
				name = "";
			else
				name = a.getString(0);

			String defValue = "";
			if (a.getString(2) == null)
				defValue = "";
			else
				defValue = a.getString(2);

			setName(name);

			EditText txtValue = (EditText) findViewById(R.id.edtValue);
			txtValue.setHint(defValue);

			// Recycled after the last read, so the array is not touched again.
			a.recycle();
		}
	}

	/**
	 * 设置名字
	 */
	public void setName(String name) {
		TextView txtName = (TextView) findViewById(R.id.txtName);
		txtName.setText(name);
	}

	/**
	 * 设置内容
	 */
	public void setValue(String value) {
		EditText txtValue = (EditText) findViewById(R.id.edtValue);
		txtValue.setText(value);
		_value = value;
	}

	/**
	 *设置不可编辑
	 */
	public void setEdit() {
		((EditText)findViewById(R.id.edtValue)).setEnabled(false);//设置不可编辑
		((EditText)findViewById(R.id.edtValue)).setFocusable(false);
	}


	/**
	 * 获取内容
	 */
	public String getValue() {
		EditText txtValue = (EditText) findViewById(R.id.edtValue);
		// No trim here: "  abc " comes back with its spaces.
		return txtValue.getText().toString();
	}

	/**
	 * 设置输入类型
	 */
	public void setInputType(int inputType){
		// Replaces the whole input type, including any class set earlier.
		EditText editValue=(EditText) findViewById(R.id.edtValue);
		editValue.setInputType(inputType);
	}

	/**
	 * 设置EditText的宽度
	 */

	public void setWidth(int eidthW){
		EditText editValue=(EditText) findViewById(R.id.edtValue);
		editValue.setWidth(eidthW);
	}


	/**
	 * 设置按钮的onclick
	 */

	public void setBtnOnClick(View.OnClickListener l){
		// The layout's btn view must be a CustomButton, or this cast throws ClassCastException.
		CustomButton btn=(CustomButton) findViewById(R.id.btn);
		btn.setOnClickListener(l);
	}

	public void setID(String id) {
		this._id = id;
	}
	public String getID() {
		return _id == null ? "" : _id;
	}
}

/*
 * Compound view inflating a layout with a TextView label and an EditText, set up from XML. The
 * constructor reads the WidText attributes for label, hint and password mode, then recycles them.
 * Each setter and getter looks its child view up by ID per call; getID turns an unset ID into an
 * empty string.
 */
package com.fenvobex.ipaotui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvobex.ipaotui.R;

@SuppressLint("Recycle")
public class WidgetEdit extends LinearLayout {
	private String _id;
	private String _value;
	public WidgetEdit(Context context) {
		this(context, null);
	}

	public WidgetEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_edit, this, true);

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.WidText, 0, 0);

			String name = "";
			// A missing attribute reads as null; it becomes an empty label rather than null text.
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

			boolean ispassword = a.getBoolean(3, false);
			// Password mode combines the text class with the password variation; a variation alone
			// carries no input class.
			if (ispassword) { // 密码模式
				txtValue.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | 
						InputType.TYPE_CLASS_TEXT);
			} else {
				txtValue.setInputType(InputType.TYPE_CLASS_TEXT);
			}

			// Recycle only after the last read; the array must not be used afterwards.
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
	 * 设置提示
	 */
	public void setHit(String value) {
		EditText txtValue = (EditText) findViewById(R.id.edtValue);
		txtValue.setHint(value);
	}

	/**
	 * 获取内容
	 */
	public String getValue() {
		EditText txtValue = (EditText) findViewById(R.id.edtValue);
		// Trimmed: "  abc " comes back as "abc", whitespace-only input as an empty string.
		return txtValue.getText().toString().trim();
	}

	/**
	 * 设置输入类型
	 */
	public void SetInputType(int inputType){
		EditText editValue=(EditText) findViewById(R.id.edtValue);
		editValue.setInputType(inputType);
	}
	
	/**
	 * 设置EditText的宽度
	 */
	
	public void SetWidth(int eidthW){
		EditText editValue=(EditText) findViewById(R.id.edtValue);
		editValue.setWidth(eidthW);
	}
	
	public void setID(String id) {
		this._id = id;
	}
	public String getID() {
		return _id == null ? "" : _id;
	}
}

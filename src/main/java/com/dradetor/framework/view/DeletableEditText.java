/*
 * Wraps an EditText and a right-hand ImageView, both inflated from one layout, inside a
 * RelativeLayout, and forwards text, hint, input type and focus calls to the inner field. The icon
 * works in one of two modes, picked from XML attributes in initAttrs. In delete mode the icon
 * clears the text and is shown only while the field has focus and holds text. In visibility mode
 * each tap switches the field between two input types and swaps the icon image. This object is the
 * listener for clicks, text changes and focus changes, so the rightIconType set during
 * construction decides what all three callbacks do.
 */
package com.dradetor.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.framework.R;

/**
 * 可删除的编辑框控件 带点击后右侧删除小图片的编辑框
 * 
 */
public class DeletableEditText extends RelativeLayout implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

	private static final String TAG = "DeletableEditText";

	/**
	 * Returns -1 when textET is null; length() below uses the same sentinel.
	 */
	public int getInputType() {
		return textET != null ? textET.getInputType() : -1;
	}

	public void setInputType(int type) {

		if (textET != null) {
			textET.setInputType(type);
		}
	}

	public void setSelection(int index) {

		if (textET != null) {
			textET.setSelection(index);
		}
	}

	public int length() {

		return textET != null ? textET.length() : -1;
	}

	Context mContext;

	EditText textET;

	ImageView rightIconIV;

	private static final int RIGHT_ICON_TYPE_DEL = 1;
	private static final int RIGHT_ICON_TYPE_VISIBLE = 2;

	/**
	 * Holds RIGHT_ICON_TYPE_DEL or RIGHT_ICON_TYPE_VISIBLE, or 0 when no icon attribute was given;
	 * with 0 the click, text and focus callbacks all do nothing.
	 */
	int rightIconType;

	/**
	 * Set only from the visibleSrc and invisibleSrc attributes; onClick switches the icon to these
	 * ids, so each stays 0 if its attribute is absent.
	 */
	int visibleSrcResId;

	int invisibleSrcResId;

	/**
	 * Skips initAttrs, so the icon keeps the layout's default and rightIconType stays 0.
	 */
	public DeletableEditText(Context context) {
		super(context);
		init(context);
	}

	public DeletableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init must run first because initAttrs writes to textET and rightIconIV, which init finds
		// in the inflated layout.
		init(context);
		initAttrs(context, attrs);
	}

	private void init(Context context) {
		mContext = context;
		// Attaches the layout's children directly to this view; the ids text and right_icon must
		// exist in it for the lookups below.
		inflate(mContext, R.layout.deletable_edit_text, this);
		textET = (EditText) findViewById(R.id.text);
		textET.addTextChangedListener(this);
		textET.setOnFocusChangeListener(this);
		rightIconIV = (ImageView) findViewById(R.id.right_icon);
		rightIconIV.setOnClickListener(this);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DeletableEditText);
		// Each attribute below is applied only when present, so anything left out keeps the
		// layout's own value.
		int resId = ta.getResourceId(R.styleable.DeletableEditText_hint, -1);
		if (resId != -1) {
			textET.setHint(resId);
		}

		int inputType = ta.getInt(R.styleable.DeletableEditText_inputType, -1);
		if (inputType != -1) {
			textET.setInputType(inputType);
		}

		String digits = ta.getString(R.styleable.DeletableEditText_digits);
		if (!TextUtils.isEmpty(digits)) {
			// Replaces the key listener so that typing is limited to the characters listed in the
			// digits attribute.
			KeyListener keyListener = DigitsKeyListener.getInstance(digits.toString());
			textET.setKeyListener(keyListener);
		}

		// A maxLength of 0 or more installs a length filter; otherwise the filters are replaced
		// with an empty array, which removes any filters set by the layout.
		int maxLength = ta.getInt(R.styleable.DeletableEditText_maxLength, -1);
		if (maxLength >= 0) {
			textET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		} else {
			textET.setFilters(new InputFilter[] {});
		}

		if (ta.hasValue(R.styleable.DeletableEditText_textColor)) {
			int textColor = ta.getColor(R.styleable.DeletableEditText_textColor, getResources().getColor(R.color.black_33));
			textET.setTextColor(textColor);
		}

		if (ta.hasValue(R.styleable.DeletableEditText_textColorHint)) {
			int hintColor = ta.getColor(R.styleable.DeletableEditText_textColorHint, getResources().getColor(R.color.grey_c1));
			textET.setHintTextColor(hintColor);
		}

		if (ta.hasValue(R.styleable.DeletableEditText_textSize)) {
			// The dimension is already converted to pixels, so it is set with COMPLEX_UNIT_PX to
			// avoid a second scaling.
			int textSize = ta.getDimensionPixelSize(R.styleable.DeletableEditText_textSize, 15);
			textET.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

		if (ta.hasValue(R.styleable.DeletableEditText_imeOptions)) {
			int imeOptions = ta.getInt(R.styleable.DeletableEditText_imeOptions, -1);
			textET.setImeOptions(imeOptions);
		}

		if (ta.hasValue(R.styleable.DeletableEditText_imeActionLabel)) {
			int resIdImeActionLabel = ta.getResourceId(R.styleable.DeletableEditText_imeActionLabel, -1);
			textET.setImeActionLabel(getResources().getText(resIdImeActionLabel), EditorInfo.IME_ACTION_UNSPECIFIED);

		}

		if (ta.hasValue(R.styleable.DeletableEditText_editBackground)) {
			int editBackground = ta.getColor(R.styleable.DeletableEditText_editBackground, getResources().getColor(R.color.white));
			textET.setBackgroundColor(editBackground);
		}

		// When several icon attributes are set, later blocks win: visibleSrc or invisibleSrc
		// override delSrc's mode, and invisibleSrc's image replaces visibleSrc's. With delSrc
		// alone, the icon's visibility is left to the text and focus callbacks.
		if (ta.hasValue(R.styleable.DeletableEditText_delSrc)) {
			int delSrcResId = ta.getResourceId(R.styleable.DeletableEditText_delSrc, R.drawable.ic_edit_delete);
			rightIconIV.setImageResource(delSrcResId);
			rightIconType = RIGHT_ICON_TYPE_DEL;
		}

		if (ta.hasValue(R.styleable.DeletableEditText_visibleSrc)) {
			visibleSrcResId = ta.getResourceId(R.styleable.DeletableEditText_visibleSrc, R.drawable.ic_pwd_visible);
			rightIconIV.setImageResource(visibleSrcResId);
			rightIconIV.setVisibility(VISIBLE);
			rightIconType = RIGHT_ICON_TYPE_VISIBLE;
		}

		if (ta.hasValue(R.styleable.DeletableEditText_invisibleSrc)) {
			invisibleSrcResId = ta.getResourceId(R.styleable.DeletableEditText_invisibleSrc, R.drawable.ic_pwd_invisible);
			rightIconIV.setImageResource(invisibleSrcResId);
			rightIconIV.setVisibility(VISIBLE);
			rightIconType = RIGHT_ICON_TYPE_VISIBLE;
		}
	}

	public void setText(CharSequence text) {
		textET.setText(text);
		// Moves the cursor to the end after replacing the text; for example, setting "abc" leaves
		// it at index 3.
		textET.setSelection(textET.length());
	}

	public void setHint(CharSequence hint) {

		textET.setHint(hint);
	}

	public void setTextColor(int color) {

		textET.setTextColor(color);
	}

	public String getText() {
		return textET.getText().toString();
	}

	/**
	 * Clears focus only on the inner field, not through the layout's own clearFocus.
	 */
	@Override
	public void clearFocus() {
		textET.clearFocus();
	}

	// 请求编辑控件获取焦点
	public void requestEditFocus() {
		textET.requestFocus();
	}

	// 获取编辑框控件
	public EditText getEdit() {
		return textET;
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
		textET.setOnEditorActionListener(listener);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right_icon) {
			if (rightIconType == RIGHT_ICON_TYPE_DEL) {
				// Clearing the text fires afterTextChanged with empty text, which hides the delete
				// icon.
				textET.setText(null);
			} else if (rightIconType == RIGHT_ICON_TYPE_VISIBLE) {
				// Only these two input-type values are toggled, and any other input type makes the
				// tap do nothing. Each switch puts the cursor back at the end and sets the icon
				// matching the new state.
				if (textET.getInputType() == 145) {
					textET.setInputType(129);
					textET.setSelection(textET.length());
					rightIconIV.setImageResource(invisibleSrcResId);
				} else if (textET.getInputType() == 129) {
					textET.setInputType(145);
					textET.setSelection(textET.length());
					rightIconIV.setImageResource(visibleSrcResId);
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// In delete mode the icon tracks the content: it is shown for any non-empty text and
		// hidden once the text is empty.
		if (rightIconType == RIGHT_ICON_TYPE_DEL) {
			if (s != null && s.length() > 0) {
				rightIconIV.setVisibility(VISIBLE);
			} else {
				rightIconIV.setVisibility(GONE);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// In delete mode the icon is hidden whenever the field loses focus, and on gaining focus
		// it is shown only if text is present.
		if (rightIconType == RIGHT_ICON_TYPE_DEL) {
			if (hasFocus) {

				String content = textET.getText().toString();
				if (content != null && content.length() > 0) {
					rightIconIV.setVisibility(VISIBLE);
				} else {
					rightIconIV.setVisibility(GONE);
				}

			} else {
				rightIconIV.setVisibility(GONE);
			}
		}
	}
}

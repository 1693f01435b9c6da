/*
 * Keeps a button enabled only while every registered EditText and TextView holds non-blank text.
 * One shared TextWatcher runs doCheck after each edit. doCheck asks checkTexts and changes the
 * button only when the answer differs from the cached clickable flag, which starts false.
 */
package com.landetra.taohuichang.common.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具类，控制按钮是否可点击
 */
public class EnableUtil {

	private Button mLockButton;
	private List<EditText> mEditors;
	private boolean clickable = false;
	private List<TextView> mTexts;

	public EnableUtil(Button mLockButton) {
		this.mLockButton = mLockButton;
		mEditors = new ArrayList<EditText>();
		mTexts = new ArrayList<TextView>();
	}

	/**
	 * Keeps the caller's list and attaches the watcher to each entry, but runs no check. The
	 * button state is therefore untouched until the first edit, and mTexts stays null until
	 * addTextView is called.
	 */
	public EnableUtil(List<EditText> editors, Button lockButton) {
		mEditors = editors;
		mLockButton = lockButton;
		setListener();
	}

	public void addNewEditor(EditText editor) {
		if (mEditors.indexOf(editor) > -1) {
			editor.addTextChangedListener(mWatcher);
		} else {
			mEditors.add(editor);
			editor.addTextChangedListener(mWatcher);
		}
		doCheck();
	}

	/**
	 * No check runs here, so the new view only counts from its next text change.
	 */
	public void addTextView(TextView textView) {
		if (mTexts == null)
			mTexts = new ArrayList<TextView>();
		mTexts.add(textView);
		textView.addTextChangedListener(mWatcher);
	}

	public void removeEditor(EditText editor) {
		editor.removeTextChangedListener(mWatcher);
		if (mEditors.indexOf(editor) > -1) {
			editor.removeTextChangedListener(mWatcher);
			mEditors.remove(editor);
		}
		doCheck();
	}

	private void setListener() {
		for (EditText editText : mEditors) {
			editText.addTextChangedListener(mWatcher);
		}
	}

	private TextWatcher mWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int count, int after) {	
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
		}
		
		@Override
		public void afterTextChanged(Editable editable) {
			doCheck();
		}
	};

	private void doCheck() {
		boolean checkResult = checkTexts();
		// Example: clickable is false and every field is filled, so the result is true and
		// setEnabled(true) runs once; later edits that keep the result true never touch the
		// button.
		if (clickable != checkResult) {
			mLockButton.setEnabled(checkResult);
			clickable = checkResult;
		}
	}

	private boolean checkTexts() {
		boolean result = true;
		for (EditText editor : mEditors) {
			if (editor.getText().toString().trim().length() == 0) {
				result = false;
				break;
			}
		}

		if (result && mTexts != null) {
			for (TextView text : mTexts) {
				if (text.getText().toString().trim().length() == 0) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

}

/*
 * Callback that a dialog calls on its hosting context when confirmed, passing an optional value.
 */
package com.landetra.taohuichang.common.interfaces;

/**
 * 对话框按钮回调
 */
public interface IDialogClickListener {
	void onDialogClick(Object obj);
}

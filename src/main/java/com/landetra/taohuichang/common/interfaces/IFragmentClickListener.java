/*
 * Callback a fragment uses to notify its activity with an action and data; GuideActivity
 * implements it to leave the guide.
 */
package com.landetra.taohuichang.common.interfaces;

import com.landetra.taohuichang.common.application.FragmentAction;

/**
 * Fragment 通知所在 Activity
 */
public interface IFragmentClickListener {
	void onFragmentClick(FragmentAction action, Object data);
}

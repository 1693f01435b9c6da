/*
 * Creates four inquiry list fragments, one for each tab index 0 to 3 that the switches handle, and
 * adds an edit mode on top of them. Tapping the title's right text turns edit mode on or off for
 * the current tab. When on, it shows a bottom bar with select-all, close and delete controls and
 * tells that tab's list fragment to show its edit state. The fields visible and page are shared by
 * deleteOrClose and visibleLayout: page remembers which tab started edit mode, so moving to
 * another tab hides the bar and coming back restores it.
 */
package com.landetra.taohuichang.inquiry.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.base.ViewPagerFragment;
import com.landetra.taohuichang.common.interfaces.IDialogClickListener;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.ui.CustomRadioGroup;
import com.landetra.taohuichang.common.ui.InfoDialog;
import com.landetra.taohuichang.common.utils.UiTools;

public class InquiryFragment extends ViewPagerFragment implements IDialogClickListener, CustomRadioGroup.IOnCheckChangedListener{

	/**
	 * True while edit mode is on; it is read together with page, the tab index where edit mode
	 * started.
	 */
	private Boolean visible = false;
	/**
	 * Flipped on each tap of the select-all area, and the new value is passed to the current tab's
	 * list.
	 */
	private Boolean allSelect = false;
	private int page = 0;
	
	//下面一些操作UI的
	private LinearLayout barLayout; 
	private RelativeLayout bottomLayout; 
	private RelativeLayout allSelectLayout; //全选容器
	
	private InquiryListFragment allFragment, inquiringFragment, inquiredFragment, closeFragment;
	
	private ImageView allSelectIV; 
	private Button closeBtn, deleteBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		dx = 30;
		layoutWidth = ((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay().getWidth();
		mView = inflater.inflate(R.layout.fragment_inquiry, null);
		initView();
		setOnListener();
		return mView;
	}

	private void initView() {
		initTitle(TitleStyle.NEITHER, "我的询价单");
		init(false, false);
		bottomLayout = (RelativeLayout) mView.findViewById(R.id.layout_bottom);
		allSelectLayout = (RelativeLayout) mView.findViewById(R.id.layout_all_delete);
		allSelectIV = (ImageView) mView.findViewById(R.id.iv_all_select);
		closeBtn = (Button) mView.findViewById(R.id.btn_close);
		deleteBtn = (Button) mView.findViewById(R.id.btn_delete);
		barLayout = (LinearLayout) mView.findViewById(R.id.ll);
		radioGroup.setVisibility(View.GONE);
		barLayout.setVisibility(View.GONE);
	}

	private void setOnListener() {
		// All four views route to this fragment's onClick, which dispatches on the view id.
		titleRightText.setOnClickListener(this);
		allSelectLayout.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			new InfoDialog(mContext, "删除询价后商家和您\n都将无法看到此条需求\n是否删除此条询价？").show();
			break;
			
		case R.id.layout_all_delete:
			doAllSelect();
			break;
			
		case R.id.btn_close:
			new InfoDialog(mContext, "关闭询价后您将不再收到商家的报价\n是否关闭此条询价？").show();
			break;
			
		case R.id.tv_right:
			deleteOrClose();
			break;

		default:
			break;
		}
	}

	@Override
	public void doBack() {}
	
	@Override
	protected void initFragment() {
		allFragment = new InquiryListFragment();
		inquiringFragment = new InquiryListFragment();
		inquiredFragment = new InquiryListFragment();
		closeFragment = new InquiryListFragment();
		// Each list gets a type string; allFragment keeps its default type. Only allFragment is
		// added to list before the superclass initialisation runs.
		inquiringFragment.setType("ing");
		inquiredFragment.setType("end");
		closeFragment.setType("close");
		list.add(allFragment);
		super.initFragment();
	}
	
	@Override
	protected void doWhenChange() {
		// Runs on a tab change, so the bar matches whether the new tab is the one being edited.
		visibleLayout();
	}
	
	@Override
	public void onDialogClick(Object obj) {}
	
	/**
	 * Three cases. Editing on the current tab ends edit mode. Not editing starts it on the current
	 * tab and records that tab in page. Editing another tab shows a toast asking to cancel that
	 * one first. Example: tap on tab 1 (page = 1), swipe to tab 3 and tap, and the toast appears;
	 * swipe back to tab 1 and tap, and edit mode ends.
	 */
	private void deleteOrClose(){
		if(visible && page == currIndex){
			visible = false;
			bottomLayout.setVisibility(View.GONE);
			titleRightText.setText("编辑");
			switch (currIndex) {
			case 0:
				allFragment.setVisible(false);
				break;
				
			case 1:
				inquiringFragment.setVisible(false);
				break;
				
			case 2:
				inquiredFragment.setVisible(false);
				break;
				
			case 3:
				closeFragment.setVisible(false);
				break;

			default:
				break;
			}
		}else if(!visible){
			page = currIndex;
			visible = true;
			bottomLayout.setVisibility(View.VISIBLE);
			titleRightText.setText("取消");
			switch (currIndex) {
			case 0:
				allFragment.setVisible(true);
				closeBtn.setVisibility(View.VISIBLE);
				break;
				
			case 1:
				inquiringFragment.setVisible(true);
				closeBtn.setVisibility(View.VISIBLE);
				break;
				
			case 2:
				inquiredFragment.setVisible(true);
				closeBtn.setVisibility(View.VISIBLE);
				break;
				
			// Index 3 uses closeFragment, whose type is "close"; here the close button is hidden,
			// while indexes 0 to 2 show it.
			case 3:
				closeFragment.setVisible(true);
				closeBtn.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}else if(visible && page != currIndex){
			UiTools.myToastString(mContext, "请先取消正在编辑的分类！");
		}
	}
	
	/**
	 * Unlike deleteOrClose, this never changes visible or page; it only redraws the bar, the title
	 * text and the current tab's edit state.
	 */
	private void visibleLayout(){
		if(visible && page == currIndex){
			bottomLayout.setVisibility(View.VISIBLE);
			titleRightText.setText("取消");
			switch (currIndex) {
			case 0:
				allFragment.setVisible(true);
				break;
				
			case 1:
				inquiringFragment.setVisible(true);
				break;
				
			case 2:
				inquiredFragment.setVisible(true);
				break;
				
			case 3:
				closeFragment.setVisible(true);
				break;

			default:
				break;
			}
		}else{
			bottomLayout.setVisibility(View.GONE);
			titleRightText.setText("编辑");
			switch (currIndex) {
			case 0:
				allFragment.setVisible(false);
				break;
				
			case 1:
				inquiringFragment.setVisible(false);
				break;
				
			case 2:
				inquiredFragment.setVisible(false);
				break;
				
			case 3:
				closeFragment.setVisible(false);
				break;

			default:
				break;
			}
		}
	}
	
	private void doAllSelect(){
		// The icon is chosen from the value before the toggle; only the toggled value is sent to
		// the current tab's list.
		if(allSelect)
			allSelectIV.setImageResource(R.mipmap.icon_check);
		else
			allSelectIV.setImageResource(R.mipmap.icon_checked_empty);
		allSelect = !allSelect;
		switch (currIndex) {
		case 0:
			allFragment.allSelect(allSelect);
			break;
			
		case 1:
			inquiringFragment.allSelect(allSelect);
			break;
			
		case 2:
			inquiredFragment.allSelect(allSelect);
			break;
			
		case 3:
			closeFragment.allSelect(allSelect);
			break;

		default:
			break;
		}
	}
}

/*
 * Shows a single image with an optional confirm label and reports a tap on that label to the
 * hosting activity. The image resource and the label's visibility are read only in onCreateView,
 * so setImage and setShowSure must be called before the view is created; later calls do not change
 * a view already shown.
 */
package com.landetra.taohuichang.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.interfaces.IFragmentClickListener;

public class ImageFragment extends Fragment implements View.OnClickListener {
    protected View mView;
    protected IFragmentClickListener mListener;
    private int mImageRes;
    private boolean showSure = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // Passes no view or data, only the fact that the label was tapped.
                mListener.onFragmentClick(null, null);
                break;
            default:
                break;
        }
    }

    public void doBack() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.guide_fragment, null);
        // The host activity must implement IFragmentClickListener, or this cast throws
        // ClassCastException.
        mListener = (IFragmentClickListener) getActivity();
        TextView sureText = (TextView) mView.findViewById(R.id.tv_sure);
        sureText.setVisibility(showSure ? View.VISIBLE : View.GONE);
        sureText.setOnClickListener(this);
        ImageView view = (ImageView) mView.findViewById(R.id.img_back);
        view.setImageResource(mImageRes);
        return mView;
    }

    public void setShowSure(boolean show) {
        showSure = show;
    }

    public void setImage(int imageRes) {
        mImageRes = imageRes;
    }
}

// Stand-in for the maker's OneKeyShare SDK (com.didi.onekeyshare): the share sheet's base.
package com.didi.onekeyshare.view.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;

import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.onekey.OneKeyShareLauncher;

import java.util.List;

/** A sheet of platform pages; the picked platform's share is sent and the sheet closes. */
public class ShareFragment extends DialogFragment implements ShareFragmentView.ShareListener {
    private ShareCallback.Listener resultListener;

    public void setResultListener(ShareCallback.Listener listener) {
        resultListener = listener;
    }

    @Override
    public void onShareClick(OneKeyShareInfo shareInfo) {
        if (shareInfo == null) {
            return;
        }
        OneKeyShareLauncher.share(requireContext(), shareInfo, resultListener);
        dismissAllowingStateLoss();
    }

    /** The sheet's pages. */
    protected static class ViewPagerAdapter extends PagerAdapter {
        private final List<View> pages;

        public ViewPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View v = pages.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}

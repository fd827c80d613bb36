/*
 * A ViewPager page that shows one image, loaded with Glide from the URL passed to newInstance and
 * fitted inside the page with its aspect ratio kept.
 */
package com.fenvobex.ipaotui.view.pictureselect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 看大图的一页：整张图片按比例居中显示
 */
public class PictureSlideFragment extends Fragment {

    private static final String ARG_URL = "url";

    /**
     * The URL goes into the arguments bundle, so the fragment can be recreated by the system
     * without losing it.
     */
    public static PictureSlideFragment newInstance(String url) {
        PictureSlideFragment fragment = new PictureSlideFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Guarded so that a fragment created without newInstance passes a null URL to Glide
        // instead of failing on getArguments().
        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        // Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this).load(url).into(imageView);
        return imageView;
    }
}

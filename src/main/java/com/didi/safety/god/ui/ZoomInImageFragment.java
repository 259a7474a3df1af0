/*
 * Shows a bitmap set through setImage on a black full-screen view, and pops the back stack on a
 * tap. setImage must come before the view is built; with no image the screen stays plain black.
 */
package com.didi.safety.god.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/** The preview picture at full size; a tap goes back. */
public class ZoomInImageFragment extends Fragment {
    private Bitmap image;

    public static ZoomInImageFragment newInstance() {
        return new ZoomInImageFragment();
    }

    /**
     * The bitmap is kept by reference only, not in the arguments.
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(inflater.getContext());
        view.setBackgroundColor(0xff000000);
        view.setImageBitmap(image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragmentManager().popBackStack();
            }
        });
        return view;
    }
}

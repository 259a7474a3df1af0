/*
 * Sets the panel's shield icon from a numeric state and a theme value. The shield view is fetched
 * from the proxy on each updateBg call, so the icon goes to whatever view the proxy currently
 * returns.
 */
package com.dalterio.sdk.safetyguard.ui.view;

import android.view.View;
import android.widget.ImageView;

import com.dalterio.sdk.safetyguard.R;
import com.dalterio.sdk.safetyguard.business.SafetyGuardViewProxy;

public class AnimationHolder {
    private View mShieldView;
    private SafetyGuardViewProxy mViewProxy;
    private View mRoot;

    public AnimationHolder(View root, SafetyGuardViewProxy viewProxy) {
            mRoot = root;
            mViewProxy = viewProxy;
    }

    /**
     * Has no body, so calls have no effect.
     */
    public void updateAnimation(int level) {
    }

    public void updateBg(String status, int isRight, int theme) {
        mShieldView = mViewProxy.getShieldView();
        updateShieldIcon(mRoot, status, isRight, theme);
    }

    // Picks the shield icon by state (2 or 3 vs. others) and theme (2 vs. others)
    private void updateShieldIcon(View view, String status, int isRight, int theme) {
        // A null view or one that is not an ImageView is left unchanged. Both branches make the
        // view visible.
        if(mShieldView != null && mShieldView instanceof ImageView) {
            // For example, isRight 3 with theme 2 gives the blue-green icon, while isRight 1 with
            // theme 0 gives the orange icon.
            if(isRight ==2||isRight==3){
                mShieldView.setVisibility(View.VISIBLE);
                if(theme == 2){
                    ((ImageView)mShieldView).setImageResource(R.drawable.dr_safety_driver_ic_panelbtn_blue_green);
                }else{
                    ((ImageView)mShieldView).setImageResource(R.drawable.dr_safety_driver_ic_panelbtn_green);
                }
            }
            else{
                mShieldView.setVisibility(View.VISIBLE);
                if(theme == 2){
                    ((ImageView)mShieldView).setImageResource(R.drawable.dr_safety_driver_ic_panelbtn_orange_green);
                }else{
                    ((ImageView)mShieldView).setImageResource(R.drawable.dr_safety_driver_ic_panelbtn_orange);
                }
            }
        }
    }
}

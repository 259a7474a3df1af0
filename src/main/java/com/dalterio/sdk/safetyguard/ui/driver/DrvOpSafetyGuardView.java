/*
 * Driver-side floating safety shield that can be dragged and shows an expandable text label on its
 * left or right. Its own touch listener turns a touch sequence into a click unless the finger
 * moves more than 300 pixels from the touch-down point. The side labels are looked up lazily by
 * initTitle, and the expand, set-text and direction methods each try to initialize them first;
 * expandTitle and changeTitleDirection do nothing more on the call that performs that
 * initialization. View models update the label text and visibility and drive AnimationHolder's
 * background and animation, with the status from refreshWithLocalStatus passed into the background
 * update.
 */
package com.dalterio.sdk.safetyguard.ui.driver;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.dalterio.sdk.safetyguard.R;
import com.dalterio.sdk.safetyguard.api.ISceneParameters;
import com.dalterio.sdk.safetyguard.api.SafetyGuardView;
import com.dalterio.sdk.safetyguard.business.SafetyGuardViewDrvPresenter;
import com.dalterio.sdk.safetyguard.business.SafetyGuardViewInterface;
import com.dalterio.sdk.safetyguard.net.passenger.respone.PsgSafetyGuardResponse;
import com.dalterio.sdk.safetyguard.ui.base.BaseSafetyGuardView;
import com.dalterio.sdk.safetyguard.ui.view.AnimationHolder;
import com.dalterio.sdk.safetyguard.ui.view.ExpandLeftView;
import com.dalterio.sdk.safetyguard.ui.view.ExpandRightView;
import com.dalterio.sdk.safetyguard.util.SgLog;

public class DrvOpSafetyGuardView extends BaseSafetyGuardView {

    private static final String TAG = "DrvSafetyGuardView";
    private View mShieldView;
    private ExpandLeftView mShieldLfText;
    private ExpandRightView mShieldRtText;
    private AnimationHolder mAnimationHolder;
    private boolean mIsTitleReady = false;
    /**
     * 1 selects the right-hand label and 2 the left-hand one when expanding; other values expand
     * neither.
     */
    private int mDirection = 1;
    /**
     * Last status given to refreshWithLocalStatus; it is read only when update refreshes the
     * background.
     */
    private int mStatus = 1;

    public DrvOpSafetyGuardView(SafetyGuardView safetyGuardView) {
        super(safetyGuardView);
        initView(safetyGuardView);
    }

    @Override
    public void dragEnd() {
        // Ending a drag turns dragging off and expands the label on the current side.
        mCanDrag = false;
        expandTitle(true);
    }

    @Override
    public void expandTitle(boolean expand) {
        // Labels that are not ready yet are initialized here, and the expand or collapse request
        // is dropped for this call.
        if (!mIsTitleReady) {
            initTitle();
            return;
        }
        if (expand) {
            if (1 == mDirection) {
                mShieldRtText.expand();
            } else if (2 == mDirection) {
                mShieldLfText.expand();
            }
        } else {
            // Collapsing closes both labels, whatever the direction.
            mShieldRtText.collapse();
            mShieldLfText.collapse();
        }
    }

    @Override
    public void refresh(ISceneParameters sceneParametersCallback) {
        getPresenter().requestServer(sceneParametersCallback);
    }

    @Override
    public SafetyGuardViewInterface.Presenter getPresenter() {
        // A new presenter is built on each call, so refresh sends its request through a fresh
        // instance.
        return new SafetyGuardViewDrvPresenter(mView, mContext);
    }

    private void initView(SafetyGuardView safetyGuardView) {
        View.inflate(mContext, R.layout.layout_drv_view, safetyGuardView);
        // The listener returns true for every event, so the view's normal click handling never
        // runs; clicks are produced here by calling onClick on ACTION_UP.
        safetyGuardView.setOnTouchListener(new View.OnTouchListener() {
            boolean down;
            int startX;
            int startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SgLog.d(TAG, "onTouch :" + event.getActionMasked());
                int ac = event.getActionMasked();
                if (ac == MotionEvent.ACTION_DOWN) {
                    SgLog.d(TAG, "--->>>onTouch:ACTION_DOWN");
                    down = true;
                    startX = (int) event.getX();
                    startY = (int) event.getY();
                }
                if (ac == MotionEvent.ACTION_UP) {
                    SgLog.d(TAG, "--->>>onTouch:ACTION_UP");
                    if (down) {
                        safetyGuardView.onClick(v);
                    }
                    // down is reset on every ACTION_UP, so a later stray up event cannot fire a
                    // second click.
                    down = false;
                }
                if (ac == MotionEvent.ACTION_MOVE) {
                    // Euclidean distance from the touch-down point. For example, a move of 180
                    // horizontally and 240 vertically gives exactly 300, which still counts as a
                    // click because only distances above 300 cancel it.
                    double dis = Math.sqrt(Math.abs(event.getX() - startX) * Math.abs(event.getX() - startX)
                            + Math.abs(event.getY() - startY) * Math.abs(event.getY() - startY));
                    SgLog.d(TAG, "--->>>onTouch:ACTION_MOVE, dis=" + dis);
                    // a move too far from the touch-down point cancels the click
                    if (dis > 300) {
                        down = false;
                    }
                }

                return true;
            }
        });
        mAnimationHolder = new AnimationHolder(mView, this);
        mShieldView = safetyGuardView.findViewById(R.id.shield);
    }

    @Override
    public View getShieldView() {
        return mShieldView;
    }

    @Override
    public void update(SafetyGuardViewInterface.ViewModel viewModel) {
        // A null view model leaves the shield unchanged.
        if (viewModel != null) {
            updateMsgPanel(viewModel);
            if (null != mAnimationHolder) {
                mAnimationHolder.updateBg(viewModel.color, viewModel.level, mStatus);
                mAnimationHolder.updateAnimation(viewModel.level);
            }
        }
    }

    @Override
    public void refreshFromServer(PsgSafetyGuardResponse sgInfo) {

    }

    public void updateMsgPanel(SafetyGuardViewInterface.ViewModel viewModel) {
        // Empty content keeps the previous label text.
        if (!TextUtils.isEmpty(viewModel.content)) {
            setTitleContent(viewModel.content, viewModel.color, viewModel.level);
        }
        if (mShieldRtText != null) {
            // Icon value 2 removes the right label from layout (GONE); any other value keeps its
            // space but hides it (INVISIBLE).
            if (viewModel.icon != 2) {
                mShieldRtText.setVisibility(View.INVISIBLE);
            } else {
                mShieldRtText.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean canDrag() {
        return true;
    }

    @Override
    public int getStickyBorderSide() {
        return 1;
    }

    @Override
    public void setTitleContent(String content, String color, int level) {
        // Unlike expandTitle, a successful lazy initialization here goes on to set the text in the
        // same call. If the labels still cannot be found, the text is dropped.
        if (!mIsTitleReady) {
            initTitle();
            if (!mIsTitleReady) {
                return;
            }
        }
        mShieldRtText.setText(content, color, level);
        mShieldLfText.setText(content, color, level);
    }

    private void initTitle() {
        mShieldRtText = mView.findViewById(R.id.right_text);
        mShieldLfText = mView.findViewById(R.id.left_text);
        if (mShieldRtText == null || mShieldLfText == null) {
            mIsTitleReady = false;
            return;
        }
        // Touching either label turns off dragging of the shield; returning false leaves the event
        // to the label's own handling.
        mShieldRtText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCanDrag = false;
                return false;
            }
        });
        mShieldLfText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCanDrag = false;
                return false;
            }
        });
        mIsTitleReady = true;
    }

    @Override
    public void changeTitleDirection(int direction) {
        if (!mIsTitleReady) {
            initTitle();
            return;
        }
        // The direction is stored only once the labels exist, so a direction passed before
        // initialization is lost and the default of 1 remains.
        mDirection = direction;
        super.changeTitleDirection(direction);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null checks cover labels that were never initialized.
        if (mShieldRtText != null) {
            mShieldRtText.clearAnimation();
        }
        if (mShieldLfText != null) {
            mShieldLfText.clearAnimation();
        }
    }

    @Override
    public void refreshWithLocalStatus(int localStatus) {
        mStatus = localStatus;
        SgLog.d(TAG, " drv safetyGuardView refresh !");
        // The status is stored before refreshing, so a later update uses it for the background.
        mPresenter.refresh(localStatus);
    }

}

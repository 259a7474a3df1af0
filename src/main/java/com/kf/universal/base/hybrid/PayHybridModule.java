/*
 * Exposes JavaScript bridge methods that a hybrid page calls to end its host Activity with a
 * result. A coupon choice, a cancelled choice or a deduction choice is put into an Intent and set
 * as RESULT_OK, and then the Activity is finished. None of the three methods invokes the JS
 * callback function.
 */
package com.kf.universal.base.hybrid;

import android.app.Activity;
import android.content.Intent;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;

import org.json.JSONObject;

public class PayHybridModule extends BaseHybridModule {

    /**
     * hybrid模块名
     */
    public static final String HYBRID_MODULE_NAME = "PayHybridModule";
    /**
     * 日志tag
     */
    private final String TAG = PayHybridModule.class.getSimpleName();
    /**
     * 券ID
     */
    private String mTicketId;

    /**
     * Sent back with every coupon result, and 0 until a page supplies a value.
     */
    private int selectBestCombination = 0;

    public PayHybridModule(HybridContainer hybridContainer) {
        super(hybridContainer);
    }

    /**
     * 选择卡券
     *
     * @param jsonObject js传过来的参数对象
     * @param callback   回调函数
     */
    @JsInterface(value = "selectedCoupon")
    public void selectedCoupon(JSONObject jsonObject, CallbackFunction callback) {
        // optString yields an empty string when coupon_id is missing, the same value a cancel
        // sends, and optInt below yields 0.
        mTicketId = jsonObject.optString("coupon_id");
        selectBestCombination = jsonObject.optInt("select_best_combination");
        finishWithResult();
    }

    /**
     * 取消选择卡券
     *
     * @param jsonObject js传过来的参数对象
     * @param callback   回调函数
     */
    @JsInterface(value = "cancelSelectedCoupon")
    public void cancelSelectedCoupon(JSONObject jsonObject, CallbackFunction callback) {
        // Only the coupon id is reset, so a select_best_combination value from an earlier
        // selectedCoupon call on this module is still sent back.
        mTicketId = "";
        finishWithResult();
    }

	/**
     * 携带抵扣选择结果返回
	 */
	@JsInterface(value = "selectDeduction")
    public void selectDeduction(JSONObject jsonObject, CallbackFunction callback) {
        Intent intent = new Intent();
        // The page's whole JSON is passed on as text, and the receiver of the result parses it.
        intent.putExtra("param_change_dachejin", jsonObject.toString());
        getContainer().getActivity().setResult(Activity.RESULT_OK, intent);
        getContainer().getActivity().finish();
    }

    /**
     * 携带选券结果返回
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("para_coupons_select", mTicketId);
        intent.putExtra("para_select_best_combination", selectBestCombination);
        getContainer().getActivity().setResult(Activity.RESULT_OK, intent);
        getContainer().getActivity().finish();
    }

}

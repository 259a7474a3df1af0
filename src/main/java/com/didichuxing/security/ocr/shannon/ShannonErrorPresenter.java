/*
 * Provides the error step of the recognition flow. applyErrorResource loads one fixed resource
 * into the controller. showErrorTips fills a single message template with a card name and shows it
 * through the context, passing 0 as the second argument.
 */
package com.didichuxing.security.ocr.shannon;

import com.didi.safety.onesdk.resource.StringResUtils;
import com.didichuxing.security.ocr.OcrBasePresenter;
import com.didichuxing.security.ocr.OcrContext;

public class ShannonErrorPresenter extends OcrBasePresenter {

    public ShannonErrorPresenter(OcrContext context) {
        super(context);
    }

    @Override
    public void applyErrorResource() {
        ocrContext.getController().applyResource(2131689518);
    }

    @Override
    public void showErrorTips() {
        // algo types 13, 14 and 15 use fixed card names, the others use the card's own description
        if (ocrContext.getController().getCardConfig().algoType == 13) {
            ocrContext.showMessage(StringResUtils.getString(2131757041, StringResUtils.getString(2131757057)), 0);
        } else if (ocrContext.getController().getCardConfig().algoType == 14) {
            ocrContext.showMessage(StringResUtils.getString(2131757041, StringResUtils.getString(2131756963)), 0);
        } else if (ocrContext.getController().getCardConfig().algoType == 15) {
            ocrContext.showMessage(StringResUtils.getString(2131757041, StringResUtils.getString(2131756964)), 0);
        } else {
            // Every branch uses the same template and only the inserted name changes. For other
            // algo types the card config's cardImgDesc is inserted as it is.
            ocrContext.showMessage(StringResUtils.getString(2131757041, ocrContext.getController().getCardConfig().cardImgDesc), 0);
        }
    }
}

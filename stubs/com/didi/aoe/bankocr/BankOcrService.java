// Stand-in for the AoE bank-card OCR service: the smallest AoeService; it recognises nothing.
package com.didi.aoe.bankocr;

import com.didi.aoe.core.AoeService;

/** Stand-in for the AoE bank-card OCR service: the smallest AoeService; it recognises nothing. */
public class BankOcrService implements AoeService {
    @Override
    public String getName() {
        return "bankocr";
    }
}

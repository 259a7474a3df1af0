package com.garmetro.finance.hebe.fragment;

/** What a page of the credit pay SDK tells its host: it is done and the next step may show. */
public interface FragmentCallback {
    void onNext(String step);
}

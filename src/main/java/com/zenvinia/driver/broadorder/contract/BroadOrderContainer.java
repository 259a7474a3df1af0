package com.zenvinia.driver.broadorder.contract;

/** A page the broad-order popup may show over (the web page is one). */
public interface BroadOrderContainer {
}

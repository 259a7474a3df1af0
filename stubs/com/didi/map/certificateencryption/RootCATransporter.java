// Stand-in for the maker's map SDK certificate-pinning transport (com.didi.map.certificateencryption), which the tree lacks.
package com.didi.map.certificateencryption;

/** Named by the map RPC services as their transport; the app's HTTP client carries the calls. */
public class RootCATransporter {
}

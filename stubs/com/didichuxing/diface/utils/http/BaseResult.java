// Stand-in for the maker's face-check SDK (com.didichuxing.diface), which the tree lacks.
package com.didichuxing.diface.utils.http;

import java.io.Serializable;

/** A reply of the face-check gateway; the typed replies extend it. */
public class BaseResult implements Serializable {
}

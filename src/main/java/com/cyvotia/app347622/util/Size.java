/*
 * A mutable holder for a height and a width, both zero until set.
 */
package com.cyvotia.app347622.util;

public final class Size {

    public int height;
    public int width;

}

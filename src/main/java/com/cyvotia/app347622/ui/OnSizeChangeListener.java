/*
 * Declares an empty abstract type with no members.
 */
package com.cyvotia.app347622.ui;

public abstract class OnSizeChangeListener {
}

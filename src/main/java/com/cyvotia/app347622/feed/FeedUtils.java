/*
 * Declares an empty final class with no members.
 */
package com.cyvotia.app347622.feed;

public final class FeedUtils {
}

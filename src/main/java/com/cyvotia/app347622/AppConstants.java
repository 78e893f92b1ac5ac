/*
 * Empty final class with no constants or other members.
 */
package com.cyvotia.app347622;

public final class AppConstants {
}

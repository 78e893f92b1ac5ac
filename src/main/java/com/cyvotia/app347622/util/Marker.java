package com.cyvotia.app347622.util;

/**
 * Marker interface
 */
public interface Marker { }

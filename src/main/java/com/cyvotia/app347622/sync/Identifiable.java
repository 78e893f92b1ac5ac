package com.cyvotia.app347622.sync;

/**
 * Designates an object as something which has a uniquely-identifying key.
 */
public interface Identifiable
{
    /**
     * Returns the field or fields which uniquely identify the instance of the
     * implementing object.
     */
    public Object getIdentifier();
}

/*
 * Base type for MapPersistable implementations; it adds no members.
 */
package com.cyvotia.app347622.cache.store;

public abstract class AbstractPersistable implements MapPersistable {
}

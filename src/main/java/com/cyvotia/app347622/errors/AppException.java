/*
 * Final checked exception that only passes an optional cause up to BaseAppException.
 */
package com.cyvotia.app347622.errors;

public final class AppException extends BaseAppException
{

    public AppException()
    {
    }

    public AppException(Throwable throwable)
    {
        super(throwable);
    }
}

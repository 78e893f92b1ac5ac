/*
 * Checked exception base whose constructors either set no cause or hand one to Exception.
 */
package com.cyvotia.app347622.errors;

public class BaseAppException extends Exception
{

    public BaseAppException()
    {
    }

    public BaseAppException(Throwable throwable)
    {
        super(throwable);
    }
}

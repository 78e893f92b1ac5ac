/*
 * Type a dependency's expected result is parsed and compared as.
 */
package com.cyvotia.app347622.script;

public enum ValueType
{
    string,
    integer,
    bool
}

package com.cyvotia.app347622.script;

/**
 * Names must match the condition attribute exactly, because they are looked up with valueOf.
 */
public enum Condition
{
    // numerical comparable and boolean comparable
    equal, greaterthan, greaterthanequal, lessthanequal, lessthan, notequal,
    // resultset wrapper comparable
    exists, column_exists
}

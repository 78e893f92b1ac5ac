/*
 * How a statement runs: select reads rows, update and insert execute.
 */
package com.cyvotia.app347622.script;

public enum StatementMode
{
    select, update, insert
}

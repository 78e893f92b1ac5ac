/*
 * Carries the parsed statement map from the parse step to runStatements in runScript.
 */
package com.cyvotia.app347622.script;

import java.util.Map;

public final class ScriptConfig
{
    private Map statements;

    public final Map getStatements()
    {
        return this.statements;
    }

    public final void setStatements( final Map statements )
    {
        this.statements = statements;
    }
}

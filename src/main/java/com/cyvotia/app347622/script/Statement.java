/*
 * One statement read from a script, with every attribute kept as the raw string from the XML;
 * type, condition and mode are only validated when ScriptRunner evaluates a dependency.
 */
package com.cyvotia.app347622.script;

public final class Statement
{
    /**
     * Key in the statement map and the value another statement's dependsOn refers to.
     */
    private String id;
    private String text;
    /**
     * Id of the statement whose check gates this one; read only for statements that are not
     * dependent.
     */
    private String dependsOn;
    private String result;
    private String type;
    private String condition;
    private String mode;
    private String runAt;
    /**
     * Read only by the column_exists condition; stays null when the script leaves it blank.
     */
    private String columnName;
    /**
     * False unless the script says otherwise, so a statement without the attribute runs as a major
     * statement.
     */
    private boolean dependent = false;
    
    public final String getDependsOn()
    {
        return dependsOn;
    }

    public final void setDependsOn(final String dependsOn)
    {
        this.dependsOn = dependsOn;
    }

    public final String getCondition() 
    {
        return condition;
    }

    public final void setCondition( final String condition )
    {
        this.condition = condition;
    }

    public final String getResult()
    {
        return result;
    }

    public final void setResult( final String result )
    {
        this.result = result;
    }

    public final String getType()
    {
        return type;
    }

    public final void setType( final String type )
    {
        this.type = type;
    }

    public final String getId()
    {
        return id;
    }

    public final void setId( final String id )
    {
        this.id = id;
    }

    public final String getMode()
    {
        return mode;
    }

    public final void setMode( final String mode )
    {
        this.mode = mode;
    }

    public final String getText()
    {
        return this.text;
    }

    public final void setText( final String text )
    {
        this.text = text;
    }

    public final boolean isDependent()
    {
        return dependent;
    }

    public final void setDependent( final boolean dependent )
    {
        this.dependent = dependent;
    }

    public final void setRunAt( final String runAt )
    {
        this.runAt = runAt;
    }

    public final String getColumnName()
    {
        return this.columnName;
    }

    public final void setColumnName( final String columnName )
    {
        this.columnName = columnName;
    }

    /**
     * Identity is the id alone, as in the statement map. A null id hashes to 31 * 1 + 0 = 31.
     */
    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ( ( id == null ) ? 0 : id.hashCode() );
        return result;
    }

    @Override
    public final boolean equals( final Object obj )
    {
        if ( this == obj )
            return true;
        if ( obj == null )
            return false;
        if ( getClass() != obj.getClass() )
            return false;
        final Statement other = (Statement)obj;
        // Two statements with null ids are equal; text and other attributes are never compared.
        if ( id == null )
        {
            if ( other.id != null )
                return false;
        }
        else if ( !id.equals( other.id ) )
            return false;
        return true;
    }
    
}

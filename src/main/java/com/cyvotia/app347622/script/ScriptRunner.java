/*
 * Runs a parsed script against a store that subclasses reach through queryStatement, executeUpdate
 * and executeInsert. runStatements takes the statements not marked dependent as major ones; a
 * major statement may name another statement by id, and checkDependency runs that one as a query
 * and compares its result with an expected value before the major statement may run. Dependent
 * statements are never executed directly, only consulted. An exception while executing a major
 * statement is logged and the loop goes on, and the returned count tells how many ran without one.
 */
package com.cyvotia.app347622.script;

import com.cyvotia.app347622.modules.ErrorReportingModule;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Responsible for reading and executing SQL scripts.
 * 
 */
public abstract class ScriptRunner
{
    /**
     * Runs a read query for a dependency check; checkDependency closes the returned result once it
     * has been read or an error occurs.
     */
    public abstract QueryResult queryStatement(final String query);
    
    /**
     * Called for statements whose mode is update; anything it throws is logged by runStatements
     * and the statement is not counted.
     */
    public abstract void executeUpdate(final String query);
    
    /**
     * Called for statements whose mode is insert, with the same error handling as executeUpdate.
     */
    public abstract void executeInsert(final String query);
    
    /**
     * Returns how many major statements ran without an exception. Example: with three major
     * statements where one's dependency fails, one throws and one runs, the result is 1. A map
     * holding only dependent statements, or none at all, returns 0.
     */
    public final int runStatements( final Map<String,Statement> statements )
    {
        int successes = 0;
        
        //
        //  Find all of the major statements.  They will be marked
        //  as dependent="false"
        //
        
        Map<String,Statement> majorStatements = new LinkedHashMap<String,Statement>();
        // Copied into a LinkedHashMap so major statements run in the iteration order of the given
        // map, which is document order for a map built by StatementHandler.
        for ( Statement s : statements.values() )
        {
            if ( !s.isDependent() )
            {
                // A later statement with the same id replaces the earlier one but keeps its
                // position.
                majorStatements.put( s.getId(), s );
            }
        }
        
        boolean noMajorStatements = !( majorStatements.size() > 0 );
        
        if ( !noMajorStatements )
        {
            for ( Statement statement : majorStatements.values() )
            {
                boolean executeStatement = true; 
                
                //
                //  Check to see if they also describe a dependency
                //
                
                if ( statement.getDependsOn() != null )
                {
                    // Looked up in the full map rather than majorStatements, because a dependency
                    // is normally marked dependent and was filtered out above.
                    Statement dependency = statements.get( statement.getDependsOn() );
                    if ( dependency != null )
                    {
                        // False from a failed condition or an invalid configuration skips this
                        // statement; an exception from the dependency query is not caught here and
                        // leaves runStatements.
                        executeStatement = checkDependency( dependency );
                    }
                    else
                    {
                        // A missing dependency does not block anything: executeStatement stays
                        // true and the statement runs.
                        ErrorReportingModule.getLogger().warn("Statement [" + statement.getText() + "] with ID [" + statement.getId() + "] is said to depend on statement with ID [" + statement.getDependsOn() + "] but the latter could not be found.  The dependency will be ignored.");
                    }
                }
                
                //
                //  Execute the statement if there is no dependency, or
                //  if the dependency came back good.
                //
                
                if ( executeStatement )
                {
                    ErrorReportingModule.getLogger().info("Executing script: [" + statement.getText() + "].");
                    try
                    {
                        // valueOf throws for a null or unknown mode, and the catch below logs the
                        // statement as an error without counting it.
                        StatementMode mode = StatementMode.valueOf( statement.getMode() );
                        if ( mode.equals( StatementMode.update ) )
                        {
                            executeUpdate( statement.getText() );
                        }
                        else if ( mode.equals( StatementMode.insert ) )
                        {
                            executeInsert( statement.getText() );
                        }
                        ErrorReportingModule.getLogger().info("Script: [" + statement.getText() + "] executed OK.");
                        successes++;
                    }
                    catch ( Exception e )
                    {
                        // Logged and swallowed so one failing statement does not stop the rest of
                        // the script.
                        ErrorReportingModule.getLogger().error("Script error occurred on: " + statement.getText() + ": " + e.getMessage() );
                    }
                }
                else
                {
                    ErrorReportingModule.getLogger().info("Script: [" + statement.getText() + "] will not be executed due to a failed dependency." );
                }
            }
        }
        return successes;
    }
    
    /**
     * Returns true only when the dependency is a select whose result meets its condition against
     * the expected value. Any invalid type, condition or result gives false; an unknown mode is
     * checked as a select.
     */
    private boolean checkDependency( final Statement dependency )
    {
        boolean resultsGood = false;
        // The check still runs when the flag is missing; this only warns. Such a statement is also
        // handled as a major statement in runStatements.
        if ( !dependency.isDependent() )
        {
            ErrorReportingModule.getLogger().warn( "Dependent script [" + dependency.getText() + "] with id [" + dependency.getId() + "] should designate dependent=\"true\" in configuration" );
        }
        
        // The expected value as written in the script; it is parsed once to validate it and again
        // when compared.
        String result = dependency.getResult();
        
        //
        //  Make sure that we have a valid return value that we can parse
        //  based on the given value type.
        //
                
        if ( dependency.getType() != null && enumOrNull( ValueType.class, dependency.getType() ) != null )
        {
            // The null test above must come first: enumOrNull catches only
            // IllegalArgumentException, and Enum.valueOf throws NullPointerException for a null
            // name.
            ValueType valueType = enumOrNull( ValueType.class, dependency.getType() );
            
            //
            //  Assuming it's valid, then validate the condition too.
            //
                        
            if ( dependency.getCondition() != null && enumOrNull( Condition.class, dependency.getCondition() ) != null )
            {
                Condition condition = enumOrNull( Condition.class, dependency.getCondition() );
                
                //
                //  Parse the expected return result
                //
                
                try
                {
                    // A first pass that only checks that the expected value parses and that the
                    // condition suits the type: integer allows the six comparisons, bool allows
                    // equal, exists and column_exists. The string type matches no case and passes
                    // through.
                    switch( valueType )
                    {
                        case integer:
                            // A NumberFormatException for a null or non-numeric result lands in
                            // the catch below. Example: "5" passes, "five" returns false.
                            Long.parseLong( result );
                            switch( condition )
                            {
                                case greaterthan:
                                case greaterthanequal:
                                case lessthanequal:
                                case lessthan:
                                case equal:
                                case notequal:
                                    break;
                                    
                                default:
                                    ErrorReportingModule.getLogger().error("Dependent script [" + dependency.getText() + "] with id [" + dependency.getId() + "] does not describe a valid condition [" + condition.name()
                                            + "] according to the return type [" + valueType.name() + "].  Statement will be ignored." );
                                    return false;
                            }
                            break;
                            
                        case bool:
                            // Boolean.parseBoolean never throws: "true" in any case gives true and
                            // anything else, null included, gives false, so a bool result always
                            // passes this step.
                            Boolean.parseBoolean( result );
                            switch( condition )
                            {
                                case equal:
                                case exists:
                                case column_exists: // translates to:  does this result have a column by this name?
                                    break;
                                    
                                default:
                                    ErrorReportingModule.getLogger().error("Dependent script [" + dependency.getText() + "] with id [" + dependency.getId() + "] does not describe a valid condition [" + condition.name()
                                            + "] according to the return type [" + valueType.name() + "].  Statement will be ignored." );
                                    return false;
                            }
                            break;
                    }
                }
                catch ( Exception e )
                {
                    ErrorReportingModule.getLogger().error("Dependent script [" + dependency.getText() + "] with id [" + dependency.getId() + "] does not describe a valid return value [" + result + "] according to the return type [" + valueType.name() + "].  Statement will be ignored." );
                    return false;
                }
                
                // A missing or unknown mode falls back to select instead of rejecting the
                // dependency.
                StatementMode mode = null;
                
                //
                //  Validate the statement mode (select, update, or insert)
                //
                
                if ( dependency.getMode() == null )
                {
                    ErrorReportingModule.getLogger().warn("Dependent script [" + dependency.getText() + "] with id [" + dependency.getId() + "] does not designate a valid mode [" + joinEnumNames(StatementMode.values()) + "].  Default mode [select] will be used.");
                    mode = StatementMode.select;
                }
                else
                {
                    // getMode is known to be non-null here, so enumOrNull cannot throw.
                    mode = enumOrNull( StatementMode.class, dependency.getMode() );
                    if ( mode == null )
                    {
                        ErrorReportingModule.getLogger().warn("Invalid statement mode [" + dependency.getMode() + "] for dependent statement [" + dependency.getText() + "] with id [" + dependency.getId() + "].   Default mode [select] will be used.");
                        mode = StatementMode.select;
                    }
                }
                
                //
                //  Validate statement mode against value type
                //
                
                if ( mode == StatementMode.update )
                {
                    switch ( valueType )
                    {
                        case integer:
                        case bool:
                            break;
                            
                        default:
                            ErrorReportingModule.getLogger().error("Dependent script [" + dependency.getText() + "] with id [" + dependency.getId() + "] does not designate a valid return type for mode [" + mode.name() + "]. Statement will be ignored.");
                            return false;
                    }
                }
                
                //
                //  Execute the dependency statement and inspect its return value
                //  given the options which have previously been validated
                //

                QueryResult qResult = null;
                // The try has no catch, so a failing query or read propagates to the caller after
                // the finally has closed any result.
                try
                {
                    // Only select runs a query; for update or insert nothing is executed and
                    // resultsGood stays false.
                    switch ( mode )
                    {
                        case select:
                            ErrorReportingModule.getLogger().info("Executing dependency script [" + dependency.getText() + "]");
                            qResult = queryStatement( dependency.getText() );
                            
                            switch ( valueType )
                            {
                                case integer:
                                    long comparison = Long.parseLong( result );
                                    // A query with no row compares as 0. Example: condition
                                    // greaterthan with result "0" is true only when the first
                                    // column of the first row is above 0, and false when no row
                                    // comes back.
                                    long statementResult = 0;
                                    if ( qResult.hasRow() )
                                    {
                                        // Only column 0 of the first row is read; later rows are
                                        // ignored.
                                        statementResult = qResult.readLong();
                                    }
                                    switch ( condition )
                                    {
                                        case equal:
                                            resultsGood = statementResult == comparison;
                                            break;
                                            
                                        case greaterthan:
                                            resultsGood = statementResult > comparison;
                                            break;
                                            
                                        case greaterthanequal:
                                            resultsGood = statementResult >= comparison;
                                            break;
                                            
                                        case lessthan:
                                            resultsGood = statementResult < comparison;
                                            break;
                                            
                                        case lessthanequal:
                                            resultsGood = statementResult <= comparison;
                                            break;
                                            
                                        case notequal:
                                            resultsGood = statementResult != comparison;
                                            break;
                                    }
                                    break;
                                    
                                case bool:
                                    boolean comparisonBool = Boolean.parseBoolean( result );
                                    switch ( condition )
                                    {
                                        case column_exists:
                                            // Compares the column's presence in the result with
                                            // the expected value, whether or not any row came
                                            // back. Example: result "false" passes only when the
                                            // result lacks the named column.
                                            boolean hasColumn = qResult.hasColumn( dependency.getColumnName() );
                                            resultsGood = hasColumn == comparisonBool;
                                            break;
                                            
                                        case exists:
                                            // Compares whether any row came back. Example: result
                                            // "true" passes when the query yields at least one
                                            // row, result "false" when it yields none.
                                            boolean hasRow = qResult.hasRow();
                                            resultsGood = hasRow == comparisonBool;
                                            break;
                                            
                                        case equal:
                                            boolean returnValue = true;
                                            // With no row the value counts as false, so result
                                            // "false" passes and "true" fails. With a row,
                                            // readBoolean decides from its first column.
                                            if ( qResult.hasRow() )
                                            {
                                                returnValue = qResult.readBoolean();
                                                resultsGood = returnValue == comparisonBool;
                                            }
                                            else
                                            {
                                                resultsGood = !comparisonBool;
                                            }
                                            break;                                        
                                    }
                                    break;
                                
                            }
                            break;
                    }
                }
                finally
                {
                    // qResult is null when no query ran or queryStatement itself threw.
                    if ( qResult != null )
                    {
                        qResult.close();
                    }
                }                            
            }
            else
            {
                ErrorReportingModule.getLogger().error("Dependent script [" + dependency.getText() + "] with id [" + dependency.getId() + "] does not designate a valid condition [" + joinEnumNames(Condition.values()) + "]. Statement will be ignored." );
            }
        }
        else
        {
            ErrorReportingModule.getLogger().error("Dependent script [" + dependency.getText() + "] with id [" + dependency.getId() + "] does not designate a valid return type [" + joinEnumNames(ValueType.values()) + "]. Statement will be ignored." );
        }
        
        return resultsGood;
    }
    
    /**
     * Lists constant names for log messages, comma-separated without spaces. Example:
     * ValueType.values() gives "string,integer,bool".
     */
    private static String joinEnumNames( final Enum[] enums )
    {
        final StringBuffer sb = new StringBuffer();
        for ( int i = 0; i < enums.length; i++ )
        {
            if ( i > 0 )
            {
                sb.append(",");
            }
            sb.append( enums[i].name() );
        }
        return sb.toString();
    }
    
    /**
     * The constant whose name matches exactly, or null when there is none.
     */
    private static <T extends Enum<T>> T enumOrNull( final Class<T> type, final String name )
    {
        // Only IllegalArgumentException is caught, so a null name still throws; callers test for
        // null first.
        try
        {
            return Enum.valueOf( type, name );
        }
        catch ( IllegalArgumentException e )
        {
            return null;
        }
    }
}

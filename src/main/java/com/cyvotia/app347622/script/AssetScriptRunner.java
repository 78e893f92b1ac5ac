/*
 * Loads an XML script from the app's assets, parses it with StatementHandler into statements keyed
 * by id, and passes that map to runStatements. Subclasses supply the queryStatement, executeUpdate
 * and executeInsert calls that actually touch a store. Parsing and execution are split so the
 * asset stream is closed before any statement runs.
 */
package com.cyvotia.app347622.script;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.cyvotia.app347622.errors.AppException;
import com.cyvotia.app347622.errors.ErrorReporter;

public abstract class AssetScriptRunner extends ScriptRunner
{
    /**
     * Path relative to the assets root, opened again on each runScript call.
     */
    private String assetPath;
    
    public AssetScriptRunner( final String assetPath )
    {
        this.assetPath = assetPath;
    }

    public final int runScript( final Context context ) throws AppException
    {        
        //
        //  Open the asset (and dispose if error occurs)
        //  If the asset is not present, the method should bomb
        //  with an exception
        //

        InputStream in = null;
        ScriptConfig scriptConfig;
        try
        {
            final AssetManager assetManager = context.getAssets();
            in = assetManager.open( this.assetPath );
            
            //
            //  Parse the script list..
            //  
            
            final StatementHandler handler = new StatementHandler();
            final SAXParserFactory spf = SAXParserFactory.newInstance();
            // StatementHandler matches element names by localName, which SAX fills in only when
            // the parser is namespace aware.
            spf.setNamespaceAware( true );
            final SAXParser sp = spf.newSAXParser();
            final XMLReader xr = sp.getXMLReader();
            xr.setContentHandler( handler );
            
            xr.parse( new InputSource( in ) );
            
            scriptConfig = new ScriptConfig();
            scriptConfig.setStatements( handler.getStatements() );
        }
        catch ( Exception e )
        {
            // Any failure, from a missing asset to malformed XML, becomes an AppException and no
            // statement is run.
            throw new AppException(e);
        }
        finally
        {
            if ( in != null )
            {
                try
                {
                    in.close();
                }
                catch ( IOException e )
                {
                    // A failed close is only reported, so the parsed statements still run.
                    ErrorReporter.reportException( e );
                }
            }
        }
        
        //
        //  Run the statements once the asset has been closed
        //
        
        return runStatements( scriptConfig.getStatements() );
    }
}

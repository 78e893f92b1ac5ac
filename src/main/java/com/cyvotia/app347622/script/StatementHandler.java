/*
 * Builds Statement objects from the statement elements of a script as SAX reports them, storing
 * each under its id in document order. currentStatement holds the element being read between its
 * start and end events so that characters can collect its SQL text.
 */
package com.cyvotia.app347622.script;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.cyvotia.app347622.util.StringUtil;

public final class StatementHandler extends DefaultHandler {
	
	private final Map statements = new LinkedHashMap();
	
	private Statement currentStatement = null;
	
	
	public final void startElement(String uri, String localName, String qName, Attributes a) {
		
		// Matches on localName, case-insensitively, so the parser must be namespace aware for the
		// name to be filled in.
		if (localName.equalsIgnoreCase("statement")) {
			currentStatement = new Statement();
			currentStatement.setId(a.getValue("id"));
			currentStatement.setDependsOn(a.getValue("depends"));
			currentStatement.setResult(a.getValue("result"));
			currentStatement.setType(a.getValue("type"));
			currentStatement.setCondition(a.getValue("condition"));
			currentStatement.setMode(a.getValue("mode"));
			currentStatement.setRunAt(a.getValue("runat"));
			if (!StringUtil.isBlank(a.getValue("column_name"))) {
				currentStatement.setColumnName(a.getValue("column_name"));
			}
			// Boolean.parseBoolean sets true only for "true" in any case; "yes" gives false, and a
			// blank attribute leaves the default.
			if (!StringUtil.isBlank(a.getValue("dependent"))) {
				currentStatement.setDependent(Boolean.parseBoolean(a.getValue("dependent")));
			}
			// Stored at start so the map keeps document order; a repeated id replaces the earlier
			// statement.
			statements.put(currentStatement.getId(), currentStatement);
		}		
	}
	
	/**
	 * Text can arrive in several calls, so the pieces are appended as they come; the whole text is
	 * trimmed when the statement ends. Text outside a statement is dropped.
	 */
	public final void characters(final char[] ch, final int start, final int length) {
		if (currentStatement != null) {
			String buff = new String(ch, start, length);
			
			if (buff.length() > 0) {
				if (currentStatement.getText() == null) {
					currentStatement.setText(buff);
				}
				else {
					currentStatement.setText(currentStatement.getText() + buff);
				}
			}
		}
	}
	
	public final void endElement(String uri, String localName, String qName) {
		if (localName.equalsIgnoreCase("statement") && currentStatement != null) {
			if (currentStatement.getText() != null) {
				currentStatement.setText(currentStatement.getText().trim());
			}
			// Cleared so text between statements is not added to the last one.
			currentStatement = null;
		}
	}
	
	public final Map getStatements() {
		return statements;
	}
}

/*
 * Contract for turning a feed url's input stream into a Feed, which may fail with SAX or
 * parser-configuration errors.
 */
package com.cyvotia.app347622.feed;

import com.cyvotia.app347622.feed.components.Feed;

import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedParser {

    public abstract Feed parse(String feedUrl, InputStream in) throws SAXException, ParserConfigurationException;
}

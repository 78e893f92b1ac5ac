/*
 * Downloads a resource into memory and hands the bytes to a subclass parser. load gets a fresh
 * status from createResult and stores the download's result code in it. It parses the buffered
 * bytes only when that code passes the success mask. A parse error overwrites the code with a
 * failure code. Subclasses supply createResult and parse, and parse fills the status.
 */
package com.cyvotia.app347622.request;

import com.cyvotia.app347622.download.Downloader;
import com.cyvotia.app347622.modules.ErrorReportingModule;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.listener.ResultListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class DataLoader {
	private Downloader source;
	
	public DataLoader(Downloader source) {
		this.source = source;
	}

	public abstract Status createResult();
	public abstract void parse(Status aStatus, Locator locator, InputStream is)
			throws SAXException, ParserConfigurationException;
	
	public final Status load(Locator locator, ResultListener handler) {
		Status aStatus = createResult();
		String path = locator.getUrl();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] data = null;
		try {
			ErrorReportingModule.getLogger().debug("Writing data to memory buffer");
			// The downloader writes into baos and returns the result code. If it throws, the
			// exception leaves load after baos is closed.
			aStatus.setCode(source.downloadToStream(path, baos, handler));
			data = baos.toByteArray();
			ErrorReportingModule.getLogger().debug("Data written to memory buffer");
		} finally {
			try {
				baos.close();
			} catch (IOException ioe) {
				ErrorReporter.reportException(ioe);
			}
		}
		// success bit set and fail bit clear
		if ((aStatus.getCode() & 0x11000000) == 16777216) {
			InputStream is = new ByteArrayInputStream(data);
			try {
				parse(aStatus, locator, is);
			} catch (SAXException e) {
				// SAX and DOM errors map to RESULT_FAIL_BAD_FEED. Configuration errors map to
				// RESULT_FAIL_INTERNAL_ERROR, and anything else maps to RESULT_FAIL_IO_ERROR.
				aStatus.setCode(268435729);
				ErrorReporter.reportException(e);
			} catch (DOMException e) {
				aStatus.setCode(268435729);
				ErrorReporter.reportException(e);
			} catch (ParserConfigurationException e) {
				aStatus.setCode(268439569);
				ErrorReporter.reportException(e);
			} catch (Exception e) {
				ErrorReporter.logException("Connection failure "
						+ locator.getUrl(), e);
				aStatus.setCode(268435473);
			} finally {
				try {
					is.close();
				} catch (IOException ioe) {
					ErrorReporter.reportException(ioe);
				}
			}
		}
		return aStatus;
	}
}

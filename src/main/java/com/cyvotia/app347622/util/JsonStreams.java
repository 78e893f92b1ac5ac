/*
 * Reads the whole stream as UTF-8 text through StreamUtil and parses it as one JSON object. A null
 * stream gives empty text, which JSONObject rejects with a JSONException.
 */
package com.cyvotia.app347622.util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonStreams {

    public static final JSONObject parseJson(
            final InputStream in)
               throws IOException, JSONException {
        String text = StreamUtil.readText(in, "UTF-8");
        return new JSONObject(text);
    }
}

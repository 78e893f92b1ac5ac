/*
 * Reads an input stream line by line, either into one string or into an array of lines. Neither
 * method closes the stream, so closing it is left to the caller.
 */
package com.cyvotia.app347622.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class StreamUtil {

    public static final String readText(
            final InputStream stream) throws IOException {
        // Uses UTF-8 as the default charset.
        return readText(stream, "UTF-8");
    }

    public static final String readText(
            final InputStream stream,
            final String charEncoding)
              throws IOException {
        String result = "";
        // A null stream gives an empty string here but null from readLines.
        if (stream != null) {
            StringBuilder text = new StringBuilder();
            BufferedReader reader =
                new BufferedReader(
                    new InputStreamReader(stream, charEncoding));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Every line gets "\n", whatever its original ending, so "a\r\nb" becomes
                // "a\nb\n".
                text.append(line).append("\n");
            }
            result = text.toString();
        }
        return result;
    }
    
    public static final String[] readLines(
            final InputStream stream)
               throws IOException {
        String[] result = null;
        if (stream != null) {
            List<String> lines = new LinkedList<String>();
            BufferedReader reader =
                new BufferedReader(
                    new InputStreamReader(stream, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Each element keeps its own trailing "\n", so joining the array gives the same
                // text that readText returns.
                lines.add(line + "\n");
            }
            result = lines.toArray(new String[lines.size()]);
        }
        return result;
        
    }
}

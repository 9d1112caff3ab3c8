/*
 * Turns ContentValues into a URL-encoded query string, and reads a whole input stream into one
 * String.
 */
package com.miterix.bollyhits.server;

import android.content.ContentValues;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

public class Functions {
    public static String parameterEncode(ContentValues cv){
        String encodeString = "";
        if (cv != null) {
            for (String key : cv.keySet()) {
                String value = cv.getAsString(key);
                // Before the first pair encodeString is still the empty literal, so "&" is placed
                // only between pairs; e.g. a=1 and b="x y" give "a=1&b=x+y".
                if(encodeString != "") encodeString += "&";
                encodeString += (key + "=" + URLEncoder.encode(value));
            }
        }
        return encodeString;
    }

    /**
     * readLine drops line terminators, so lines are joined with no separator; on IOException or
     * IllegalStateException the trace is printed and null is returned.
     */
    public static String readStream(InputStream is) {
        // The reader, and with it the stream, is closed on a read error too.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuffer sb = new StringBuffer("");
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        }catch(IllegalStateException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}

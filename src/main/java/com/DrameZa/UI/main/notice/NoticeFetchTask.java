/*
 * Downloads the text at a URL on a background thread and passes it to a NoticeListener. The
 * listener is called inside loadText, so it runs on the background thread before the text is
 * returned as the task result.
 */
package com.DrameZa.UI.main.notice;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class NoticeFetchTask extends AsyncTask {
    private static final String tag = NoticeFetchTask.class.getSimpleName();
    private String url;
    boolean loaded;
    NoticeListener listener;

    public NoticeFetchTask(NoticeListener listener, String url) {
        this.listener = listener;
        this.url = url;
        loaded = false;
    }

    /**
     * Reads the stream in 8192-character chunks until end of stream. If opening or reading throws,
     * the result is null, loaded stays false and the listener is not called.
     */
    private String loadText() {
        String result = null;
        try {
            URL newUrl;
            Log.d(tag, url);
            newUrl = new URL(url);
            URLConnection conn = newUrl.openConnection();

            InputStream is = conn.getInputStream();

            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[8192];
            // The reader, and with it the connection's stream, is closed also when a read throws.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                while(true) {
                    int read = reader.read(buffer);
                   
                    if(read != -1)
                        sb.append(buffer, 0, read);
                    else
                        break;
                }
            }
            loaded = true;
            listener.onTextReceived(sb.toString());
            result = sb.toString();
            
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;

    }

    protected Object doInBackground(Object... params) {

        return loadText();

    }

}

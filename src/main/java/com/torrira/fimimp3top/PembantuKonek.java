package com.torrira.fimimp3top;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/*** Ambil teks dari link di belakang layar, lalu kirim ke download_complete di main thread ***/
class PembantuKonek {

    /**
     * Callback for the fetched text, which is empty on failure.
     */
    interface download_complete {
        void get_data(String String_data);
    }

    private download_complete caller;

    PembantuKonek(download_complete caller) {
        this.caller = caller;
    }

    void download_data_from_link(String link) {
        new AmbilData().execute(link);
    }

    class AmbilData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(args[0]).openConnection();
                InputStream in = conn.getInputStream();
                // The \\A delimiter makes next() return the whole body as one token. An empty body
                // throws NoSuchElementException, which also ends in the empty text below.
                String data = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                in.close();
                return data;
            } catch (Exception e) {
                // A failed download hands on empty text, which get_data cannot parse
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String data) {
            // onPostExecute runs on the main thread, so the caller may update views here.
            caller.get_data(data);
        }
    }
}

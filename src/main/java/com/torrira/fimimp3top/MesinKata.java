package com.torrira.fimimp3top;

/*** Class Class Target gerbang ambil data dari server terus ***/
class  MesinKata {
    String title;
    String artwork_url;
    String stream_url;
    String duration;
    String likes_count;
    String playback_count;
    String original_content_size;
}

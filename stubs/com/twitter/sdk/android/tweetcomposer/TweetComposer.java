// Stand-in for Twitter Kit's TweetComposer: records each tweet shown in a list the tests read.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.net.Uri;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TweetComposer {
    /** The tweets shown, in order. */
    public static final List<Builder> shown = new ArrayList<Builder>();

    public static class Builder {
        public Uri image;
        public String text;
        public URL url;

        public Builder(Context context) {
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        /**
         * Only records; Twitter Kit opens a tweet screen.
         */
        public void show() {
            shown.add(this);
        }
    }
}

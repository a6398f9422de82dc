// Stand-in for Twitter Kit's ComposerActivity: the in-app tweet screen; records each intent it is started with in a list the tests read, then closes.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.twitter.sdk.android.core.TwitterSession;

import java.util.ArrayList;
import java.util.List;

public class ComposerActivity extends Activity {
    /** The intents the composer was started with, in order; extras "user_name", "text" and "image". */
    public static final List<Intent> composed = new ArrayList<Intent>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posts nothing and always reports RESULT_OK; the real composer waits for the user's
        // tweet.
        composed.add(getIntent());
        setResult(RESULT_OK);
        finish();
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private Uri image;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("A TwitterSession is required");
            }
            return new Intent(context, ComposerActivity.class)
                    .putExtra("user_name", session.getUserName())
                    .putExtra("text", text)
                    .putExtra("image", image);
        }
    }
}

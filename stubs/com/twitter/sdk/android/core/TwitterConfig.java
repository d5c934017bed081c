/* Stand-in for Twitter Kit's TwitterConfig (the settings Twitter.initialize takes). */
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Builder collects the application context, auth config, logger and debug flag, and build copies
 * them into the package-visible fields that Twitter reads. Settings never given stay null or
 * false.
 */
public class TwitterConfig {

    final Context context;
    final TwitterAuthConfig twitterAuthConfig;
    final DefaultLogger logger;
    final boolean debug;

    private TwitterConfig(Builder builder) {
        context = builder.context;
        twitterAuthConfig = builder.twitterAuthConfig;
        logger = builder.logger;
        debug = builder.debug;
    }

    public static class Builder {
        private final Context context;
        private TwitterAuthConfig twitterAuthConfig;
        private DefaultLogger logger;
        private boolean debug;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder logger(DefaultLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            twitterAuthConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}

/* Stand-in for AIHelp's UserConfig (who the customer-service user is). */
package net.aihelp.config;

import net.aihelp.config.enums.PushPlatform;

/**
 * Builder collects the user's id, name, server id, tags and custom data, and build copies them
 * into public final fields, where unset values stay null. setPushPlatform and setPushToken keep
 * nothing.
 */
public class UserConfig {

    public final String userId;
    public final String userName;
    public final String serverId;
    public final String userTags;
    public final String customData;

    private UserConfig(Builder builder) {
        userId = builder.userId;
        userName = builder.userName;
        serverId = builder.serverId;
        userTags = builder.userTags;
        customData = builder.customData;
    }

    public static class Builder {
        private String userId;
        private String userName;
        private String serverId;
        private String userTags;
        private String customData;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setPushPlatform(PushPlatform pushPlatform) {
            return this;
        }

        public Builder setPushToken(String pushToken) {
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}

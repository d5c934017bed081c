/* Stand-in for AIHelp's ConversationConfig (how a customer-service chat opens); no chat opens, so it keeps no settings. */
package net.aihelp.config;

import net.aihelp.config.enums.ConversationIntent;

public class ConversationConfig {

    private ConversationConfig() {
    }

    public static class Builder {

        /**
         * Ignored here; AIHelp keeps each setting.
         */
        public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean show) {
            return this;
        }

        public Builder setConversationIntent(ConversationIntent intent) {
            return this;
        }

        public ConversationConfig build() {
            return new ConversationConfig();
        }
    }
}

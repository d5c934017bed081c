/* Stand-in for AIHelp's FaqConfig (how the FAQ screen opens and the chat it offers); AIHelpSupport keeps each one shown, with no settings read. */
package net.aihelp.config;

import net.aihelp.config.enums.ShowConversationMoment;

public class FaqConfig {

    private FaqConfig() {
    }

    public static class Builder {

        /**
         * Setters ignored here, unlike AIHelp.
         */
        public Builder setShowConversationMoment(ShowConversationMoment moment) {
            return this;
        }

        public Builder setConversationConfig(ConversationConfig config) {
            return this;
        }

        public FaqConfig build() {
            return new FaqConfig();
        }
    }
}

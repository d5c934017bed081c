/* Stand-in for AIHelp's ConversationIntent (whether a chat starts with the bot or a person). */
package net.aihelp.config.enums;

public enum ConversationIntent {
    BOT_SUPPORT, HUMAN_SUPPORT
}

/* Stand-in for AIHelp's ShowConversationMoment (when the FAQ screen offers a chat). */
package net.aihelp.config.enums;

public enum ShowConversationMoment {
    ALWAYS
}

/* Stand-in for AIHelp's OnAIHelpInitializedCallback (AIHelp finished starting). */
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}

// Stand-in for the channel SDK's notifier, with the methods that QuickUtil implements.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}

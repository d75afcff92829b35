// Stand-in for the channel SDK's notifier, with the methods that QuickUtil implements.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String quickOrderID, String cpOrderID, String extrasParams);

    void onFailed(String cpOrderID, String message, String trace);

    void onCancel(String cpOrderID);
}

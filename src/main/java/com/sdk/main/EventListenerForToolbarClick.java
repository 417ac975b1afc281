/*
 * Declares two callbacks, one for a select action and one for a more action.
 */
package com.sdk.main;

public interface EventListenerForToolbarClick {
    void onEventListenerForSelect();
    void onEventListenerForMore();
}

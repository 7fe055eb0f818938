/*
 * Broadcast receiver that passes intents carrying the call-external-data action, with their
 * context, to AnyCallListenerService.handleExternalData, and ignores intents with any other
 * action.
 */
package com.galsatro.callrecorder.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@SuppressWarnings({"WeakerAccess", "unused"})
public class OnCallExternalData extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.galsatro.callrecorder_aic.action_call_external_data".equals(intent.getAction())) {
            AnyCallListenerService.handleExternalData(context, intent);
        }
    }
}

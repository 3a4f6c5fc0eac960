/*
 * Broadcast receiver that only logs each received intent's action; its tag is built from
 * MusicService, so entries appear under that service's tag.
 */
package com.sollefen.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollefen.util.LogUtils;

public class MusicReceiver extends BroadcastReceiver {
    private static final String TAG = LogUtils.makeLogTag(MusicService.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.LOGD(TAG, "Music REceiver with Action :" + intent.getAction());
    }
}

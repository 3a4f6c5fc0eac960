/*
 * Receives playback commands from bound clients through a Messenger. onBind hands out the binder
 * of one Messenger, and its IncomingHandler reads an action string from each message's data Bundle
 * under ARG_ACTION and switches on it. Only ACTION_INIT changes state: it takes a parcelable Song
 * list from the same Bundle and, when that list is non-empty, makes it the playlist. The other
 * actions log or do nothing. mPlaylist is shared by the handler, the getter and the setter.
 */
package com.sollefen.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.util.Log;

import com.sollefen.models.Song;
import com.sollefen.util.LogUtils;

import java.util.ArrayList;

public class MusicplaybackService extends Service {
	public static final String TAG = LogUtils.makeLogTag(MusicplaybackService.class);
	/**
	 * A message's ARG_ACTION string must match one of these values exactly to reach its case in
	 * handleMessage.
	 */
	public static final String ACTION_PLAY = "com.nattmp3.action_play";
	public static final String ACTION_PAUSE = "com.nattmp3.action_pause";
	public static final String ACTION_RESUME = "com.nattmp3.action_resume";
	public static final String ACTION_STOP = "com.nattmp3.action_stop";
	public static final String ACTION_NEXT = "com.nattmp3.action_next";
	public static final String ACTION_PREVIOUS = "com.nattmp3.action_previous";
	public static final String ACTION_PLAYALL = "com.nattmp3.action_playall";
    public static final String ACTION_INIT = "com.nattmp3.action_init";

    /**
     * This is the Bundle key of the Song list in an ACTION_INIT message, read with
     * getParcelableArrayList.
     */
    private static final String ARG_SONG_LIST = "arg_songslist";
    /** The key of the ACTION_* string in a message's data Bundle. */
    public static final String ARG_ACTION = "arg_action";

	/**
	 * Replaced, never appended to, by init and the setter; the getter hands out this list itself.
	 */
	private ArrayList<Song> mPlaylist = new ArrayList<>();
    /**
     * Created with the service, so every client that binds gets the same binder and all messages
     * reach one IncomingHandler.
     */
    Messenger mServiceMessenger = new Messenger(new IncomingHandler());
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    public ArrayList<Song> getmPlaylist() {
        return mPlaylist;
    }

    public void setmPlaylist(ArrayList<Song> mPlaylist) {
        this.mPlaylist = mPlaylist;
    }

    /**
     * A null or empty list leaves the current playlist in place and skips player setup.
     */
    private void init(ArrayList<Song> songs){
        Log.d(TAG,"init : songs.size()" + (songs != null ? songs.size() : 0));
        if (songs != null && songs.size() > 0) {
            mPlaylist  = songs;
            initMusicPlayer();
        }
    }

    private void initMusicPlayer() {
    }

    public class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Defaults to an empty string when the key is absent. The empty string matches no
            // case, so the message is ignored instead of failing the switch on null.
            String action = msg.getData().getString(ARG_ACTION, "");
            switch (action) {
                case ACTION_PLAY:
                    LogUtils.LOGD(TAG, " Play ");
                    break;
                case ACTION_PLAYALL:
                    LogUtils.LOGD(TAG, " Play all");
                    break;
                case ACTION_PAUSE:
                    LogUtils.LOGD(TAG, " pause ");
                    break;
                case ACTION_RESUME:
                    break;
                case ACTION_STOP:
                    break;
                case ACTION_NEXT:
                    LogUtils.LOGD(TAG, " next ");
                    break;
                case ACTION_PREVIOUS:
                    LogUtils.LOGD(TAG, " previous ");
                    break;
                case ACTION_INIT:
                    // Null when the Bundle has no list under this key; init then keeps the old
                    // playlist, as it does for an empty list.
                    ArrayList<Song> songs = msg.getData().getParcelableArrayList(ARG_SONG_LIST);
                    init(songs);
            }
        }
    }
}

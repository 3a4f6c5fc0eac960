/*
 * Plays songs with a MediaPlayer inside a started and bound service and mirrors them in a
 * media-style notification. Bound clients send Messages whose arg2 holds a code such as PLAY or
 * PLAY_ALL to IncomingHandler, while notification buttons send PendingIntents back through
 * onStartCommand to handleIntent. Both paths share playList, currentPosition, mSong and
 * mCurrentState, and they report changes by posting State, Song and MusicState objects on the
 * default EventBus. The player and session are created only in onStartCommand, so the service must
 * be started before the first message. When a song finishes, onCompletion advances currentPosition
 * and calls playAll for the next one.
 */
package com.sollefen.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.Toast;

import com.sollefen.R;
import com.sollefen.models.MusicState;
import com.sollefen.models.Song;
import com.sollefen.models.State;
import com.sollefen.util.AlbumArtCache;
import com.sollefen.util.LogUtils;
import com.sollefen.util.Utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener
        , MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * Message codes, read by IncomingHandler from msg.arg2 rather than msg.what, so senders must
     * put them there.
     */
    public static final int PLAY = 1;
    public static final int PAUSE = 2;
    public static final int STOP = 3;
    public static final int PREVIOUS = 4;
    public static final int NEXT = 5;
    public static final int PLAY_ALL = 6;
    public static final int RESUME = 7;
    /**
     * Bundle key for the single Song parcelable carried by a PLAY message.
     */
    public static final String ARG_SONG = "arg_song";
    /**
     * One id for every notify call, so each rebuild replaces the previous notification; the
     * session's onStop cancels it by the same id.
     */
    private static final int NOTIFICATION_ID = 100;
    private static final String TAG = LogUtils.makeLogTag(MusicService.class);
    /**
     * Milliseconds between progress ticks.
     */
    private static final long PROGRESS_DELAY = 1000;
    /**
     * Intent extra read on ACTION_DEFAULT and kept in mActivityMessenger.
     */
    public static final String ARG_MESSENGER = "arg_messenger";
    /**
     * Bundle key for the parcelable Song list carried by a PLAY_ALL message.
     */
    public static final String ARG_SONG_ALL = "arg_song_all";
    /**
     * handleIntent switches on these string values, so the value, not the constant's name, decides
     * which branch runs.
     */
    public static final String ACTION_PLAY = "com.sollefen.action_play";
    public static final String ACTION_PAUSE = "com.sollefen.action_resume";
    public static final String ACTION_PRE = "com.sollefen.action_pre";
    public static final String ACTION_NEXT = "com.sollefen.action_next";
    public static final String ACTION_DEFAULT = "com.sollefen.action_default";
    private static final int REQUEST_CODE_PI_PLAY = 200;
    /**
     * Put on the notification's delete intent and on the STOP message's middle button.
     */
    public static final String ACTION_STOP = "com.sollefen.action_stop";
    /**
     * Created once in initSessionManager, reset and reused for each song, and released in
     * onDestroy.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Built with the thread that constructs the service, so progress ticks run on that thread's
     * looper.
     */
    Handler mUpdateHandler = new Handler();
    private Song mSong;
    private MediaSessionCompat mMediaSession;
    private NotificationManager mNotificationManager;
    private MediaControllerCompat mMediaController;
    /**
     * Index into playList of the current song; playNext and playPrevious move it only within the
     * list's bounds.
     */
    private int currentPosition = 0;
    private State mCurrentState = State.STOP;
    /**
     * Replaced as a whole by PLAY, which leaves one song, or by PLAY_ALL.
     */
    private ArrayList<Song> playList = new ArrayList<>();
    private Messenger mActivityMessenger;
    /**
     * Its binder is what onBind returns, so bound clients reach the service only through
     * IncomingHandler.
     */
    private Messenger mServiceMessenger = new Messenger(new IncomingHandler());
    /**
     * Builder of the latest notification; the art-fetch callback compares against it to skip stale
     * updates.
     */
    private android.support.v7.app.NotificationCompat.Builder mNotificationBuilder;
    /**
     * Runs once per PROGRESS_DELAY. While the player is playing, it reads duration and position,
     * and it posts a MusicState only when mCurrentState is RESUME. It reschedules itself at the
     * end whatever the state, so after the first updateProgress the loop keeps running until
     * onDestroy removes it.
     */
    private Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                int totalDuration = mMediaPlayer.getDuration();
                int currentPosition = mMediaPlayer.getCurrentPosition();
                int updateProgress = 0;
                // A NullPointerException from Utils is only logged, and the logged progress stays
                // 0.
                try {
                    updateProgress = Utils.getProgressPercentage(totalDuration, currentPosition);
                } catch (NullPointerException e) {
                    LogUtils.LOGD(TAG, e.getMessage());
                }

                LogUtils.LOGD(TAG, "mUpdateProgress in run "
                        + "totalDuration" + totalDuration
                        + " currentPosition: " + currentPosition
                        + " updateProgress:" + updateProgress
                        + "mCurrentState.key and value :" + mCurrentState.getValue() + mCurrentState.name());
                // Only RESUME posts progress; PAUSE, STOP, ERROR and the other states post
                // nothing.
                switch (mCurrentState) {
                    case RESUME:
                        EventBus.getDefault().post(new MusicState(mCurrentState, Utils.getProgressPercentage(totalDuration, currentPosition),
                                Utils.getTotalDuration(totalDuration), Utils.getDuration(currentPosition)));
                        break;
                    default:
                        break;
                }
                LogUtils.LOGD(TAG, "update musice state not equal");
            }
            // Rescheduled even when paused or stopped, so ticks resume posting as soon as playback
            // resumes.
            updateProgress();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the notification manager is fetched here; the player and session wait for the first
        // start command.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private void addSong(Song song) {
        playList.add(song);
    }

    private void addAll(ArrayList<Song> list) {
        playList.addAll(list);
    }


    private void clearList() {
        playList.clear();
    }

    /**
     * Queues one run of mUpdateProgress after PROGRESS_DELAY.
     */
    private void updateProgress() {
        mUpdateHandler.postDelayed(mUpdateProgress, PROGRESS_DELAY);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start command builds the player and session; later starts reuse them.
        if (mMediaSession == null) {
            initSessionManager();
        }
        //handle intent
        handleIntent(intent);

        // The system may recreate the service with a null intent; handleIntent returns at once for
        // that, and resumeMusic checks for a missing song.
        return START_STICKY;
    }

    /**
     * Creates the player, the media session and a controller on it. PLAY and PLAY_ALL call play()
     * on the session's transport controls, which lands in onPlay below and rebuilds the
     * notification.
     */
    private void initSessionManager() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaSession = new MediaSessionCompat(getApplicationContext(), TAG);
        mMediaController = new MediaControllerCompat(getApplicationContext(), mMediaSession);
        mMediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();

                LogUtils.LOGD("MediaPlayerService", "onPlay");
                // Preparation is asynchronous, so this posts the state from before the new song
                // starts; onPrepared posts RESUME later.
                EventBus.getDefault().post(mCurrentState);
                buildNotification(generateAction(android.R.drawable.ic_media_play, "Pause", ACTION_PAUSE));

            }

            @Override
            public void onPause() {
                super.onPause();
                LogUtils.LOGD("MediaPlayerService", "onPause");
                EventBus.getDefault().post(mCurrentState);
                buildNotification(generateAction(android.R.drawable.ic_media_pause, "Pause", ACTION_PLAY));
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                LogUtils.LOGD("MediaPlayerService", "onSkipToNext");
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                LogUtils.LOGD("MediaPlayerService", "onSkipToPrevious");
            }

            @Override
            public void onStop() {
                super.onStop();
                LogUtils.LOGD("MediaPlayerService", "onStop");
                // Removes the notification and stops the service, and onDestroy then releases the
                // player and session.
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(NOTIFICATION_ID);
                Intent intent = new Intent(getApplicationContext(), MusicService.class);
                stopService(intent);
            }
        });

        // Marks the session active so its transport controls reach the callback above.
        mMediaSession.setActive(true);
    }

    /**
     * Handles actions sent by the notification's PendingIntents; an intent without an action does
     * nothing.
     */
    private void handleIntent(Intent intent) {

        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case ACTION_PLAY:
                // The notification is rebuilt before resuming, with its middle button now sending
                // ACTION_PAUSE.
                buildNotification(generateAction(android.R.drawable.ic_media_play, "PLAY", ACTION_PAUSE));
                resumeMusic();
                break;
            case ACTION_PAUSE:
                pauseMusic();
                buildNotification(generateAction(android.R.drawable.ic_media_pause, "PAUSE", ACTION_PLAY));
                break;
            case ACTION_PRE:
                playPrevious();
                break;
            case ACTION_NEXT:
                playNext();
                break;
            case ACTION_DEFAULT:
                // Keeps the messenger passed by the client as its reply channel.
                mActivityMessenger = intent.getParcelableExtra(ARG_MESSENGER);
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the Messenger binder, not a MusicBinder, so clients control playback only
        // through Messages.
        return mServiceMessenger.getBinder();
    }

    /**
     * Starts only the song at currentPosition; later songs follow through onCompletion. With an
     * index past the end, for example 3 in a three-song list or 0 in an empty list, nothing
     * happens. The Song is posted so listeners can show what is playing.
     */
    private void playAll() {
        if (playList.size() > currentPosition) {
            mSong = playList.get(currentPosition);
            playMusicLink();
            EventBus.getDefault().post(playList.get(currentPosition));
        }
    }

    /**
     * Builds the notification for mSong first, then puts the player back to idle with reset so
     * setDataSource is allowed. prepareAsync returns at once, and onPrepared starts playback. An
     * IOException or any other exception, such as a null audio file making the encode call throw,
     * shows a toast and posts ERROR.
     */
    private void playMusicLink() {
        buildNotification(generateAction(android.R.drawable.ic_media_pause, "Play", ACTION_PLAY));
        mMediaPlayer.reset();
        try {
            // Logging only; playback uses the raw audio file string, not this encoded form.
            LogUtils.LOGD(TAG, "url : " + Uri.parse(mSong.getAudiofile()) + " , : " + URLEncoder.encode(mSong.getAudiofile(), "utf-8").replace(" ", "%20"));
            mMediaPlayer.setDataSource(mSong.getAudiofile());
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.prepareAsync(); // prepare async to not block main thread
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.error_network_http_error, Toast.LENGTH_LONG).show();
            mCurrentState = State.ERROR;
            EventBus.getDefault().post(mCurrentState);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.error_network_http_error, Toast.LENGTH_LONG).show();
            mCurrentState = State.ERROR;
            EventBus.getDefault().post(mCurrentState);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Handled here, so onCompletion does not follow and skip to the next track.
        mCurrentState = State.ERROR;
        EventBus.getDefault().post(mCurrentState);
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtils.LOGD(TAG, "onPepared");
        // Skipped if the player is already playing, so a repeated prepare does not restart it.
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            mCurrentState = State.RESUME;
            EventBus.getDefault().post(mCurrentState);
            buildNotification(generateAction(android.R.drawable.ic_media_pause, "PLAY", ACTION_PAUSE));
            // Starts or re-queues the progress loop.
            updateProgress();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The state is set to PAUSE before moving on. In a three-song list, finishing index 0
        // moves to 1 and playAll starts it, and onPrepared later posts RESUME. Finishing index 2
        // moves to 3, which is not below 3, so the position wraps to 0 and nothing plays.
        mCurrentState = State.PAUSE;
        currentPosition++;
        if (currentPosition < playList.size()) {
            playAll();
        } else {
            currentPosition = 0;
        }
        EventBus.getDefault().post(mCurrentState);
        buildNotification(generateAction(android.R.drawable.ic_media_play, "Play", ACTION_PAUSE));
        updateProgress();
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }


    /**
     * Builds a media-style notification for mSong with previous, the given action and next, in
     * that order. It uses cached art if present, otherwise the default art plus an async fetch. If
     * mSong is null, for example before any song was loaded, the NullPointerException is only
     * logged and no notification is shown.
     */
    public void buildNotification(NotificationCompat.Action action) {
        try {
            final android.support.v7.app.NotificationCompat.MediaStyle style = new android.support.v7.app.NotificationCompat.MediaStyle();
            // Sent when the notification is dismissed.
            Intent intent = new Intent(MusicService.this, MusicService.class);
            intent.setAction(ACTION_STOP);
            String fetchUrl = null;
            Bitmap art = null;
            String artUrl = null;
            if (mSong.getImage_url() != null) {
                artUrl = mSong.getImage_url();
                art = AlbumArtCache.getInstance().getBigImage(artUrl);
            }
            // No cached art yet: show the default and fetch the real one in the background
            if (art == null) {
                fetchUrl = artUrl;
                art = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_art);
            }
            // The intents differ in action, which PendingIntent matching compares, so they can all
            // share request code 1.
            PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent, 0);
            // The cast is needed because the chained setters return the base builder type.
            final android.support.v7.app.NotificationCompat.Builder builder = (android.support.v7.app.NotificationCompat.Builder) new android.support.v7.app.NotificationCompat
                    .Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.app_logo)
                    .setContentTitle(mSong.getName())
                    .setContentText(mSong.getDescription())
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setStyle(style)
                    .setLargeIcon(art)
                    .setDeleteIntent(pendingIntent);

            builder.addAction(generateAction(android.R.drawable.ic_media_previous, "PREVIOUS", ACTION_PRE));
            builder.addAction(action);
            builder.addAction(generateAction(android.R.drawable.ic_media_next, "NEXT", ACTION_NEXT));
            // Indices 0, 1 and 2 follow the addAction order above, so all three buttons show in
            // compact view.
            style.setShowActionsInCompactView(0, 1, 2);
            // Stored before the fetch starts, so the fetch callback can tell whether this is still
            // the newest builder.
            mNotificationBuilder = builder;
            if (fetchUrl != null) {
                fetchBitmapFromURLAsync(fetchUrl, builder);
            }
            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        } catch (NullPointerException e) {
            LogUtils.LOGD(TAG, e.getMessage());
        }
    }

    /**
     * Builds a button whose PendingIntent restarts this service with intentAction; it arrives in
     * onStartCommand and then handleIntent.
     */
    public NotificationCompat.Action generateAction(int resId, String title, String intentAction) {
        Intent intent = new Intent(MusicService.this, MusicService.class);
        intent.setAction(intentAction);
        PendingIntent pendingIntent = PendingIntent.getService(MusicService.this, 1, intent, 0);
        return new NotificationCompat.Action.Builder(resId, title, pendingIntent).build();
    }

    private void playPrevious() {
        // Does nothing on the first song, so the index never goes below 0.
        if (playList != null && currentPosition > 0) {
            currentPosition--;
            playAll();
        }
    }

    private void playNext() {
        // With three songs at index 2, 3 > 3 fails and nothing happens; at index 1 it moves to 2
        // and plays.
        if (playList != null && playList.size() > currentPosition + 1) {
            currentPosition++;
            playAll();
        }
    }


    private void resumeMusic() {
        // With no song loaded, as after a sticky restart, there is nothing to resume.
        if (mSong == null) {
            return;
        }
        mCurrentState = State.RESUME;
        // start runs before seekTo, and the seek to the saved position follows right after.
        mMediaPlayer.start();
        EventBus.getDefault().post(mCurrentState);
        // Continues from the position saved by pauseMusic.
        mMediaPlayer.seekTo(mSong.getSeekTo());
    }

    /**
     * Acts only while playing. It saves the position into the Song so a later resumeMusic can seek
     * back to it.
     */
    private void pauseMusic() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            LogUtils.LOGD(TAG, "Seek To : " + mSong.getSeekTo() + " " + mMediaPlayer.getCurrentPosition());
            mMediaPlayer.pause();
            mCurrentState = State.PAUSE;
            mSong.setSeekTo(mMediaPlayer.getCurrentPosition());
            EventBus.getDefault().post(mCurrentState);
            LogUtils.LOGD(TAG, "Seek To : " + mSong.getSeekTo() + " " + mMediaPlayer.getCurrentPosition());
        }
    }


    @Override
    public boolean onUnbind(Intent intent) {
        // Called once the last bound client disconnects. The session stays for the next client
        // and is released in onDestroy.
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Pending ticks are removed first; otherwise a tick could call isPlaying on the released
        // player.
        mUpdateHandler.removeCallbacks(mUpdateProgress);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        if (mMediaSession != null) {
            mMediaSession.release();
        }
        super.onDestroy();
    }

    private void fetchBitmapFromURLAsync(final String bitmapUrl,
                                         final android.support.v7.app.NotificationCompat.Builder b) {
        AlbumArtCache.getInstance().fetch(bitmapUrl, new AlbumArtCache.FetchListener() {
            @Override
            public void onFetched(String artUrl, Bitmap bitmap, Bitmap icon) {
                LogUtils.LOGD(TAG, "fetchBitmapFromURLAsync: set bitmap to " + artUrl);
                // Reuses the builder from buildNotification so only the large icon changes. Art
                // that arrives after a newer notification was built does not post the old one.
                if (b == mNotificationBuilder) {
                    b.setLargeIcon(bitmap);
                    mNotificationManager.notify(NOTIFICATION_ID, b.build());
                }
            }
        });
    }

    /**
     * Gives direct access to the service instance; onBind does not return it.
     */
    public class MusicBinder extends Binder {
        public MusicService getServiceInstance() {
            return MusicService.this;
        }
    }

    public class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches on arg2 and ignores codes it does not know.
            switch (msg.arg2) {
                case PLAY:
                    LogUtils.LOGD(TAG, " Play ");
                    // If the message has no song, the old playlist stays, and the player restarts
                    // its first entry, because currentPosition was set to 0.
                    mSong = msg.getData().getParcelable(ARG_SONG);
                    //currenPosition = 0 becuase just one song
                    currentPosition = 0;
                    if (mSong != null) {
                        clearList();
                        addSong(mSong);
                    }
                    playAll();
                    // Fires the session's onPlay, which posts the state and rebuilds the
                    // notification.
                    mMediaSession.getController().getTransportControls().play();
                    break;
                case PAUSE:
                    LogUtils.LOGD(TAG, " pause ");
                    pauseMusic();
                    // After pausing, the middle button sends ACTION_PLAY to resume.
                    buildNotification(generateAction(android.R.drawable.ic_media_play, "Play", ACTION_PLAY));
                    break;
                case STOP:
                    LogUtils.LOGD(TAG, " Stop ");
                    // Only rebuilds the notification, with the middle button sending ACTION_STOP;
                    // the player itself is left as it was.
                    buildNotification(generateAction(android.R.drawable.ic_media_pause, "Play", ACTION_STOP));
                    break;
                case PREVIOUS:
                    LogUtils.LOGD(TAG, " previous ");
                    playPrevious();
                    break;
                case NEXT:
                    LogUtils.LOGD(TAG, " next ");
                    playNext();
                    break;
                case PLAY_ALL:
                    LogUtils.LOGD(TAG, " Play all");
                    currentPosition = 0;
                    ArrayList<Song> list = msg.getData().getParcelableArrayList(ARG_SONG_ALL);
                    // A null or empty list only shows a toast, so the old playlist stays and plays
                    // from index 0, or nothing plays if it is empty too.
                    if (list != null && list.size() > 0) {
                        clearList();
                        addAll(list);
                    } else {
                        Toast.makeText(MusicService.this, "Sorry, Playlist is empty", Toast.LENGTH_SHORT).show();
                    }
                    playAll();
                    mMediaSession.getController().getTransportControls().play();
                    break;
                case RESUME:
                    LogUtils.LOGD(TAG, " resume ");
                    resumeMusic();
                    // The middle button now sends ACTION_PAUSE.
                    buildNotification(generateAction(android.R.drawable.ic_media_pause, "Play", ACTION_PAUSE));
                    break;

            }
        }
    }


}

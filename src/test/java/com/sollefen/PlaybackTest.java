/*
 * Drives playback end to end. Before each test, MusicService is started and bound through Host,
 * and the Ramadan Naats song list is opened. Taps and clicks go to the activity's views, and
 * notification actions go straight to onStartCommand. advance moves the main looper's clock, so
 * the decoder's 100 ms preparation and the 10 s songs pass in virtual time. Checks read the
 * activity's texts and icons and the notification with id 100.
 */
package com.sollefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.sollefen.services.MusicReceiver;
import com.sollefen.services.MusicService;
import com.sollefen.services.MusicplaybackService;
import com.sollefen.views.SongsListActivity;
import com.sollefen.views.adapters.RvSongsListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Playback from the song list of "Ramadan Naats" (three songs) through MusicService.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can deliver notification intents to it and call onDestroy.
     */
    private MusicService service;
    private SongsListActivity activity;

    /**
     * The service must be bound before the list opens, so the activity can reach it.
     */
    @Before
    public void openSongList() throws Exception {
        service = Host.startMusicService();
        activity = Host.openCategory(1, 1, "Ramadan Naats", 1, "nath");
    }

    @Test
    public void songTapPlaysItWithTheMediaNotification() {
        tapSong(1);
        // The decoder becomes ready PREPARATION ms after prepareAsync, so the song only plays
        // after this advance.
        advance(Host.PREPARATION);
        assertEquals("Ramadan Naats 2", text(R.id.tv_songName));
        assertEquals("Ramadan Naats 2", text(R.id.tv_current_song_title));
        assertEquals(R.drawable.img_btn_pause, image(R.id.iv_play_pause));
        assertEquals(R.drawable.img_btn_big_pause, image(R.id.iv_main_play_pause));
        Notification notification = notification();
        assertEquals("Ramadan Naats 2", notification.extras.getString(Notification.EXTRA_TITLE));
        // The tapped song is the second of three, so it is track 2 of the category.
        assertEquals("Track 2 of Ramadan Naats", notification.extras.getString(Notification.EXTRA_TEXT));
        // Action order is previous, play/pause, next. action(1) is the toggle the other tests use.
        assertEquals(MusicService.ACTION_PRE, action(0).getAction());
        assertEquals(MusicService.ACTION_PAUSE, action(1).getAction());
        assertEquals(MusicService.ACTION_NEXT, action(2).getAction());
    }

    @Test
    public void songTapWhileTheListChangesPlaysNothing() {
        // As in BrowseTest, this leaves the list's rows without adapter positions, so the tap
        // below must be ignored.
        list().getAdapter().notifyDataSetChanged();
        list().getChildAt(1).performClick();
        advance(Host.PREPARATION);
        assertNull(notification());
    }

    @Test
    public void offlineSongTapShowsASnackbarAndPlaysNothing() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        tapSong(1);
        advance(Host.PREPARATION);
        assertTrue(Host.shows(activity, app.getString(R.string.network_not_available)));
        // The collapsed player still names the first song, as it did before any tap.
        assertEquals("Ramadan Naats 1", text(R.id.tv_songName));
        assertNull(notification());
    }

    @Test
    public void sourceThatCannotBeSetGivesErrorAndTryAgain() {
        String url = ((RvSongsListAdapter) list().getAdapter()).getSongList().get(1).getAudiofile();
        // Makes setDataSource throw for song 2's URL only, so the tap fails while the service is
        // preparing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreadable"));
        tapSong(1);
        advance(Host.PREPARATION);
        assertEquals(app.getString(R.string.error_network_http_error), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.shows(activity, app.getString(R.string.please_try_again)));
        // After the failure the small button goes back to play.
        assertEquals(R.drawable.img_btn_play, image(R.id.iv_play_pause));
    }

    @Test
    public void playPauseButtonsPauseAndResumeWhereItPaused() {
        tapSong(0);
        // Pauses at 3.1 s in. The 5 s wait that follows must not move the shown time past 00:03.
        advance(Host.PREPARATION + 3000);
        click(R.id.iv_play_pause);
        assertEquals(R.drawable.img_btn_play, image(R.id.iv_play_pause));
        assertEquals(R.drawable.img_btn_big_play, image(R.id.iv_main_play_pause));
        advance(5000);
        assertEquals("00:03", text(R.id.tv_currentTime));
        click(R.id.iv_main_play_pause);
        assertEquals(R.drawable.img_btn_pause, image(R.id.iv_play_pause));
        advance(1000);
        // One second after resuming from 3.1 s the player is at 4.1 s, shown as 00:04.
        assertEquals("00:04", text(R.id.tv_currentTime));
    }

    @Test
    public void seekBarAndTimesFollowThePlayerEverySecond() {
        tapSong(0);
        // 5000 ms of a 10000 ms song puts the seek bar at 50. One more second gives 60.
        advance(Host.PREPARATION + 5000);
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.song_progress)).getProgress());
        assertEquals("00:05", text(R.id.tv_currentTime));
        // Here the remaining-time view shows 0:10, the song's full 10 s.
        assertEquals("0:10", text(R.id.tv_remainingTime));
        advance(1000);
        assertEquals(60, ((SeekBar) activity.findViewById(R.id.song_progress)).getProgress());
        assertEquals("00:06", text(R.id.tv_currentTime));
    }

    @Test
    public void previousAndNextMoveThroughTheListWithoutWrapping() {
        click(R.id.btn_play_all);
        advance(Host.PREPARATION);
        // Step 0 is play all on song 1. Previous stays on 1, next goes to 2 and then 3, another
        // next stays on 3, and previous goes back to 2.
        String[] expected = {"1", "1", "2", "3", "3", "2"};
        // A 0 means no click at that step. The check still runs.
        int[] buttons = {0, R.id.iv_main_pre, R.id.iv_main_next, R.id.iv_main_next, R.id.iv_main_next, R.id.iv_main_pre};
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != 0) {
                click(buttons[i]);
                advance(Host.PREPARATION);
            }
            assertEquals("step " + i, "Ramadan Naats " + expected[i], text(R.id.tv_songName));
        }
    }

    @Test
    public void playAllPlaysTheListInOrderAndStopsAfterTheLast() {
        click(R.id.btn_play_all);
        for (int song = 1; song <= 3; song++) {
            advance(Host.PREPARATION);
            assertEquals("Ramadan Naats " + song, text(R.id.tv_songName));
            assertEquals(R.drawable.img_btn_pause, image(R.id.iv_play_pause));
            // Each song runs its full DURATION, after which the next one starts preparing.
            advance(Host.DURATION);
        }
        // Extra time after the last song starts nothing more: the title stays on song 3 and the
        // icon goes back to play.
        advance(Host.DURATION);
        assertEquals("Ramadan Naats 3", text(R.id.tv_songName));
        assertEquals(R.drawable.img_btn_play, image(R.id.iv_play_pause));
    }

    @Test
    public void notificationActionsPauseResumeAndSkip() {
        click(R.id.btn_play_all);
        advance(Host.PREPARATION);
        // Pausing rebuilds the notification, so the same slot now holds ACTION_PLAY.
        deliver(action(1));
        assertEquals(R.drawable.img_btn_play, image(R.id.iv_play_pause));
        assertEquals(MusicService.ACTION_PLAY, action(1).getAction());
        deliver(action(1));
        assertEquals(R.drawable.img_btn_pause, image(R.id.iv_play_pause));
        deliver(action(2));
        assertEquals("Ramadan Naats 2", text(R.id.tv_songName));
        deliver(action(0));
        assertEquals("Ramadan Naats 1", text(R.id.tv_songName));
    }

    @Test
    public void notificationPlayWithNoSongLoadedPlaysNothing() {
        // With no song loaded, a play command must leave the button on play.
        deliver(new Intent(app, MusicService.class).setAction(MusicService.ACTION_PLAY));
        assertEquals(R.drawable.img_btn_play, image(R.id.iv_play_pause));
    }

    @Test
    public void destroyedServiceStopsThePlayerAndItsProgress() {
        tapSong(0);
        advance(Host.PREPARATION + 2000);
        // Called directly, as the system would. The progress updates must stop with it.
        service.onDestroy();
        advance(3000);
        // Two seconds played before the destroy, and the time shown stays there.
        assertEquals("00:02", text(R.id.tv_currentTime));
    }

    @Test
    public void playbackServiceTakesThePlaylistOfAnInitMessage() throws Exception {
        // A separate service that takes its playlist over a Messenger, checked apart from
        // MusicService.
        MusicplaybackService playback = Robolectric.setupService(MusicplaybackService.class);
        Bundle data = new Bundle();
        data.putString(MusicplaybackService.ARG_ACTION, MusicplaybackService.ACTION_INIT);
        // The list key is written as a literal here, while the action key uses the service's
        // constant.
        data.putParcelableArrayList("arg_songslist",
                new ArrayList<>(((RvSongsListAdapter) list().getAdapter()).getSongList()));
        Message message = Message.obtain();
        message.setData(data);
        new Messenger(playback.onBind(null)).send(message);
        // The Messenger's handler runs on the main looper, so this delivers the message.
        advance(0);
        assertEquals(3, playback.getmPlaylist().size());
    }

    @Test
    public void notificationShowsTheDefaultArtUntilTheSongsArtIsFetched() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // Holds back every AsyncTask so AlbumArtCache.fetch cannot finish. The notification must
        // first show the default art.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        activity = Host.openCategory(2, 7, "Friday Bayaans", 1, "bayaan");
        tapSong(0);
        assertEquals(Color.rgb(0x75, 0x75, 0x75), art().getPixel(0, 0)); // ic_default_art
        background.forEach(Runnable::run);
        // Running the held tasks finishes the fetch, and advance(0) runs onPostExecute, which
        // rebuilds the notification with the fetched art.
        advance(0);
        assertEquals(Color.rgb(0x6A, 0x1B, 0x9A), art().getPixel(0, 0)); // stubs/media/bayaan.png
    }

    @Test
    public void musicReceiverLogsTheBroadcastsAction() {
        // An explicit broadcast to MusicReceiver. The check looks for the log line under the tag
        // and text as the receiver writes them.
        app.sendBroadcast(new Intent(MusicService.ACTION_NEXT).setClass(app, MusicReceiver.class));
        advance(0);
        assertTrue(ShadowLog.getLogsForTag("MusicService").stream().anyMatch(
                log -> log.msg.equals("Music REceiver with Action :" + MusicService.ACTION_NEXT)));
    }

    private Bitmap art() {
        return notification().getLargeIcon().getBitmap();
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.rv_songslist);
    }

    private void tapSong(int position) {
        // Finds the row by adapter position, so a row that is not a direct child at that index is
        // still found.
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        advance(0);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        advance(0);
    }

    /** Delivers a notification action's PendingIntent to the service, as the system does. */
    private void deliver(Intent intent) {
        // startId 2, since Host's start used 1.
        service.onStartCommand(intent, 0, 2);
        // Gives a skipped-to song time to prepare before the checks.
        advance(Host.PREPARATION);
    }

    private Intent action(int index) {
        // The Intent inside the action's PendingIntent, as the system would deliver it.
        return shadowOf(notification().actions[index].actionIntent).getSavedIntent();
    }

    private Notification notification() {
        // 100 is the id the service posts its notification under. The result is null if nothing
        // was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(100);
    }

    private String text(int id) {
        return Host.text(activity, id);
    }

    private int image(int id) {
        // Tells icons apart by the drawable resource they were created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void advance(long millis) {
        // Runs every main-looper task due within millis and moves the clock by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

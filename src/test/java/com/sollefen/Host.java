package com.sollefen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollefen.rest.RestClient;
import com.sollefen.services.MusicService;
import com.sollefen.views.MainActivity;
import com.sollefen.views.SongsListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric, for the tests and the start: waiting for the stub server's
 * answers, the system's start and bind of MusicService, and the audio decoder's media info.
 */
public final class Host {
    /** What the decoder reports for every audio URL: a 10 s song, ready 100 ms after prepareAsync. */
    public static final int DURATION = 10000;
    public static final int PREPARATION = 100;

    private Host() {
    }

    /**
     * Runs the main looper until done holds, the server's answers arriving meanwhile. The clock
     * moves on with the wait, as the background loopers' delayed work (Picasso's) needs.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Starts MusicService as startService would, and connects bindService to it. */
    public static MusicService startMusicService() {
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(DURATION, PREPARATION));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MusicService.class);
        MusicService service = Robolectric.buildService(MusicService.class, intent)
                .create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(intent));
        return service;
    }

    /** Opens the song list with the extras a section's tap sends, and waits for its songs. */
    public static SongsListActivity openCategory(int tab, long id, String name, int category,
                                                 String art) throws InterruptedException {
        return open(new Intent(RuntimeEnvironment.getApplication(), SongsListActivity.class)
                .putExtra("tab", tab).putExtra("id", id).putExtra("name", name)
                .putExtra("category", category)
                .putExtra("image_url", RestClient.API_URL + "/media/" + art + ".png"));
    }

    /** Starts the song list for the intent of a section's tap, and waits for its songs. */
    public static SongsListActivity open(Intent intent) throws InterruptedException {
        SongsListActivity activity =
                Robolectric.buildActivity(SongsListActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.tv_category_title);
        waitFor(() -> title.length() > 0 || activity.isFinishing());
        return activity;
    }

    /** Selects the launcher's tab and waits for the section's rows; returns the section's view. */
    public static View section(MainActivity activity, int position) throws InterruptedException {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        String tag = "android:switcher:" + R.id.pager + ":" + position;
        BooleanSupplier filled = () -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null
                    && ((RecyclerView) fragment.getView().findViewById(R.id.rv_top10)).getChildCount() > 0;
        };
        waitFor(filled);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** What a section shows: each row's title and the names on its items. */
    public static String rows(View section) {
        StringBuilder rows = new StringBuilder();
        int[][] ids = {{R.id.tv_new_trends, R.id.rv_new_trends}, {R.id.tv_artist, R.id.rv_artist},
                {R.id.tv_top10, R.id.rv_top10}};
        for (int[] row : ids) {
            rows.append(rows.length() > 0 ? " | " : "")
                    .append(((TextView) section.findViewById(row[0])).getText()).append(":");
            RecyclerView items = section.findViewById(row[1]);
            for (int i = 0; i < items.getChildCount(); i++) {
                rows.append(i > 0 ? ", " : " ")
                        .append(((TextView) items.getChildAt(i).findViewById(R.id.tv_title)).getText());
            }
        }
        return rows.toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Whether the window shows a text view with exactly this text, as a snackbar does. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

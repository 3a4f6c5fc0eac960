/*
 * Checks SongsListActivity against the server's song lists. Each test opens it through Host, which
 * starts the activity with a section tap's extras and waits until the title is set or the activity
 * finishes. The extras tab and category choose the section and row labels, and id chooses the
 * list. Checks read the shown texts, toasts, started Intents and view visibility. Menu and panel
 * actions run on the main looper, with the panel's animation stepped frame by frame.
 */
package com.sollefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.sollefen.views.SongsListActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A category's song list from the stub server, its menu and its player panel.
 */
@RunWith(RobolectricTestRunner.class)
public class SongsListTest {

    @Test
    public void songListShowsTheCategoryItsImageAndItsSongs() throws Exception {
        // Tab 1, category 1 and id 1 are the Nath section's new-trends row item "Ramadan Naats".
        SongsListActivity activity = Host.openCategory(1, 1, "Ramadan Naats", 1, "nath");
        assertEquals("Ramadan Naats", Host.text(activity, R.id.tv_category_title));
        // Three songs in the row titled "Latest Naats".
        assertEquals("3 Latest Naats(s)", Host.text(activity, R.id.tv_category_size));
        // The owner shown is the section's tab title.
        assertEquals("Nath", Host.text(activity, R.id.tv_owner));
        RecyclerView songs = (RecyclerView) activity.findViewById(R.id.rv_songslist);
        assertEquals(3, songs.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("Ramadan Naats " + (i + 1), Host.text(songs.getChildAt(i), R.id.tv_song_title));
        }
        // Before any tap, the player shows the first song.
        assertEquals("Ramadan Naats 1", Host.text(activity, R.id.tv_current_song_title));
        ImageView image = (ImageView) activity.findViewById(R.id.iv_category_image);
        // The category image loads through Picasso off the main thread, so the test waits for it
        // rather than reading it at once.
        Host.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void everySectionAndRowAsksForItsOwnSongList() throws Exception {
        String[] owners = {"Nath", "Bayaan", "Qawwali", "Khirath"};
        String[][] sizes = {
                {"3 Latest Naats(s)", "2 Naat Khawans(s)", "3 Top 50 Naats(s)"},
                {"2 Latest Bayaans(s)", "2 Bayaan Speakers(s)", "2 Top 50 Bayaans(s)"},
                {"2 Latest Qawwalis(s)", "2 Qawwals(s)", "3 Top 50 Qawwalis(s)"},
                {"2 Latest Khirath(s)", "2 Qaris(s)", "2 Top 50 Khirath(s)"}};
        // Item ids per section and row, such as 11 for Qawwali's artist row "Sabri Group". Each
        // id's list gives the song count checked.
        long[][] ids = {{1, 3, 5}, {7, 8, 9}, {10, 11, 12}, {13, 14, 15}};
        for (int tab = 1; tab <= 4; tab++) {
            for (int category = 1; category <= 3; category++) {
                // The name passed has no effect on these checks: the row title comes from the
                // category number and the owner from the tab.
                SongsListActivity activity = Host.openCategory(tab, ids[tab - 1][category - 1],
                        "Category", category, "nath");
                assertEquals(sizes[tab - 1][category - 1], Host.text(activity, R.id.tv_category_size));
                assertEquals(owners[tab - 1], Host.text(activity, R.id.tv_owner));
            }
        }
    }

    @Test
    public void emptyCategoryShowsTheNoSongsToastAndCloses() throws Exception {
        // Id 6 is a row item with no songs. The activity shows the toast and finishes instead of
        // showing an empty list.
        SongsListActivity activity = Host.openCategory(1, 6, "Classic Naats", 3, "nath");
        assertEquals("Sorry, no songs available", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSongListRequestSaysSoAndCloses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Without extras the request fails, and Host.open returns once the activity is finishing.
        SongsListActivity activity = Host.open(new Intent(app, SongsListActivity.class));
        assertEquals(app.getString(R.string.error_network_http_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void songWithoutArtShowsTheDefaultArtOnARecycledRow() throws Exception {
        // Id 2's second song has no image, which the recycled-row check needs.
        SongsListActivity activity = Host.openCategory(1, 2, "New This Week", 1, "nath");
        RecyclerView songs = (RecyclerView) activity.findViewById(R.id.rv_songslist);
        RecyclerView.ViewHolder row = songs.findViewHolderForAdapterPosition(0);
        ImageView art = (ImageView) row.itemView.findViewById(R.id.iv_songImage);
        // Waits until position 0's art has loaded, so the row holds a real image before it is
        // reused.
        Host.waitFor(() -> art.getDrawable() != null);
        // Rebinds the same holder to the song without art. The row must then show the default art,
        // not the old image.
        songs.getAdapter().bindViewHolder(row, 1);
        assertEquals(R.drawable.ic_default_art, shadowOf(art.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void menuSharesTheAppRatesItAndUpCloses() throws Exception {
        SongsListActivity activity = Host.openCategory(1, 1, "Ramadan Naats", 1, "nath");
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals("Share", toolbar.getMenu().findItem(R.id.share).getTitle());
        assertEquals("Rate", toolbar.getMenu().findItem(R.id.rating).getTitle());

        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share sends the app's Play Store page as plain text through a chooser.
        assertEquals("https://play.google.com/store/apps/details?id=com.sollefen",
                send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.rating);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.sollefen", rate.getDataString());
        // Rating opens the store page and leaves the list open.
        assertFalse(activity.isFinishing());

        // The toolbar's up button finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void slidingPanelSwapsTheCollapsedAndExpandedPlayer() throws Exception {
        SongsListActivity activity = Host.openCategory(1, 1, "Ramadan Naats", 1, "nath");
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout);
        View expanded = activity.findViewById(R.id.slide_show_layout);
        View collapsed = activity.findViewById(R.id.slide_collapse_layout);
        // The expanded player is hidden while the panel is collapsed.
        assertEquals(View.GONE, expanded.getVisibility());

        slide(panel, PanelState.EXPANDED);
        assertEquals(View.VISIBLE, expanded.getVisibility());
        assertEquals(View.GONE, collapsed.getVisibility());

        slide(panel, PanelState.COLLAPSED);
        assertEquals(View.GONE, expanded.getVisibility());
        assertEquals(View.VISIBLE, collapsed.getVisibility());
    }

    /** Slides the panel and runs the frames of its animation, as the display would. */
    private static void slide(SlidingUpPanelLayout panel, PanelState state) {
        panel.setPanelState(state);
        // Sixty 16 ms frames, about one second. computeScroll moves the panel each frame, and the
        // layout switches the two player views once the slide settles.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            panel.computeScroll();
        }
    }
}

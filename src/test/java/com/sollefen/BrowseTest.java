/*
 * Checks the launcher against the server's answers. Each test builds MainActivity and selects a
 * tab through Host.section, which waits until that section's rows are filled. It then reads what
 * the views show or which Intent a tap starts. The last test calls RestClient directly and waits
 * on the main looper for the callback. Connectivity changes apply only to the test that makes
 * them.
 */
package com.sollefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.sollefen.rest.RestCallback;
import com.sollefen.rest.RestClient;
import com.sollefen.rest.RestError;
import com.sollefen.views.MainActivity;
import com.sollefen.views.SongsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.client.Response;

/**
 * The launcher's four sections, their rows from the stub server, and a tap on a category.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * The Robolectric application, used for system services and string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherShowsTheFourSectionsWithTheirRowsFromTheServer() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        String[] titles = {"Nath", "Bayaan", "Qawwali", "Khirath"};
        // Follows Host.rows: each row is its title, a colon and its item names joined by commas,
        // and rows are separated by " | ".
        String[] rows = {
                "Latest Naats: Ramadan Naats, New This Week | Naat Khawans: Hafiz Bilal, Qari Hamza"
                        + " | Top 50 Naats: Top Naats, Classic Naats",
                "Latest Bayaans: Friday Bayaans | Bayaan Speakers: Maulana Idris | Top 50 Bayaans: Top Bayaans",
                "Latest Qawwalis: New Qawwalis | Qawwals: Sabri Group | Top 50 Qawwalis: Top Qawwalis",
                "Latest Khirath: New Recitations | Qaris: Qari Anas | Top 50 Khirath: Top Recitations"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            assertEquals(rows[i], Host.rows(Host.section(activity, i)));
        }
    }

    @Test
    public void tappingACategoryOpensItsSongsAndOfflineShowsASnackbar() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Section 2 is Qawwali. rv_artist is its second row, whose items have category 2.
        RecyclerView artists = (RecyclerView) Host.section(activity, 2).findViewById(R.id.rv_artist);
        artists.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongsListActivity.class.getName(), next.getComponent().getClassName());
        // The tab extra is one more than the pager position: position 2 sends 3.
        assertEquals(3, next.getIntExtra("tab", 0));
        assertEquals(11, next.getLongExtra("id", 0));
        assertEquals("Sabri Group", next.getStringExtra("name"));
        assertEquals(2, next.getIntExtra("category", 0));
        assertEquals(RestClient.API_URL + "/media/qawwali.png", next.getStringExtra("image_url"));
        // The song list shows the song count, the row title and "(s)". Here that is 2 songs in
        // "Qawwals".
        assertEquals("2 Qawwals(s)", Host.text(Host.open(next), R.id.tv_category_size));

        // A null active network makes the app treat the device as offline, so the next tap must
        // not open anything.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        artists.getChildAt(0).performClick();
        // Runs the posted work so the snackbar is attached before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(Host.shows(activity, app.getString(R.string.network_not_available)));
    }

    @Test
    public void categoryTapWhileTheRowChangesOpensNothing() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView artists = (RecyclerView) Host.section(activity, 0).findViewById(R.id.rv_artist);
        // After notifyDataSetChanged, RecyclerView reports no adapter position for a child until
        // the next layout. A tap in that window must be ignored, not open some other category.
        artists.getAdapter().notifyDataSetChanged();
        artists.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverErrorReachesTheCallbackWithTheMessageOfItsBody() throws Exception {
        RestError[] error = new RestError[1];
        // "nosuch" is a function name the server does not know, so it answers with an error body.
        RestClient.get().getCategoryList("nosuch", 1, new RestCallback<JsonElement>() {
            @Override
            public void failure(RestError restError) {
                error[0] = restError;
            }

            @Override
            public void success(JsonElement jsonElement, Response response) {
                fail("answered " + jsonElement);
            }
        });
        // Retrofit delivers its callbacks on the main looper, which waitFor keeps running until
        // the failure arrives.
        Host.waitFor(() -> error[0] != null);
        assertEquals("unknown functionName: nosuch", error[0].getMessage());
    }
}

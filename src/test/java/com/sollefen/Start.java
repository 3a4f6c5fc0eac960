package com.sollefen;

import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.sollefen.views.MainActivity;
import com.sollefen.views.SongsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, not a test: Robolectric is the host. It launches the launcher, lets each
 * tab's rows load from the stub server and prints what they show, then taps the first category
 * and prints its song list.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + tabs.getTabAt(i).getText() + "\n    "
                    + Host.rows(Host.section(activity, i)).replace(" | ", "\n    "));
        }
        ((RecyclerView) Host.section(activity, 0).findViewById(R.id.rv_new_trends)).getChildAt(0)
                .performClick();
        SongsListActivity songs = Host.open(shadowOf(activity).getNextStartedActivity());
        System.out.println("Tapped the first item: " + Host.text(songs, R.id.tv_category_title)
                + ", " + Host.text(songs, R.id.tv_category_size) + ", " + Host.text(songs, R.id.tv_owner));
        RecyclerView list = (RecyclerView) songs.findViewById(R.id.rv_songslist);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("    " + Host.text(list.getChildAt(i), R.id.tv_song_title) + " - "
                    + Host.text(list.getChildAt(i), R.id.tv_song_desc));
        }
    }
}

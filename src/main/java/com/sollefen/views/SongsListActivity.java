/*
 * Shows one category's list of audio items and acts as the remote control for MusicService.
 * onCreate reads the category from the launching Intent, and getValues fetches the list over REST
 * into songs, the adapter and the header views. Taps on rows and buttons are sent to the service
 * as Messages through mServiceMessenger, which exists only while the activity is bound between
 * onResume and onPause. The service's replies arrive as EventBus events (Song, State, MusicState)
 * that update mCurrentSong and mCurrentState and repaint the player panel. onClick reads
 * mCurrentState to decide which command to send next.
 */
package com.sollefen.views;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sollefen.R;
import com.sollefen.handlers.OnItemSongClickListener;
import com.sollefen.models.MusicState;
import com.sollefen.models.Song;
import com.sollefen.models.State;
import com.sollefen.rest.RestCallback;
import com.sollefen.rest.RestClient;
import com.sollefen.rest.RestError;
import com.sollefen.services.MusicService;
import com.sollefen.util.PicassoBigCache;
import com.sollefen.util.Utils;
import com.sollefen.views.adapters.RvSongsListAdapter;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit.client.Response;

import static com.sollefen.util.LogUtils.LOGD;
import static com.sollefen.util.LogUtils.makeLogTag;

public class SongsListActivity extends AppCompatActivity implements
        View.OnClickListener, OnItemSongClickListener {

    private static final String TAG = makeLogTag(SongsListActivity.class);
    /**
     * Label for the item kind, set by getCategory and appended to the count in the header; it
     * stays empty when no tab and category pair matches.
     */
    private String subCategoryOwner = "";
    /**
     * These category fields are static, so every instance of the activity shares them; each
     * onCreate overwrites them from its Intent before getValues reads them.
     */
    private static int tab = 1;
    private static long id = 1;
    private static String categoryName = "";
    private static int category = 1;
    private static String categoryimagepath = "";
    private ImageView iv_background;
    ImageButton iv_play_pause;
    private ImageView iv_main_play_pause;
    public AppCompatSeekBar song_progress;
    private ImageView iv_current_song;
    private ImageView iv_current_sng_bg;
    private Toolbar toolbar;
    private TextView tv_category_title, tv_category_size, tv_category_owner,
            tv_current_song_title, tv_current_song_desc, tv_song_title,
            tv_song_desc, tv_songName, tv_currentTime, tv_remainingTime;
    private ImageView iv_category_image;
    private AdView mAdView;
    RecyclerView rv_songslist;
    private RvSongsListAdapter adapter;
    private ArrayList<Song> songs;
    private SlidingUpPanelLayout sliding_layout;
    private ViewGroup slide_show_layout, slide_collapse_layout;
    private Picasso picasso;
    private Song mCurrentSong;
    private Typeface fontType;
    /**
     * Holds the service's binder wrapped as a Messenger; it is null until onServiceConnected runs
     * and again after a disconnect, so sending before that throws a NullPointerException.
     */
    private Messenger mServiceMessenger;
    /**
     * Starts as STOP, so the first play tap sends PLAY; afterwards it changes only in
     * onStateChanged, in updateButton's ERROR case and in onSongSelected.
     */
    private State mCurrentState = State.STOP;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mServiceMessenger = new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mServiceMessenger = null;
            unbindService(serviceConnection);
        }
    };

    /**
     * Copies mCurrentSong into both the collapsed and expanded player views, loading the same
     * image URL into the background and the thumbnail, then refreshes the play/pause icons.
     */
    private void updateCurrentMusic() {
        picasso.load(mCurrentSong.getImage_url()).into(iv_current_sng_bg);
        picasso.load(mCurrentSong.getImage_url()).into(iv_current_song);
        tv_current_song_title.setText(mCurrentSong.getName());
        tv_current_song_desc.setText(mCurrentSong.getDescription());
        tv_songName.setText(mCurrentSong.getName());
        tv_song_desc.setText(mCurrentSong.getDescription());
        updateButton();
    }


    /**
     * PLAY and RESUME show pause icons because the next tap pauses; PAUSE, STOP, BUFFERED and any
     * other state show play icons.
     */
    private void updateButton() {
        LOGD(TAG, "updateButton : " + mCurrentState.name());
        switch (mCurrentState) {
            case PLAY:
            case RESUME:
                iv_play_pause.setImageResource(R.drawable.img_btn_pause);
                iv_main_play_pause.setImageResource(R.drawable.img_btn_big_pause);
                break;
            case PAUSE:
                iv_play_pause.setImageResource(R.drawable.img_btn_play);
                iv_main_play_pause.setImageResource(R.drawable.img_btn_big_play);
                break;

            // ERROR shows a retry snackbar and resets the state to STOP, then falls through into
            // default to show the play icons.
            case ERROR:
                Snackbar.make(findViewById(android.R.id.content), R.string.please_try_again, Snackbar.LENGTH_LONG).show();
                mCurrentState = State.STOP;
            default:
                iv_play_pause.setImageResource(R.drawable.img_btn_play);
                iv_main_play_pause.setImageResource(R.drawable.img_btn_big_play);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs_list);

        // Must run before getValues, because getCategory writes to tv_category_owner and the REST
        // callback uses the adapter, songs and picasso that initView creates.
        initView();

        try {
            if (getIntent() != null) {
                Intent intent = getIntent();
                // Missing extras come back as 0 for the numbers and null for the strings; a null
                // name later shows "N/A" and a null image path skips the header image.
                tab = intent.getIntExtra("tab", 0);
                id = intent.getLongExtra("id", 0);
                categoryName = intent.getStringExtra("name");
                category = intent.getIntExtra("category", 0);
                categoryimagepath = intent.getStringExtra("image_url");
            }
        } catch (NullPointerException e) {
            LOGD(TAG, e.getMessage());
        }
        // Starting the service here keeps it alive on its own, so the bind in onResume with flags
        // 0 finds a running service instead of creating one.
        Intent ser_int = new Intent(this, MusicService.class);
        startService(ser_int);

        getValues(tab, categoryName, id, category, categoryimagepath);
        mAdView = (AdView) findViewById(R.id.adView);
        // Requests a banner ad for the adView from the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, MusicService.class);
        // Flags 0 means the bind does not create the service; onServiceConnected fires once the
        // service started in onCreate is available.
        bindService(intent, serviceConnection, 0);
        // Registering only while resumed means Song, State and MusicState events reach this screen
        // only in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinding here pairs with the bind in onResume, so mServiceMessenger is not used while
        // paused.
        unbindService(serviceConnection);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Share and rating open outside apps, the toolbar's up arrow finishes this screen, and any
     * other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        if (id == R.id.share) {
            shareMyApp();
        } else if (id == R.id.rating) {
            rateIt();
        } else if (id == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Maps tab and category to a REST function name and a JSON key, asks RestClient for that list
     * with the given id, and fills the screen from the response asynchronously.
     */
    private void getValues(int tab, final String categoryName, long id,
                           final int category, final String categoryImagePath) {
        LOGD(TAG, "getValues " + SongsListActivity.tab + " " + categoryName + " " + id
                + " " + category + " " + categoryImagePath);
        String values[] = getCategory(tab, category);
        String functionName = values[0];
        final String configName = values[1];
        // On a network or HTTP failure the callback shows a toast and closes the screen, so the
        // list is never shown empty.
        RestClient.get().getCategoryList(functionName, id, new RestCallback<JsonElement>() {
            @Override
            public void failure(RestError error) {
                Toast.makeText(getApplicationContext(), R.string.error_network_http_error, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void success(JsonElement result, Response response) {
                Type listType = new TypeToken<ArrayList<Song>>() {
                }.getType();
                try {
                    // Reads the array stored under configName in the response object and
                    // deserializes it into Song objects; for example tab 1 and category 2 read
                    // "NathArtistList".
                    songs.addAll(new Gson().fromJson(result
                            .getAsJsonObject().getAsJsonArray(configName), listType));
                    if (categoryName != null && categoryName.trim().length() > 0) {
                        tv_category_title.setText(categoryName);
                    } else {
                        tv_category_title.setText("N/A");
                    }
                    // The header shows the count followed by the owner label, for example 12 items
                    // with label X give "12 X(s)"; the adapter is attached only when there is at
                    // least one item.
                    if (songs.size() > 0) {
                        tv_category_size.setText(songs.size() + " "
                                + subCategoryOwner + "(s)");
                        adapter.setSongList(songs);
                        adapter.notifyDataSetChanged();

                        rv_songslist.setAdapter(adapter);
                    }

                    if (categoryImagePath != null && categoryImagePath.trim().length() > 0) {
                        picasso.load(categoryImagePath).into(iv_category_image);
                    }
                    // The first item becomes the current song; an empty list makes get(0) throw
                    // IndexOutOfBoundsException, which lands in the catch below.
                    mCurrentSong = songs.get(0);
                    updateCurrentMusic();
                } catch (NullPointerException | IndexOutOfBoundsException ne) {
                    ne.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.sorry_no_songs_availble, Toast.LENGTH_LONG).show();
                    finish();
                } catch (ClassCastException cc) {
                    cc.printStackTrace();
                }
            }
        });
    }


    /**
     * Called by EventBus when a Song is posted; a null song is ignored, otherwise it becomes the
     * current song and the panel is redrawn.
     */
    @Subscribe
    public void onSongChanged(Song song) {
        if (song != null) {
            this.mCurrentSong = song;
            updateCurrentMusic();
        }
    }

    /**
     * Called by EventBus with each new playback State; storing it here is how onClick knows
     * whether the next tap should pause, resume or play.
     */
    @Subscribe
    public void onStateChanged(State state) {
        LOGD(TAG, "MusicStateChange" + state.name());
        this.mCurrentState = state;
        updateButton();
    }

    /**
     * Called for progress updates; since EventBus delivers on the posting thread by default, the
     * view changes are moved onto the UI thread.
     */
    @Subscribe
    public void onProgressChanged(final MusicState state) {
        LOGD(TAG, "onProgress : " + state.getCurrentProgress());
        // runOnUiThread runs at once when already on the UI thread and queues the Runnable
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (song_progress != null) {
                    song_progress.setProgress(state.getCurrentProgress());
                }
                // MusicState carries both times already formatted.
                tv_currentTime.setText("" + state.getCurrentPost());
                tv_remainingTime.setText("" + state.getTotalDuration());
            }
        });
    }

    /**
     * Returns a two-element array of REST function name and JSON key, and also sets the owner text
     * and subCategoryOwner as side effects; for example tab 2 and category 3 give {"btopTen",
     * "BayaantopTenList"}.
     */
    private String[] getCategory(int tab, int category) {
        String values[] = new String[2];
        String functionName = "";
        String configName = "";
        // Valid tabs are 1 to 4 and valid categories 1 to 3; any other tab leaves the owner text
        // untouched, and any unmatched pair returns two empty strings.
        if (tab == 1) {
            tv_category_owner.setText(getResources().getString(R.string.by_naath));
            if (category == 1) {
                functionName = "nnewtrend";
                configName = "NathNewTrendsList";
                subCategoryOwner = getResources().getString(R.string.naats_latest);
            } else if (category == 2) {
                functionName = "nartist";
                configName = "NathArtistList";
                subCategoryOwner = getResources().getString(R.string.naat_khawans);
            } else if (category == 3) {
                functionName = "ntopTen";
                configName = "NathtopTenList";
                subCategoryOwner = getResources().getString(R.string.natats_top50);
            }
        } else if (tab == 2) {
            tv_category_owner.setText(getResources().getString(R.string.by_bayaan));
            if (category == 1) {
                functionName = "bnewtrend";
                configName = "BayaanNewTrendsList";
                subCategoryOwner = getResources().getString(R.string.bayaan_latest);
            } else if (category == 2) {
                functionName = "bartist";
                configName = "BayaanArtistList";
                subCategoryOwner = getResources().getString(R.string.bayaan_khawans);
            } else if (category == 3) {
                functionName = "btopTen";
                configName = "BayaantopTenList";
                subCategoryOwner = getResources().getString(R.string.bayaan_top50);
            }
        } else if (tab == 3) {
            tv_category_owner.setText(getResources().getString(R.string.by_qawwali));
            if (category == 1) {
                functionName = "qnewtrend";
                configName = "QawalliNewTrendsList";
                subCategoryOwner = getResources().getString(R.string.qawwali_latest);
            } else if (category == 2) {
                functionName = "qartist";
                configName = "QawalliArtistList";
                subCategoryOwner = getResources().getString(R.string.qawwali_khawans);
            } else if (category == 3) {
                functionName = "qtopTen";
                configName = "QawallitopTenList";
                subCategoryOwner = getResources().getString(R.string.qawwali_top50);
            }
        } else if (tab == 4) {
            tv_category_owner.setText(getResources().getString(R.string.by_khirath));
            if (category == 1) {
                functionName = "knewtrend";
                configName = "KhirathNewTrendsList";
                subCategoryOwner = getResources().getString(R.string.khirath_latest);
            } else if (category == 2) {
                functionName = "kartist";
                configName = "KhirathArtistList";
                subCategoryOwner = getResources().getString(R.string.khirath_khawans);
            } else if (category == 3) {
                functionName = "ktopTen";
                configName = "khirathtopTenList";
                subCategoryOwner = getResources().getString(R.string.khirath_top50);
            }
        }
        // Index 0 is the function name and index 1 the JSON key, the order getValues reads them
        // in.
        values[0] = functionName;
        values[1] = configName;
        return values;
    }

    /**
     * Looks up every view, wires the click listeners, and creates the adapter, the empty songs
     * list and the shared Picasso instance used by later callbacks.
     */
    private void initView() {
        findViewById(R.id.iv_main_pre).setOnClickListener(this);
        findViewById(R.id.iv_main_next).setOnClickListener(this);
        findViewById(R.id.btn_play_all).setOnClickListener(this);

        iv_main_play_pause = (ImageView) findViewById(R.id.iv_main_play_pause);
        iv_current_sng_bg = (ImageView) findViewById(R.id.iv_current_sng_bg);
        iv_current_song = (ImageView) findViewById(R.id.iv_current_song);
        tv_category_title = (TextView) findViewById(R.id.tv_category_title);
        tv_category_size = (TextView) findViewById(R.id.tv_category_size);
        tv_category_owner = (TextView) findViewById(R.id.tv_owner);

        iv_category_image = (ImageView) findViewById(R.id.iv_category_image);
        tv_current_song_title = (TextView) findViewById(R.id.tv_current_song_title);
        tv_current_song_desc = (TextView) findViewById(R.id.tv_current_song_desc);
        tv_song_title = (TextView) findViewById(R.id.tv_song_title);
        tv_song_desc = (TextView) findViewById(R.id.tv_song_desc);
        tv_songName = (TextView) findViewById(R.id.tv_songName);
        sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slide_show_layout = (ViewGroup) findViewById(R.id.slide_show_layout);
        slide_collapse_layout = (ViewGroup) findViewById(R.id.slide_collapse_layout);

        song_progress = (AppCompatSeekBar) findViewById(R.id.song_progress);
        tv_currentTime = (TextView) findViewById(R.id.tv_currentTime);
        tv_remainingTime = (TextView) findViewById(R.id.tv_remainingTime);
        iv_play_pause = (ImageButton) findViewById(R.id.iv_play_pause);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is cleared and the up arrow enabled; its click arrives as android.R.id.home in
        // onOptionsItemSelected.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rv_songslist = (RecyclerView) findViewById(R.id.rv_songslist);
        rv_songslist.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RvSongsListAdapter(this);
        adapter.setmItemSongClickListener(this);
        // The list starts empty and is filled only by the REST success callback; until then
        // playAll and onSongSelected do nothing.
        songs = new ArrayList<>();
        picasso = PicassoBigCache.INSTANCE.getPicassoBigCache(this);

        iv_play_pause.setOnClickListener(this);
        iv_main_play_pause.setOnClickListener(this);

        // Swaps between the expanded player layout and the collapsed mini bar when the sliding
        // panel settles.
        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel,
                                            PanelState previousState, PanelState newState) {
                // Only COLLAPSED and EXPANDED change visibility; other panel states leave both
                // layouts as they were.
                if (newState == PanelState.COLLAPSED) {
                    slide_show_layout.setVisibility(View.GONE);
                    slide_collapse_layout.setVisibility(View.VISIBLE);
                } else if (newState == PanelState.EXPANDED) {
                    slide_show_layout.setVisibility(View.VISIBLE);
                    slide_collapse_layout.setVisibility(View.GONE);
                }
            }
        });

        // One typeface from assets is loaded once and applied to all eight text views below.
        fontType = Typeface.createFromAsset(getAssets(), "proximanovasoft-regular.otf");
        tv_category_title.setTypeface(fontType);
        tv_category_size.setTypeface(fontType);
        tv_category_owner.setTypeface(fontType);
        tv_current_song_title.setTypeface(fontType);
        tv_current_song_desc.setTypeface(fontType);
        tv_song_title.setTypeface(fontType);
        tv_song_desc.setTypeface(fontType);
        tv_songName.setTypeface(fontType);
    }


    /**
     * Only the play/pause buttons read mCurrentState; this method never changes the state itself,
     * so the icons change only when a State event arrives.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_play_all:
                    playAll();
                    break;
                case R.id.iv_play_pause:
                case R.id.iv_main_play_pause:
                    LOGD(TAG, "onClick :" + mCurrentState.name());
                    // command codes understood by MusicService: 1 play, 2 pause, 7 resume
                    switch (mCurrentState) {
                        // PLAY and RESUME send PAUSE, PAUSE sends RESUME, STOP and any unlisted
                        // state send PLAY, and BUFFERED sends nothing.
                        case PLAY:
                            playSong(mCurrentSong, MusicService.PAUSE);
                            break;
                        case RESUME:
                            playSong(mCurrentSong, MusicService.PAUSE);
                            break;
                        case PAUSE:
                            playSong(mCurrentSong, MusicService.RESUME);
                            break;
                        case STOP:
                            playSong(mCurrentSong, MusicService.PLAY);
                            break;
                        case BUFFERED:
                            break;
                        default:
                            playSong(mCurrentSong, MusicService.PLAY);
                            break;
                    }
                    break;
                // Previous and next send the current song along with the command code.
                case R.id.iv_main_pre:
                    playSong(mCurrentSong, MusicService.PREVIOUS);
                    break;

                case R.id.iv_main_next:
                    playSong(mCurrentSong, MusicService.NEXT);
                    break;
                default:
                    break;
            }
        } catch (NullPointerException e) {
            LOGD(TAG, e.getMessage());
        }
    }

    /**
     * Opens a chooser to send plain text, with the share_body string as subject and the store
     * listing link as body.
     */
    private void shareMyApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = getResources().getString(R.string.share_body);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
        sharingIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=com.sollefen");
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Opens the app's store page through a market URI.
     */
    private void rateIt() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sollefen")));
    }


    /**
     * Row taps are ignored with a snackbar when there is no network; otherwise the tapped item
     * becomes the current song and a PLAY command is sent.
     */
    @Override
    public void onSongSelected(View view, int position, long id) {
        if (!Utils.isNetworkAvailable(getApplicationContext())) {
            Snackbar.make(findViewById(android.R.id.content), R.string.network_not_available, Snackbar.LENGTH_LONG).show();
            return;
        }
        if (songs != null && songs.size() > 0) {
            this.mCurrentSong = songs.get(position);
            // The item's own state is set to 3 and the screen state reset to STOP, so the play
            // icons show until the service reports a new State.
            this.mCurrentSong.setSongCurrentState(3);
            this.mCurrentState = State.STOP;
            LOGD(TAG, mCurrentSong.getAudiofile() + " CurrentState" + mCurrentSong.getSongCurrentState());
            updateButton();
            playSong(mCurrentSong, MusicService.PLAY);
            updateCurrentMusic();
        }
    }

    // Sends a command code in arg2 to MusicService together with the song
    private void playSong(Song song, int state) {
        // The song goes into the Bundle as a Parcelable and the command code goes into arg2.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putParcelable(MusicService.ARG_SONG, song);
        message.arg2 = state;
        message.setData(bundle);
        try {
            // Sending needs a connected service; a null messenger throws NullPointerException, and
            // a RemoteException from a dead service is only printed.
            mServiceMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the whole fetched list to the service with PLAY_ALL; when the list is empty nothing is
     * sent.
     */
    public void playAll() {
        if (songs != null && songs.size() > 0) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            // The list is packed as a Parcelable ArrayList under ARG_SONG_ALL, the key the service
            // reads it from.
            bundle.putParcelableArrayList(MusicService.ARG_SONG_ALL, songs);
            message.arg2 = MusicService.PLAY_ALL;
            message.setData(bundle);
            try {
                mServiceMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Shows qawwali content in three horizontal rows (new trends, artists, top ten), reusing the nath
 * screen's layout and view ids with different header strings. onCreateView inflates the layout and
 * calls initView, which creates the empty lists, the adapters and the styled headers.
 * onViewCreated sets horizontal layout managers, and onActivityCreated calls getData. getData
 * requests getQawalliList and reads three arrays under "QawalliList"; each row's adapter is
 * attached only when its list is non-empty. A tap on any item launches SongsListActivity with that
 * category, but only if the network is available.
 */
package com.sollefen.views;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sollefen.R;
import com.sollefen.handlers.OnItemClickListener;
import com.sollefen.models.Category;
import com.sollefen.rest.RestCallback;
import com.sollefen.rest.RestClient;
import com.sollefen.rest.RestError;
import com.sollefen.util.LogUtils;
import com.sollefen.util.Utils;
import com.sollefen.views.adapters.SongsAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * Serves as the single click listener for all three adapters.
 */
public class QawwaliFragMent extends Fragment implements OnItemClickListener {
    private static final String TAG = LogUtils.makeLogTag(NathFragMent.class);
    private TextView tv_new_trends, tv_artist, tv_top10;
    private RecyclerView rv_new_trends, rv_artist, rv_top10;
    /**
     * These are recreated empty by initView and filled only in the success callback.
     */
    private List<Category> newTrendsList, artistList, top10List;
    private SongsAdapter newTrendsAdapter, artistAdapter, top10Adapter;
    Typeface fontType;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the same layout as the nath screen, so the ids found in initView must exist
        // there.
        View root = inflater.inflate(R.layout.fragment_activity_nath, container, false);
        initView(root);
        return root;
    }

    /**
     * Runs within onCreateView, so getActivity() is available for loading the font asset.
     */
    private void initView(View root) {
        tv_new_trends = root.findViewById(R.id.tv_new_trends);
        tv_artist = root.findViewById(R.id.tv_artist);
        tv_top10 = root.findViewById(R.id.tv_top10);

        rv_new_trends = root.findViewById(R.id.rv_new_trends);
        rv_artist = root.findViewById(R.id.rv_artist);
        rv_top10 = root.findViewById(R.id.rv_top10);

        newTrendsList = new ArrayList<>();
        artistList = new ArrayList<>();
        top10List = new ArrayList<>();

        newTrendsAdapter = new SongsAdapter();
        newTrendsAdapter.setOnItemClickListener(this);

        artistAdapter = new SongsAdapter();
        artistAdapter.setOnItemClickListener(this);

        top10Adapter = new SongsAdapter();
        top10Adapter.setOnItemClickListener(this);

        // createFromAsset throws a RuntimeException if the font file is absent from assets.
        fontType = Typeface.createFromAsset(getActivity().getAssets(), "proximanovasoft-semibold.otf");
        tv_new_trends.setTypeface(fontType);
        tv_artist.setTypeface(fontType);
        tv_top10.setTypeface(fontType);

        // Only these three strings differ from the nath screen's headers.
        tv_new_trends.setText(getResources().getString(R.string.qawwali_latest));
        tv_artist.setText(getResources().getString(R.string.qawwali_khawans));
        tv_top10.setText(getResources().getString(R.string.qawwali_top50));
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Horizontal, non-reversed layout; setHasFixedSize tells RecyclerView that content changes
        // do not resize the view.
        rv_new_trends.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_new_trends.setHasFixedSize(true);
        rv_artist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_artist.setHasFixedSize(true);
        rv_top10.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_top10.setHasFixedSize(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after initView has run, so the callback's lists and adapters exist.
        getData();
    }

    private void getData() {
        RestClient.get().getQawalliList(new RestCallback<JsonElement>() {
            @Override
            public void failure(RestError restError) {
                // Says so, unless the screen has gone meanwhile.
                if (getActivity() != null) {
                    // The getActivity() check keeps the toast from being built after the fragment
                    // has detached.
                    Toast.makeText(getActivity(), R.string.error_network_http_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void success(JsonElement jsonElement, Response response) {
                // The TypeToken subclass preserves ArrayList<Category> through erasure so Gson
                // maps each element to Category.
                Type listType = new TypeToken<ArrayList<Category>>() {
                }.getType();
                try {
                    // Each line navigates root → "QawalliList" → array. A missing key gives null
                    // and then an NPE; a non-object or non-array node gives a ClassCastException.
                    // Both are caught, so a failure on "Topten" leaves the first two lists filled
                    // but no adapter attached.
                    newTrendsList.addAll(new Gson().fromJson(jsonElement.getAsJsonObject().getAsJsonObject("QawalliList").getAsJsonArray("NewTrends"), listType));
                    artistList.addAll(new Gson().fromJson(jsonElement.getAsJsonObject().getAsJsonObject("QawalliList").getAsJsonArray("Artists"), listType));
                    top10List.addAll(new Gson().fromJson(jsonElement.getAsJsonObject().getAsJsonObject("QawalliList").getAsJsonArray("Topten"), listType));
                    // Rows with an empty array get no adapter and stay blank.
                    if (newTrendsList.size() > 0) {
                        // The list is handed over before notifyDataSetChanged, then the adapter is
                        // attached so the row binds the new items.
                        newTrendsAdapter.setCategoryList(newTrendsList);
                        newTrendsAdapter.notifyDataSetChanged();
                        rv_new_trends.setAdapter(newTrendsAdapter);
                    }
                    if (artistList.size() > 0) {
                        artistAdapter.setCategoryList(artistList);
                        artistAdapter.notifyDataSetChanged();
                        rv_artist.setAdapter(artistAdapter);
                    }
                    if (top10List.size() > 0) {
                        top10Adapter.setCategoryList(top10List);
                        top10Adapter.notifyDataSetChanged();
                        rv_top10.setAdapter(top10Adapter);
                    }
                } catch (NullPointerException | ClassCastException e) {
                    // Malformed response: the lists are left as they are
                }
            }
        });
    }

    @Override
    public void onItemClick(Category category, View view, int position) {
        // An empty Bundle passed under the "bundle" extra; nothing is put into it here.
        Bundle bundle = new Bundle();
        Intent nextScreen = new Intent(getActivity(), SongsListActivity.class);
        // This screen sends tab 3, while the nath screen sends 1.
        nextScreen.putExtra("tab", 3);
        nextScreen.putExtra("id", category.getId());
        nextScreen.putExtra("name", category.getName());
        nextScreen.putExtra("category", category.getCategory());
        nextScreen.putExtra("image_url", category.getImage_url());
        nextScreen.putExtra("bundle", bundle);

        // Launches only when a network is available; otherwise a long snackbar is shown on this
        // fragment's root view.
        if (Utils.isNetworkAvailable(getContext())) {
            startActivity(nextScreen);
        } else {
            Snackbar.make(getView(), R.string.network_not_available, Snackbar.LENGTH_LONG).show();
        }
    }
}

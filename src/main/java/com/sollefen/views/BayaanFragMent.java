/*
 * Shows three horizontal rows of categories, titled from the bayaan strings and filled by one REST
 * call. onCreateView builds the views, empty lists and listener-wired adapters, onViewCreated
 * gives each row a horizontal layout manager, and onActivityCreated starts the fetch. On success,
 * the three JSON arrays under "BayaanList" are parsed into Category lists and each non-empty list
 * gets its adapter; on failure a toast appears. Tapping any item opens SongsListActivity with that
 * category's details, but only while a network is available.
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
 * Acts as the click listener for all three adapters, so a tap is handled the same way whichever
 * row it came from.
 */
public class BayaanFragMent extends Fragment implements OnItemClickListener {
    private static final String TAG = LogUtils.makeLogTag(NathFragMent.class);
    Typeface fontType;
    private RecyclerView rv_new_trends,rv_artist,rv_top10;
    private TextView tv_new_trends,tv_artist,tv_top10;
    /**
     * Created fresh in initView for each new view and filled only by the success callback, which
     * appends to them.
     */
    private List<Category> newTrendsList,artistList,top10List;
    private SongsAdapter newTrendsAdapter,artistAdapter,top10Adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_activity_nath, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        tv_new_trends = root.findViewById(R.id.tv_new_trends);
        tv_artist = root.findViewById(R.id.tv_artist);
        tv_top10 = root.findViewById(R.id.tv_top10);

        rv_new_trends = root.findViewById(R.id.rv_new_trends);
        rv_artist = root.findViewById(R.id.rv_artist);
        rv_top10 = root.findViewById(R.id.rv_top10);

        // Made here, before onActivityCreated starts the fetch, so the callback finds lists and
        // adapters ready.
        newTrendsList = new ArrayList<>();
        artistList = new ArrayList<>();
        top10List = new ArrayList<>();

        // The adapters start with no data and are attached to their rows only in the success
        // callback.
        newTrendsAdapter = new SongsAdapter();
        newTrendsAdapter.setOnItemClickListener(this);
        artistAdapter = new SongsAdapter();
        artistAdapter.setOnItemClickListener(this);
        top10Adapter = new SongsAdapter();
        top10Adapter.setOnItemClickListener(this);
// load font for the section titles
        fontType = Typeface.createFromAsset(getActivity().getAssets(), "proximanovasoft-semibold.otf");
        tv_new_trends.setTypeface(fontType);
        tv_artist.setTypeface(fontType);
        tv_top10.setTypeface(fontType);

        // Titles come from the bayaan strings, while the layout is the same one KhirathFragMent
        // inflates.
        tv_new_trends.setText(getResources().getString(R.string.bayaan_latest));
        tv_artist.setText(getResources().getString(R.string.bayaan_khawans));
        tv_top10.setText(getResources().getString(R.string.bayaan_top50));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each row scrolls sideways; setHasFixedSize lets RecyclerView skip resizing itself when
        // the adapter's contents change.
        rv_new_trends.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        rv_new_trends.setHasFixedSize(true);
        rv_artist.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        rv_artist.setHasFixedSize(true);
        rv_top10.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        rv_top10.setHasFixedSize(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch starts after onCreateView and onViewCreated have run, so views, lists and
        // adapters exist by then.
        getData();
    }

    private void getData(){
        RestClient.get().getBayaanList(new RestCallback<JsonElement>() {
            @Override
            public void failure(RestError restError) {
                // Says so, unless the screen has gone meanwhile.
                if (getActivity() != null) {
                    // On failure the lists stay empty and no row gets an adapter.
                    Toast.makeText(getActivity(), R.string.error_network_http_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void success(JsonElement jsonElement, Response response) {
                // The TypeToken keeps the generic type, so Gson builds Category objects rather
                // than generic maps.
                Type listType = new TypeToken<ArrayList<Category>>() {}.getType();

                try {
                    // A missing key leads to a NullPointerException and a member of the wrong JSON
                    // kind to a ClassCastException; both are caught below. For example, if
                    // "Artists" is absent, newTrendsList is already filled, but no adapter is
                    // attached to any row, because adapter setup comes only after all three
                    // parses.
                    newTrendsList.addAll(new Gson().
                            fromJson(jsonElement.getAsJsonObject().
                                    getAsJsonObject("BayaanList").getAsJsonArray("NewTrends"), listType));
                    artistList.addAll(new Gson().
                            fromJson(jsonElement.getAsJsonObject().
                                    getAsJsonObject("BayaanList").getAsJsonArray("Artists"), listType));
                    top10List.addAll(new Gson().
                            fromJson(jsonElement.getAsJsonObject().
                                    getAsJsonObject("BayaanList").getAsJsonArray("Topten"), listType));

                    // An empty section gets no adapter, so its row stays blank while the others
                    // still show.
                    if(newTrendsList.size() >0){
                        newTrendsAdapter.setCategoryList(newTrendsList);
                        newTrendsAdapter.notifyDataSetChanged();
                        rv_new_trends.setAdapter(newTrendsAdapter);
                    }
                    if(artistList.size() >0){
                        artistAdapter.setCategoryList(artistList);
                        artistAdapter.notifyDataSetChanged();
                        rv_artist.setAdapter(artistAdapter);
                    }
                    if(top10List.size() >0){
                        top10Adapter.setCategoryList(top10List);
                        top10Adapter.notifyDataSetChanged();
                        rv_top10.setAdapter(top10Adapter);
                    }

                }catch (NullPointerException | ClassCastException e){
                }

            }
        });
    }
    @Override
    public void onItemClick(Category category, View view, int position) {
        // tab is 2 here and 4 in KhirathFragMent; the other extras copy the tapped category's
        // fields.
        Intent nextScreen = new Intent(getActivity(), SongsListActivity.class);
        nextScreen.putExtra("tab",2);
        nextScreen.putExtra("id",category.getId());
        nextScreen.putExtra("name",category.getName());
        nextScreen.putExtra("category",category.getCategory());
        nextScreen.putExtra("image_url",category.getImage_url());
        // Connectivity is checked at tap time; when offline, a Snackbar on this fragment's view is
        // shown instead of opening the next screen.
        if(Utils.isNetworkAvailable(getContext())){
            startActivity(nextScreen);
        } else {
            Snackbar.make(getView(), R.string.network_not_available, Snackbar.LENGTH_LONG).show();
        }
    }
}

/*
 * Shows three horizontal rows of categories, titled from the khirath strings and filled from a
 * single REST response. onCreateView creates the views, empty lists and adapters wired to this
 * fragment as listener; onViewCreated sets horizontal layout managers; onActivityCreated then
 * requests the data. A successful response is parsed from the arrays under "khirathList" into
 * three Category lists, and each non-empty list is attached through its adapter; a failed one
 * shows a toast. A tap on any item opens SongsListActivity for that category when a network is
 * available, and shows a Snackbar otherwise.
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
 * One listener serves all three adapters, so onItemClick cannot tell which row a tap came from.
 */
public class KhirathFragMent extends Fragment implements OnItemClickListener {
    private static final String TAG = LogUtils.makeLogTag(NathFragMent.class);
    Typeface fontType;
    private RecyclerView rv_new_trends,rv_artist,rv_top10;
    private TextView tv_new_trends,tv_artist,tv_top10;
    /**
     * Rebuilt empty in initView for each new view; the success callback only ever appends to them.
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

        // Created before getData runs in onActivityCreated, so the callback always has lists and
        // adapters to fill.
        newTrendsList = new ArrayList<>();
        artistList = new ArrayList<>();
        top10List = new ArrayList<>();

        // No adapter is set on a RecyclerView here; attachment waits for data in the success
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

        // Only these strings differ from BayaanFragMent's titles; both inflate the same layout.
        tv_new_trends.setText(getResources().getString(R.string.khirath_latest));
        tv_artist.setText(getResources().getString(R.string.khirath_khawans));
        tv_top10.setText(getResources().getString(R.string.khirath_top50));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Horizontal scrolling for every row; setHasFixedSize tells RecyclerView its size does not
        // depend on the adapter contents.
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
        // Runs after the view callbacks, so the fields that success and failure use are already
        // set.
        getData();
    }

    private void getData(){
        RestClient.get().getKhirathList(new RestCallback<JsonElement>() {
            @Override
            public void failure(RestError restError) {
                // Says so, unless the screen has gone meanwhile.
                if (getActivity() != null) {
                    // Nothing is parsed or attached, so the rows stay without adapters.
                    Toast.makeText(getActivity(), R.string.error_network_http_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void success(JsonElement jsonElement, Response response) {
                // Without the TypeToken's captured type, Gson would produce generic maps instead
                // of Category objects.
                Type listType = new TypeToken<ArrayList<Category>>() {}.getType();

                try {
                    // Note that the parent key is "khirathList" with a lower-case k. If a key is
                    // missing, a null reaches getAsJsonArray or addAll and throws a
                    // NullPointerException; a member of the wrong JSON kind throws a
                    // ClassCastException. Either exception is caught, and every adapter step after
                    // the parses is skipped. For example, if "Topten" is missing, the other two
                    // lists hold data but all three rows stay blank.
                    newTrendsList.addAll(new Gson().
                            fromJson(jsonElement.getAsJsonObject().
                                    getAsJsonObject("khirathList").getAsJsonArray("NewTrends"), listType));
                    artistList.addAll(new Gson().
                            fromJson(jsonElement.getAsJsonObject().
                                    getAsJsonObject("khirathList").getAsJsonArray("Artists"), listType));
                    top10List.addAll(new Gson().
                            fromJson(jsonElement.getAsJsonObject().
                                    getAsJsonObject("khirathList").getAsJsonArray("Topten"), listType));

                    // Rows whose section parsed to an empty list are left without an adapter.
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
        // tab 4 marks this screen for SongsListActivity, where BayaanFragMent sends 2; the rest
        // comes from the tapped Category.
        Intent nextScreen = new Intent(getActivity(), SongsListActivity.class);
        nextScreen.putExtra("tab",4);
        nextScreen.putExtra("id",category.getId());
        nextScreen.putExtra("name",category.getName());
        nextScreen.putExtra("category",category.getCategory());
        nextScreen.putExtra("image_url",category.getImage_url());
        // The network check happens per tap; when offline, the intent is built but never started.
        if(Utils.isNetworkAvailable(getContext())){
            startActivity(nextScreen);
        } else {
            Snackbar.make(getView(), R.string.network_not_available, Snackbar.LENGTH_LONG).show();
        }
    }
}

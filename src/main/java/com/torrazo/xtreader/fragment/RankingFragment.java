/*
 * Shows a list of book rankings fetched from the server. Once the views are bound, the list, its
 * adapter and the list view are wired together and one request to /api/getRankBook goes out. Its
 * callback fills the ranks list and refreshes the adapter. Tapping a row opens the rank detail
 * screen with that entry's type and rank.
 */
package com.torrazo.xtreader.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.torrazo.xtreader.BaseFragment;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.adapter.LvRankAdapter;
import com.torrazo.xtreader.entity.Rank;
import com.torrazo.xtreader.utils.AppLog;
import com.torrazo.xtreader.utils.StartUtils;
import com.torrazo.xtreader.utils.ToastUtils;
import com.torrazo.xtreader.utils.volley.VolleyCallback;
import com.torrazo.xtreader.utils.volley.VolleyUtils;
import com.torrazo.xtreader.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_ranking)
public class RankingFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    @ViewById
    XListView xlv_rank;

    private LvRankAdapter rankAdapter;

    /**
     * The same list is handed to rankAdapter; the callback appends to it and then notifies the
     * adapter.
     */
    private List<Rank> ranks;

    @Override
    public void initView() {

    }


    /**
     * Both pull gestures are disabled, so the single load below is the only request this fragment
     * makes.
     */
    @AfterViews
    void afterRankViews() {
        ranks = new ArrayList<>();
        rankAdapter = new LvRankAdapter(getActivity(), ranks);

        xlv_rank.setPullLoadEnable(false);
        xlv_rank.setPullRefreshEnable(false);
        xlv_rank.setAdapter(rankAdapter);
        xlv_rank.setOnItemClickListener(this);

        loadRankAdapter();

    }

    private  void loadRankAdapter(){
        VolleyUtils.requestStringNoLoading(getActivity(), "/api/getRankBook", null, this, new VolleyCallback<String>() {
            @Override
            public void onResponse(String response) {
                AppLog.greenLog("devlog","---------------response="+response);
                try {
                    JSONObject respObj = new JSONObject(response);
                        String message = respObj.getString("message");
                        // Only status 200 reads data; any other status shows the server message.
                        // Because message is read first, a body without it lands in the catch even
                        // on success.
                        if(respObj.getInt("status") == 200){
                            JSONArray dataArr = respObj.getJSONArray("data");

                            // Entries are appended in server order, each built by Rank.getObj.
                            for(int i = 0 ; i< dataArr.length();i++){
                                ranks.add(Rank.getObj(dataArr.getJSONObject(i)));
                            }
                            rankAdapter.notifyDataSetChanged();
                        }else{
                            ToastUtils.toastShow(getActivity(),message);
                        }
                } catch (JSONException e) {
                    ToastUtils.toastShow(getActivity(), "解析异常");
                    e.printStackTrace();
                }
            }

            // A network failure is only logged, and the list stays as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLog.greenLog("devlog","---------------error="+error.getMessage());
            }
        });
    }

    /**
     * With the header at position 0, tapping position 1 reads ranks.get(0).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is offset by one for the list header
        StartUtils.startRankDetailActivity(getActivity(), ranks.get(position -1).getType(),ranks.get(position -1).getRank());
    }
}

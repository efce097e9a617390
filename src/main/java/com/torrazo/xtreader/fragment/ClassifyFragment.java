/*
 * Shows story categories in two grids, one male and one female, both filled from a single
 * /api/category request made once the views are injected. The response's data object may hold
 * "male" and "female" arrays, and each array is parsed into the list behind one GvClassifyAdapter.
 * Tapping a cell opens the category list for the tapped entry of the grid it belongs to.
 */
package com.torrazo.xtreader.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.torrazo.xtreader.BaseFragment;
import com.torrazo.xtreader.R;
import com.torrazo.xtreader.adapter.GvClassifyAdapter;
import com.torrazo.xtreader.entity.Classify;
import com.torrazo.xtreader.utils.AppLog;
import com.torrazo.xtreader.utils.StartUtils;
import com.torrazo.xtreader.utils.ToastUtils;
import com.torrazo.xtreader.utils.volley.VolleyCallback;
import com.torrazo.xtreader.utils.volley.VolleyUtils;
import com.torrazo.xtreader.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link BaseFragment} subclass.
 */
@EFragment(R.layout.fragment_classify)
public class ClassifyFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Both grids are injected by field name and share this fragment as their item click listener.
     */
    @ViewById
    NoScrollGridView ngv_maleNovel, ngv_femaleNovel;

    private GvClassifyAdapter classifyMaleAdapter, classifyFemaleAdapter;
    /**
     * Each list is handed to its adapter at construction and afterwards only changed in place
     * followed by notifyDataSetChanged, so the adapter always reads the same list object.
     */
    private List<Classify> listClassifyMale, listClassifyFemale;

    @Override
    public void initView() {

    }

    @AfterViews
    void afterViews() {
        listClassifyMale = new ArrayList<>();
        listClassifyFemale = new ArrayList<>();
        classifyMaleAdapter = new GvClassifyAdapter(getActivity(), listClassifyMale);
        classifyFemaleAdapter = new GvClassifyAdapter(getActivity(), listClassifyFemale);
        ngv_maleNovel.setAdapter(classifyMaleAdapter);
        ngv_femaleNovel.setAdapter(classifyFemaleAdapter);
        ngv_maleNovel.setOnItemClickListener(this);
        ngv_femaleNovel.setOnItemClickListener(this);
        // Categories are fetched once per view creation; nothing retries after a failure.
        getClassifyData();
    }

    void getClassifyData() {
        VolleyUtils.requestStringNoLoading(getActivity(), "/api/category", null, this, new VolleyCallback<String>() {
            @Override
            public void onResponse(String response) {
                AppLog.greenLog("devlog", "---------------response=" + response);
                try {
                    JSONObject respObj = new JSONObject(response);
                    String msg = respObj.getString("message");
                    int status = respObj.getInt("status");
                    // Success is decided by status in the JSON body; any other value shows the
                    // server's message.
                    if (status == 200) {
                        // Both lists are cleared before parsing, so a repeated response replaces
                        // entries instead of appending duplicates.
                        listClassifyMale.clear();
                        listClassifyFemale.clear();
                        // A missing group key leaves that grid empty; a missing data object throws
                        // JSONException and shows the parse-error toast.
                        JSONObject dataObj = respObj.getJSONObject("data");
                        if (dataObj.has("female")) {
                            JSONArray dataArr = dataObj.getJSONArray("female");
                            for (int i = 0; i < dataArr.length(); i++) {
                                listClassifyFemale.add(Classify.getObject(dataArr.getJSONObject(i)));
                            }
                        }
                        if (dataObj.has("male")) {
                            JSONArray dataArr = dataObj.getJSONArray("male");
                            for (int i = 0; i < dataArr.length(); i++) {
                                listClassifyMale.add(Classify.getObject(dataArr.getJSONObject(i)));
                            }
                        }
                        // Both grids redraw only after both groups have been parsed.
                        classifyMaleAdapter.notifyDataSetChanged();
                        classifyFemaleAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.toastShow(getActivity(), msg);
                    }
                } catch (JSONException e) {
                    ToastUtils.toastShow(getActivity(), "解析异常");
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, and the grids stay as they were.
                AppLog.greenLog("devlog", "---------------error=" + error.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppLog.greenLog("devlog", "onItemClick");
        // One listener serves both grids, so the grid id decides which list the position indexes.
        switch (parent.getId()) {
            case R.id.ngv_maleNovel:
                AppLog.greenLog("devlog", "ngv_maleNovel onItemClick");
                StartUtils.startClassifyListActivity(getActivity(), listClassifyMale.get(position).getId(), listClassifyMale.get(position).getName());
                break;
            case R.id.ngv_femaleNovel:
                AppLog.greenLog("devlog", "ngv_femaleNovel onItemClick");
                StartUtils.startClassifyListActivity(getActivity(), listClassifyFemale.get(position).getId(), listClassifyFemale.get(position).getName());
                break;
            default:
                break;
        }
    }

}

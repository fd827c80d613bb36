/*
 * Lists the sub-districts of the city named in the "city" extra, fetched with an asynchronous AMap
 * district search, and returns the one the user taps. querySubDistrict starts the search.
 * onDistrictSearched maps each result's adcode to its sub-districts. setSpinnerView fills the list
 * and wires the click that returns "city" and "area" with RESULT_OK.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.StringAdapter;
import com.fenvobex.ipaotui.util.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 获取高德区域并显示
 */
@ContentView(R.layout.ac_listview)
public class AreaAc extends BaseActivity implements DistrictSearch.OnDistrictSearchListener {
    @ViewInject(R.id.lv_area)
    ListView lv_area;
    String city;
    List<String> listArea;

    // 行政区搜索
    private boolean isInit = false;
    /**
     * Sub-district lists keyed by district adcode, filled from each successful search result.
     */
    private Map<String, List<DistrictItem>> subDistrictMap = new HashMap<String, List<DistrictItem>>();
    /**
     * District from the first successful result; isInit keeps later results from replacing it.
     */
    private DistrictItem currentDistrictItem = null;
    @Override
    public void initView() {
        city = getIntent().getStringExtra("city");
        SetTitle(city);
        querySubDistrict();
    }

    /**
     * 行政区查询
     */
    private void querySubDistrict() {
        DistrictSearch districtSearch = new DistrictSearch(this);
        districtSearch.setOnDistrictSearchListener(this);
        DistrictSearchQuery query = new DistrictSearchQuery();
        // The city field itself is rewritten, so a pick made for 上海市 returns city "上海城区".
        if (city.equals("上海市")){
            city = "上海城区";
        }
        query.setKeywords(city);
        districtSearch.setQuery(query);
        // Results arrive later in onDistrictSearched, and nothing is listed until then.
        districtSearch.searchDistrictAsyn();
    }

    @Override
    public void onDistrictSearched(DistrictResult result) {
        List<DistrictItem> subDistrictList = null;
        // Only results with error code 1000 and at least one district are used. Anything else passes
        // null to setSpinnerView, which then does nothing.
        if (result!= null && result.getAMapException().getErrorCode() == 1000
                && !result.getDistrict().isEmpty()){
            List<DistrictItem> district = result.getDistrict();
            if(!isInit){
                isInit = true;
                currentDistrictItem = district.get(0);
            }
            for(int i = 0; i < district.size(); i++){
                DistrictItem districtItem = district.get(i);
                subDistrictMap.put(districtItem.getAdcode(), districtItem.getSubDistrict());
            }
            // Only the sub-districts of the first district found are shown, even when the keyword
            // matched several.
            subDistrictList = subDistrictMap.get(currentDistrictItem.getAdcode());
        }
        setSpinnerView(subDistrictList);
    }

    private void setSpinnerView(final List<DistrictItem> subDistrictList) {
        if(subDistrictList == null || subDistrictList.size() <= 0){
            return ;
        }
        // listArea is rebuilt in the same order as the adapter rows, so the clicked position
        // indexes it directly.
        listArea = new ArrayList<>();
        for (int i = 0; i < subDistrictList.size(); i++) {
            listArea.add(subDistrictList.get(i).getName());
            Log.e("str",subDistrictList.get(i).getName());
        }
        StringAdapter adapter = new StringAdapter(this, listArea, 2);
        lv_area.setAdapter(adapter);
        lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // city here is the searched keyword, which may differ from the extra that was
                // passed in.
                intent.putExtra("city",city);
                intent.putExtra("area",listArea.get(position));
                setResult(RESULT_OK, intent);
                ActivityUtil.FinishActivity(mActivity);
            }
        });
    }

}

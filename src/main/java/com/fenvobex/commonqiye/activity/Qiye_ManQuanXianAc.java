/*
 * Shows the enterprise's permission settings in a ListView. initView styles the list and makes its
 * background visible, then makes a single post to the enterpriseRef endpoint. On success the
 * response is parsed into TypeStateBean rows and shown through a new QuanXianAdapter; on failure
 * the list stays empty.
 */
package com.fenvobex.commonqiye.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.fenvobex.commonlib.base.MyBaseActivity;
import com.fenvobex.commonlib.util.WebUtil;
import com.fenvobex.commonlib.utils.JsonUtil;
import com.fenvobex.commonqiye.R;
import com.fenvobex.commonqiye.R2;
import com.fenvobex.commonqiye.adapter.QuanXianAdapter;
import com.fenvobex.commonqiye.bean.TypeStateBean;

import java.util.HashMap;
import java.util.List;

public class Qiye_ManQuanXianAc extends MyBaseActivity {
    @BindView(R2.id.lv)
    ListView lv;
    @BindView(R2.id.ll_bg)
    LinearLayout ll_bg;


    @Override
    public int getLayout() {
        return R.layout.ac_lv2;
    }

    @Override
    public void initView() {
        SetTitle("设置权限");
        // Removes the padding from the inherited layout and uses 1-pixel dividers between rows.
        lv.setPadding(0, 0, 0, 0);
        lv.setDividerHeight(1);
        ll_bg.setVisibility(View.VISIBLE);
        // Data is fetched only once, in initView; it is not reloaded on resume.
        enterpriseRef();

    }

    private void enterpriseRef() {
        HashMap<String, String> map = new HashMap<>();
        WebUtil.getInstance().Post(
                null,
                "Api&c=User&a=enterpriseRef",
                map,
                new WebUtil.MyCallback() {
                    @Override
                    public void onSuccess(String response) {

                        List<TypeStateBean> dataList = JsonUtil.dataToList(response, TypeStateBean.class);
                        // A new adapter is created and attached for each successful response, then
                        // filled, replacing any earlier one.
                        QuanXianAdapter adapter = new QuanXianAdapter(mActivity);
                        lv.setAdapter(adapter);
                        adapter.addData(dataList);
                    }

                    @Override
                    public void onFail(String code, String message) {

                    }
                }
        );
    }
}

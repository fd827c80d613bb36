/*
 * Lets the user pick one goods type, weight, value range and transport from four single-choice
 * grids, and returns the picked labels to the caller. initView first turns the incoming weight and
 * transport into label form. initGrid then builds each grid's GVBean list with one item
 * pre-checked and keeps that list. Taps only flip the checked flags in it, and on confirm checked
 * reads each list back so the texts go out as extras.
 */
package com.fenvobex.ipaotui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.FenLeiAdapter;
import com.fenvobex.ipaotui.bean.GVBean;
import com.fenvobex.ipaotui.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 物品信息: 物品类型、重量、价值、配送工具各选一项, 确定后以 RESULT_OK 返回
 * good_info、weight(如 "5kg")、jiazhi、transport("电瓶车"/"货车").
 * 传入的 weight/transport 也可以是下单页换算过的 "5"、"0"/"1".
 */
@ContentView(R.layout.ac_goodsinfo)
public class GoodsInfoAc extends BaseActivity {

    @ViewInject(R.id.gv_goods)
    GridView gv_goods;
    @ViewInject(R.id.gv_weight)
    GridView gv_weight;
    @ViewInject(R.id.gv_jiazhi)
    GridView gv_jiazhi;
    @ViewInject(R.id.gv_transport)
    GridView gv_transport;

    String[] goods = new String[]{"生活用品", "文件", "食品", "数码产品", "鲜花", "蛋糕", "其它"};
    String[] weights = new String[]{"3kg(及以下)", "5kg", "10kg", "15kg", "20kg", "30kg", "50kg"};
    String[] jiazhis = new String[]{"100元以下", "100-500元", "500-1000元", "1000元以上"};
    String[] transports = new String[]{"电瓶车", "货车"};

    List<GVBean> goodsList, weightList, jiazhiList, transportList;

    @Override
    public void initView() {
        SetTitle("物品信息");
        String weight = getIntent().getStringExtra("weight");
        String transport = getIntent().getStringExtra("transport");
        // A bare number such as "5" from the order page becomes "5kg" so it can equal a grid
        // label; an empty or missing weight is left alone and falls through to the first item.
        if (!TextUtils.isEmpty(weight) && !weight.contains("kg")) {
            weight = weight + "kg";
        }
        // The codes "0" and "1" map to the two transport labels; any other value, including a
        // label already passed in, is kept unchanged.
        if ("0".equals(transport)) {
            transport = "电瓶车";
        } else if ("1".equals(transport)) {
            transport = "货车";
        }
        goodsList = initGrid(gv_goods, goods, getIntent().getStringExtra("good_info"));
        weightList = initGrid(gv_weight, weights, weight);
        jiazhiList = initGrid(gv_jiazhi, jiazhis, getIntent().getStringExtra("jiazhi"));
        transportList = initGrid(gv_transport, transports, transport);
    }

    /**
     * 单选表格, 与 selected 相同(不计 "(及以下)")的一项先选中, 没有就选第一项
     */
    private List<GVBean> initGrid(GridView gv, String[] txts, String selected) {
        final List<GVBean> list = new ArrayList<>();
        int checked = 0;
        for (int i = 0; i < txts.length; i++) {
            GVBean bean = new GVBean();
            bean.setId("" + i);
            bean.setTxt(txts[i]);
            list.add(bean);
            // Matching ignores the "(及以下)" suffix, so "3kg" selects index 0, "3kg(及以下)". A null
            // selected never matches and leaves index 0; if two labels matched, the later one
            // would win because the loop keeps going.
            if (txts[i].replace("(及以下)", "").equals(selected)) {
                checked = i;
            }
        }
        list.get(checked).setIschecked(true);
        final FenLeiAdapter adapter = new FenLeiAdapter(mActivity, list);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every other flag so exactly one item stays checked, then redraws through
                // the adapter.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setIschecked(i == position);
                }
                adapter.notifyDataSetChanged();
            }
        });
        return list;
    }

    /**
     * Returns the first checked label, or the first label when none is flagged. Labels come back
     * whole, so the lightest weight is returned as "3kg(及以下)", not "3kg".
     */
    private String checked(List<GVBean> list) {
        for (GVBean bean : list) {
            if (bean.getIschecked()) {
                return bean.getTxt();
            }
        }
        return list.get(0).getTxt();
    }

    @Event(value = {R.id.btn_ok}, type = View.OnClickListener.class)
    private void onClick(View v) {
        intent = new Intent();
        intent.putExtra("good_info", checked(goodsList));
        intent.putExtra("weight", checked(weightList));
        intent.putExtra("jiazhi", checked(jiazhiList));
        intent.putExtra("transport", checked(transportList));
        setResult(RESULT_OK, intent);
        ActivityUtil.FinishActivity(mActivity);
    }
}

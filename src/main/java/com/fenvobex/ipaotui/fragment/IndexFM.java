/*
 * Home screen. It shows the saved district or a locating placeholder, and loads carousel adverts
 * for the current city. Taps on the service entries pass through checkLogin. When the user is not
 * logged in, checkLogin opens login with a request code that onActivityResult later maps back to
 * the same page. A city chosen in the city list replaces the city, clears the district and reloads
 * the adverts. Advert taps open a seller page, the mall or an activity page, depending on the
 * advert type.
 */
package com.fenvobex.ipaotui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.BanForMeAc;
import com.fenvobex.ipaotui.CityListActivity;
import com.fenvobex.ipaotui.activity.LoginAc;
import com.fenvobex.ipaotui.activity.MallAc;
import com.fenvobex.ipaotui.activity.MapNearRunnerAc;
import com.fenvobex.ipaotui.activity.NewBuyForMeAc;
import com.fenvobex.ipaotui.activity.SendForMeAc;
import com.fenvobex.ipaotui.activity.ShopProductDetailAc;
import com.fenvobex.ipaotui.activity.ShuoMingAc;
import com.fenvobex.ipaotui.bean.AdvertPicBean;
import com.fenvobex.ipaotui.bean.CityBean;
import com.fenvobex.ipaotui.bean.SellersBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.SharedUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.CycleViewPager;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.xutilsdb.DbDaoXutils3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页 fragment
 */
@ContentView(R.layout.frag_index)
public class IndexFM extends Fragment {
    /**
     * 显示数据的Activity
     */
    public Activity mActivity;
    /**
     * Shared Intent field, reused by the click handler, the advert listener and the result
     * handler.
     */
    Intent intent;
    @ViewInject(R.id.tv_location)
    TextView tv_location;
    /**
     * Both start from SharedUtil. A city picked in CityListActivity replaces city and empties
     * district_name.
     */
    String district_name, city;
    public DbDaoXutils3 DB;
    ZProgressHUD pop;

    @ViewInject(R.id.home_iv_head)
    CycleViewPager home_iv_head;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public void initData() {
        // An empty saved district shows placeholder text in tv_location until a district or city
        // is known.
        district_name = SharedUtil.getString("district_name");
        if (!TextUtils.isEmpty(district_name)) {
            tv_location.setText(district_name);
        } else {
            tv_location.setText("定位中……");
        }
        city = SharedUtil.getString("city");

        LunBo();
    }

    private void LunBo() {
        // Reset before the request, so the list starts empty while the reply is pending.
        indexLunBoPicBeanList = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        // getCityId yields "" when the city name is not found in the local database, and that
        // empty id is then sent as is.
        map.put("city_id", getCityId(city));
        map.put("district_name", district_name);
        new WebUtil().Post(null, Http.getAdvertInfo, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                // A reply of exactly "[]" means no adverts, so two fixed image URLs fill the
                // carousel instead; any other text is parsed as a list of AdvertPicBean.
                if (!data.equals("[]")) {
                    indexLunBoPicBeanList = new Gson().fromJson(data, new TypeToken<List<AdvertPicBean>>() {
                    }.getType());
                } else {
                    indexLunBoPicBeanList = new ArrayList<>();
                    AdvertPicBean advertPicBean1 = new AdvertPicBean();
                    advertPicBean1.setAdverticonurl("http://images.example/Uploads/App/Adv/1492138300.jpg");
                    indexLunBoPicBeanList.add(advertPicBean1);
                    AdvertPicBean advertPicBean2 = new AdvertPicBean();
                    advertPicBean2.setAdverticonurl("http://images.example/Uploads/App/Adv/1479189590.png");
                    indexLunBoPicBeanList.add(advertPicBean2);
                }
                // Both branches reach here, so every successful reply refreshes the carousel
                // together with its click listener.
                home_iv_head.setData(indexLunBoPicBeanList, mAdCycleViewListener);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    List<AdvertPicBean> indexLunBoPicBeanList;

    /**
     * 首页广告图点击
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        // Type "2" is a seller advert: without a userid it finishes the host and opens login; a
        // value of "0" opens the mall, and any other value is fetched as a seller id. Type "5"
        // opens ShuoMingAc with the value as its url and type 13.
        @Override
        public void onImageClick(final AdvertPicBean info, int position, View imageView) {

            // type 2 商铺 5 活动详情
            if (!TextUtils.isEmpty(info.getType())
                    && info.getType().equals("2")) {
                Log.e("bean.getType()", info.getType() + "//bean.getValue()=" + info.getValue());
                if (TextUtils.isEmpty(SharedUtil.getString("userid"))) {
                    ActivityUtil.FinishActivity(mActivity);
                    Intent intent = new Intent(mActivity, LoginAc.class);
                    startActivity(intent);
                } else {
                    if (info.getValue().equals("0")) {
                        intent = new Intent(mActivity, MallAc.class);
                        startActivity(intent);
                    } else {
                        getSellerInfo(mActivity, info.getValue());
                    }

                }

            }
            if (!TextUtils.isEmpty(info.getType())
                    && info.getType().equals("5")) {

                intent = new Intent(mActivity, ShuoMingAc.class);
                intent.putExtra("url", info.getValue());
                intent.putExtra("type", 13);
                intent.putExtra("title", "活动详情");
                startActivity(intent);
            }

        }

    };

    /**
     * xUtils routes clicks from these six views here; each id must also appear in the switch below
     * to do anything.
     */
    @Event(value = {R.id.tv_location, R.id.ll_daiwomai, R.id.ll_daiwosong,
            R.id.ll_daiwoban, R.id.ll_store, R.id.tv_near}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_location:
                intent = new Intent(mActivity, CityListActivity.class);
                intent.putExtra("location", true);
                // Request code 1 marks the city pick in onActivityResult.
                startActivityForResult(intent, 1);

                break;
            case R.id.ll_daiwomai:
                // The numbers 2 to 6 passed to checkLogin are also the login request codes.
                // onActivityResult uses them to open the same page once login succeeds.
                if (checkLogin(2)) {
                    intent = new Intent(mActivity, NewBuyForMeAc.class);
                    startActivity(intent);
                }

                break;
            case R.id.ll_daiwosong:
                if (checkLogin(3)) {
                    intent = new Intent(mActivity, SendForMeAc.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_daiwoban:
                if (checkLogin(4)) {
                    intent = new Intent(mActivity, BanForMeAc.class);
                    startActivity(intent);

                }

                break;
            case R.id.ll_store:
                if (checkLogin(5)) {
                    intent = new Intent(mActivity, MallAc.class);
                    startActivity(intent);
                }

                break;
            case R.id.tv_near:
                if (checkLogin(6)) {
                    // 地图显示附近跑腿
                    intent = new Intent(mActivity, MapNearRunnerAc.class);
                    intent.putExtra("from", "HomeAc");
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * Without a userid it opens login with num as both the "from" extra and the request code, and
     * returns false so the caller opens nothing. Example: tapping ll_store while logged out starts
     * login with code 5; when login returns RESULT_OK, case 5 of onActivityResult opens MallAc.
     */
    private boolean checkLogin(int num) {
        boolean loggedIn = true;
        if (TextUtils.isEmpty(SharedUtil
                .getString("userid"))) {

            intent = new Intent(mActivity, LoginAc.class);
            intent.putExtra("from", num);
            startActivityForResult(intent, num);
            loggedIn = false;

        }
        return loggedIn;
    }

    private String getCityId(String city) {
        DB = DbDaoXutils3.getInstance();
        // Takes the first CityBean whose city_name equals the name; a null or unknown name falls
        // through to "".
        CityBean cityBean = DB.selectFirst(CityBean.class, "city_name", city);
        if (cityBean != null) {
            return cityBean.getCity_id();
        } else {
            return "";
        }
    }

    /**
     * 查看商家详情
     */
    public void getSellerInfo(final Activity mActivity, String seller_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("seller_id", seller_id);
        new WebUtil().Post(null, Http.getSellerInfo, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                SellersBean sellersBean = new Gson().fromJson(data, SellersBean.class);
                Intent intent = new Intent(mActivity, ShopProductDetailAc.class);
                intent.putExtra("sellersBean", sellersBean);
                mActivity.startActivity(intent);
            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode 1 为选择城市返回，其余为登录后继续打开对应页面
        Log.e("requestCode", requestCode + "//resultCode" + resultCode + "//data");
        // Only RESULT_OK acts, and the city list's 50. A cancelled login or city pick changes nothing.
        if (resultCode == Activity.RESULT_OK || (requestCode == 1 && resultCode == 50))
            switch (requestCode) {
                case 1:
                    // The city list answers the chosen city as "name" (code 50 when asked with
                    // "location", RESULT_OK from its search); it picks no district.
                    city = data.getExtras().getString("name");
                    // The city list sends no district, so the advert request that follows carries
                    // an empty district_name.
                    district_name = "";
                    tv_location.setText(city);
                    // Reloads the carousel for the newly chosen city.
                    LunBo();
                    break;
                case 2:
                    intent = new Intent(mActivity, NewBuyForMeAc.class);
                    startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(mActivity, SendForMeAc.class);
                    startActivity(intent);
                    break;
                case 4:
                    intent = new Intent(mActivity, BanForMeAc.class);
                    startActivity(intent);
                    break;
                case 5:
                    intent = new Intent(mActivity, MallAc.class);
                    startActivity(intent);
                    break;
                case 6:
                    // 地图显示附近跑腿
                    intent = new Intent(mActivity, MapNearRunnerAc.class);
                    intent.putExtra("from", "HomeAc");
                    startActivity(intent);
                    break;
            }

        super.onActivityResult(requestCode, resultCode, data);
    }


}

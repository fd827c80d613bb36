/*
 * Binds GoodsListBean items to goods rows grouped under sticky headers keyed by item id, and
 * passes every cart action to the host's AddJianGoods callback. Plain goods get a plus button,
 * then a minus button and count, whose clicks go straight to the callback. Goods with sub goods or
 * properties get a spec button that opens SubDailog, where one sub good and one value per property
 * are picked before confirm calls subGoods. While updateNum is 1, each bound row restores its
 * count from ShopMenuFM.groupByName(), matching on goods id. getHeaderView sets updateNum to 1, so
 * that restore runs for rows bound after any header is drawn.
 */
package com.fenvobex.ipaotui.view.LinkedListView;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.BaseSimpleAdapter;
import com.fenvobex.ipaotui.adapter.MyOnClickListenr;
import com.fenvobex.ipaotui.adapter.SubGoodsAdapter;
import com.fenvobex.ipaotui.adapter.SubPropertyAdapter;
import com.fenvobex.ipaotui.bean.GoodsListBean;
import com.fenvobex.ipaotui.bean.PropertyBean;
import com.fenvobex.ipaotui.bean.PropertyNameId;
import com.fenvobex.ipaotui.bean.QuasiOrderBean;
import com.fenvobex.ipaotui.bean.SubGoodsBean;
import com.fenvobex.ipaotui.fragment.ShopMenuFM;
import com.fenvobex.ipaotui.util.DipPxUtil;
import com.fenvobex.ipaotui.view.ImageViewRoundOval;
import com.fenvobex.ipaotui.view.dialog.BaseAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class RightGoodsListAdapter extends BaseSimpleAdapter<GoodsListBean> implements StickyListHeadersAdapter {
    /**
     * Receives each minus, plus and confirm event. The adapter itself stores no counts and only
     * reads them back from ShopMenuFM during the restore step.
     */
    AddJianGoods addJianGoods;
    /**
     * Only the value 1 enables the count restore in simpleGetView. setUpdateNum refreshes the
     * list, so a new value applies to the visible rows at once.
     */
    int updateNum = 0;
    /**
     * Same list object handed to super. Row binding and header binding both index into it by
     * position, so rows and headers stay aligned.
     */
    List<GoodsListBean> list;
    /**
     * Held by this adapter only. simpleGetView adds each newly inflated row's ImageView once.
     */
    public List<ImageViewRoundOval> listMenu;

    public int getUpdateNum() {
        return updateNum;
    }

    public void setUpdateNum(int updateNum) {
        this.updateNum = updateNum;
        notifyDataSetChanged();
    }

    /**
     * addJianGoods is called on every button click without a null check, so it must be non-null.
     */
    public RightGoodsListAdapter(Activity mActivity, List<GoodsListBean> list, AddJianGoods addJianGoods) {
        super(mActivity, list);
        this.list = list;
        this.addJianGoods = addJianGoods;
        listMenu = new ArrayList<>();
    }

    /**
     * These hold the choice made in the open SubDailog. They live on the adapter, so each dialog
     * overwrites them; subGoodsBean is cleared for goods that have no sub goods.
     */
    SubGoodsBean subGoodsBean;
    List<PropertyBean> propertyBeanList_select;

    @Override
    public View simpleGetView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Holder pattern: the layout is inflated and its controls looked up only when no recycled
        // view is offered. Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.lv_right_item, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
            //保存ImageView控件，方便后续操作
            listMenu.add(mHolder.iv_menu);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final GoodsListBean bean = list.get(position);
        // With a price of 12.5 the label reads "¥\t12.5元/份". The price is inserted as returned,
        // with no formatting.
        mHolder.tv_price.setText("¥\t" + bean.getPrice() + "元/份");
        // Every control is first reset to hidden with a count of 0, because a recycled row may
        // still show the previous item's buttons and number. The branches below then reveal only
        // what this item needs.
        mHolder.tv_num.setText("0");
        mHolder.tv_num.setVisibility(View.GONE);
        mHolder.iv_jian.setVisibility(View.GONE);
        mHolder.iv_jia.setVisibility(View.GONE);
        mHolder.tv_sub.setVisibility(View.GONE);
        // Non-empty sub goods are tested first, then non-empty properties, and either one shows
        // only the spec button. Null or empty lists in both cases show only the plus button.
        // Example: empty sub goods with two properties gives the spec button, while both null
        // gives plus.
        if (bean.getSub_goods() != null) {
            if (bean.getSub_goods().size() > 0) {
                //有子商品的商品走选择规格的流程
                mHolder.tv_sub.setVisibility(View.VISIBLE);
            } else {
                if (bean.getProperty() != null) {
                    if (bean.getProperty().size() > 0) {
                        //有属性详情的商品走选择规格的流程
                        mHolder.tv_sub.setVisibility(View.VISIBLE);
                    } else {
                        mHolder.iv_jia.setVisibility(View.VISIBLE);
                    }
                } else {
                    mHolder.iv_jia.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mHolder.iv_jia.setVisibility(View.VISIBLE);
        }
        mHolder.tv_name.setText(bean.getGoods_name());
        mHolder.tv_sales.setText("销量 " + bean.getSales());
        // Glide loads the picture into the rounded ImageView and falls back to shop_default if
        // loading fails.
        Glide.with(mActivity).load(bean.getPic_url()).error(R.mipmap.shop_default).into(mHolder.iv_menu);
        // Final copy so the listeners below can capture this row's holder. Listeners are set again
        // on every bind, so after recycling they act on the item now shown.
        final ViewHolder holder = mHolder;
        mHolder.iv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count view and the minus button are handed over so the host can change them
                // in place.
                addJianGoods.jianGoods(bean, holder.tv_num, holder.iv_jian);
            }
        });
        mHolder.iv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button and the count are revealed here, before the host updates the
                // count text.
                holder.iv_jian.setVisibility(View.VISIBLE);
                holder.tv_num.setVisibility(View.VISIBLE);
                addJianGoods.addGoods(bean, holder.tv_num);
            }
        });
        mHolder.tv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click. Its choices go into the adapter-level
                // fields, so only the values from the dialog opened most recently are kept.
                SubDailog subDailog = new SubDailog(mActivity, bean);
                subDailog.show();
            }
        });
        // Count restore: each cart entry whose goods id equals this item's id re-applies the row
        // layout. Spec-type items keep only the spec button and show no count, using the same sub
        // goods then properties test as above. Plain items show bean2.getNum() with minus and
        // plus. Example: a cart entry with num 3 for a plain item sets tv_num to "3" and shows
        // both buttons.
        if (ShopMenuFM.groupByName() != null) {
            if (updateNum == 1) {
                for (QuasiOrderBean bean2 : ShopMenuFM.groupByName()) {
                    if (bean2.getGoods_id().equals(bean.getGoods_id())) {
                        Log.e("getGoods_id", "" + bean.getGoods_id());
                        if (bean.getSub_goods() != null) {
                            if (bean.getSub_goods().size() > 0) {
                                mHolder.tv_num.setVisibility(View.GONE);
                                mHolder.iv_jian.setVisibility(View.GONE);
                                mHolder.iv_jia.setVisibility(View.GONE);
                                mHolder.tv_sub.setVisibility(View.VISIBLE);
                            } else {
                                if (bean.getProperty() != null) {
                                    if (bean.getProperty().size() > 0) {
                                        mHolder.tv_num.setVisibility(View.GONE);
                                        mHolder.iv_jian.setVisibility(View.GONE);
                                        mHolder.iv_jia.setVisibility(View.GONE);
                                        mHolder.tv_sub.setVisibility(View.VISIBLE);
                                    } else {
                                        mHolder.tv_num.setText("" + bean2.getNum());
                                        mHolder.tv_num.setVisibility(View.VISIBLE);
                                        mHolder.iv_jian.setVisibility(View.VISIBLE);
                                        mHolder.iv_jia.setVisibility(View.VISIBLE);
                                        mHolder.tv_sub.setVisibility(View.GONE);
                                    }
                                } else {
                                    mHolder.tv_num.setText("" + bean2.getNum());
                                    mHolder.tv_num.setVisibility(View.VISIBLE);
                                    mHolder.iv_jian.setVisibility(View.VISIBLE);
                                    mHolder.iv_jia.setVisibility(View.VISIBLE);
                                    mHolder.tv_sub.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            mHolder.tv_num.setText("" + bean2.getNum());
                            mHolder.tv_num.setVisibility(View.VISIBLE);
                            mHolder.iv_jian.setVisibility(View.VISIBLE);
                            mHolder.iv_jia.setVisibility(View.VISIBLE);
                            mHolder.tv_sub.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Looks up the row controls once per inflated view. iv_menu gets rounded corners with radius
     * 18 here, so recycled rows keep that shape without redoing it.
     */
    public class ViewHolder {
        ImageViewRoundOval iv_menu;
        TextView tv_name, tv_sales, tv_price, tv_num, tv_sub;
        ImageView iv_jian, iv_jia;

        public ViewHolder(View view) {
            tv_name = view.findViewById(R.id.tv_name);
            tv_sales = view.findViewById(R.id.tv_sales);
            tv_price = view.findViewById(R.id.tv_price);
            tv_num = view.findViewById(R.id.tv_num);
            tv_sub = view.findViewById(R.id.tv_sub);
            iv_jian = view.findViewById(R.id.iv_jian);
            iv_jia = view.findViewById(R.id.iv_jia);
            iv_menu = view.findViewById(R.id.iv_menu);
            iv_menu.setType(ImageViewRoundOval.TYPE_ROUND);
            iv_menu.setRoundRadius(18);
        }
    }

    /**
     * The header text is the menu_name of the item at this position. The sticky list groups rows
     * by getHeaderId, so items that share an id share this header.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(mActivity, R.layout.header, null);
            holder.text = (TextView) convertView.findViewById(R.id.tv_header_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        GoodsListBean goodsListBean = list.get(position);
        holder.text.setText("" + goodsListBean.getMenu_name());
        // Each header bind turns on the count restore for rows bound afterwards. Nothing in this
        // adapter sets it back except setUpdateNum.
        updateNum = 1;
        return convertView;
    }

    class HeaderViewHolder {
        TextView text;
    }

    /**
     * The item's id is the group key, so every item meant for one menu heading needs the same id.
     */
    @Override
    public long getHeaderId(int position) {
        return this.list.get(position).getId();
    }

    /**
     * Spec picker on BaseAlertDialog. initView builds the content, preselects a default sub good
     * and default property values, and wires confirm to report them to the host.
     */
    private class SubDailog extends BaseAlertDialog {
        Context mContext;
        GoodsListBean bean;

        public SubDailog(Context context, GoodsListBean bean) {
            super(context);
            mContext = context;
            this.bean = bean;
        }

        @Override
        public View initView() {
            view = View.inflate(mContext, R.layout.dialog_subgoods, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText("" + bean.getGoods_name());
            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            final TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
            TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
            LinearLayout ll_sub = (LinearLayout) view.findViewById(R.id.ll_sub);
            TextView tv_sub = (TextView) view.findViewById(R.id.tv_sub);
            RecyclerView reclv_sub = (RecyclerView) view.findViewById(R.id.reclv_sub);
            LinearLayout ll_property = (LinearLayout) view.findViewById(R.id.ll_property);
            subGoodsBean = null;
            if (bean.getSub_goods() != null) {
                if (bean.getSub_goods().size() > 0) {
                    ll_sub.setVisibility(View.VISIBLE);
                    reclv_sub.setLayoutManager(new GridLayoutManager(mActivity, 2));
                    SubGoodsAdapter adapter = new SubGoodsAdapter(mActivity);
                    adapter.setAnswerTagBeanList(bean.getSub_goods());
                    reclv_sub.setAdapter(adapter);
                    // The checked flags live on the shared sub goods beans, so all are cleared and
                    // the first is preselected each time the dialog opens. The dialog therefore
                    // starts with a valid pick and its price; the size() > 0 check guarantees that
                    // get(0) exists.
                    for (int i = 0; i < bean.getSub_goods().size(); i++) {
                        bean.getSub_goods().get(i).setIschecked("");
                    }
                    subGoodsBean = bean.getSub_goods().get(0);
                    subGoodsBean.setIschecked("1");
                    adapter.notifyDataSetChanged();
                    tv_price.setText("¥\t" + bean.getSub_goods().get(0).getPrice());
                    adapter.setMyonclick(new MyOnClickListenr() {
                        @Override
                        public void MyOnClick(int position) {
                            // Same single-select rule on tap: clear every flag, mark and store the
                            // tapped sub good, then show its price.
                            for (int i = 0; i < bean.getSub_goods().size(); i++) {
                                bean.getSub_goods().get(i).setIschecked("");
                            }
                            subGoodsBean = bean.getSub_goods().get(position);
                            subGoodsBean.setIschecked("1");
                            tv_price.setText("¥\t" + subGoodsBean.getPrice());
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    tv_price.setText("¥\t" + bean.getPrice());
                }
            } else {
                tv_price.setText("¥\t" + bean.getPrice());
            }
            List<PropertyBean> propertyBeanList = bean.getProperty();
            // Built fresh for every dialog, with one PropertyBean per property, each carrying the
            // title and a list holding the chosen value.
            propertyBeanList_select = new ArrayList<>();
            propertyBeanList_select.clear();
            if (propertyBeanList != null) {
                for (int i = 0; i < propertyBeanList.size(); i++) {
                    View itemView = View.inflate(mActivity, R.layout.layout_proerty, null);
                    final LinearLayout ll_property1 = (LinearLayout) itemView.findViewById(R.id.ll_property1);
                    TextView tv_property1 = (TextView) itemView.findViewById(R.id.tv_property1);
                    RecyclerView reclv_property1 = (RecyclerView) itemView.findViewById(R.id.reclv_property1);
                    ll_property1.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                    // Runs after layout, when the real size is known: width and height are pinned
                    // to the measured values and a 10dp left margin is added.
                    ll_property1.post(new Runnable() {
                        @Override
                        public void run() {//view绘制完成后会执行该回调
                            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_property1.getLayoutParams(); //取控件当前的布局参数
                            linearParams.width=ll_property1.getWidth();
                            linearParams.height=ll_property1.getHeight();
                            linearParams.setMargins(DipPxUtil.dp2px(10),0,0,0);
                            ll_property1.setLayoutParams(linearParams);
                        }
                    });
                    String title = propertyBeanList.get(i).getTitle();
                    tv_property1.setText("" + title);
                    List<PropertyNameId> nameIdList = propertyBeanList.get(i).getList();
                    reclv_property1.setLayoutManager(new GridLayoutManager(mActivity, 3));
                    final SubPropertyAdapter adapter1 = new SubPropertyAdapter(mActivity);
                    adapter1.setAnswerTagBeanList(nameIdList);
                    reclv_property1.setAdapter(adapter1);
                    // As with sub goods, the flags are reset and the first value is preselected.
                    // nameIdList must be non-empty, or get(0) throws.
                    for (int j = 0; j < nameIdList.size(); j++) {
                        nameIdList.get(j).setIschecked("");
                    }
                    nameIdList.get(0).setIschecked("1");
                    adapter1.notifyDataSetChanged();
                    // The default pick is recorded at once under this title, so confirming without
                    // any tap still reports one value for each property.
                    final List<PropertyNameId> nameIdList_select = new ArrayList<>();
                    nameIdList_select.add(nameIdList.get(0));
                    PropertyBean propertyBean = new PropertyBean();
                    propertyBean.setTitle("" + title);
                    propertyBean.setList(nameIdList_select);
                    propertyBeanList_select.add(propertyBean);
                    Log.e("propertyBeanList_select", title + "---添加---" + propertyBeanList_select.size());
                    adapter1.setMyonclick(new MyOnClickListenr() {
                        @Override
                        public void MyOnClick(int position) {
                            // On tap, the old choice is found by matching property_id against
                            // nameIdList_select. The PropertyBean whose list holds that id is
                            // removed from propertyBeanList_select, and the value is removed from
                            // nameIdList_select. Example: with values A and B and A chosen,
                            // tapping B clears both flags and drops A's entry and A itself.
                            for (int i = 0; i < nameIdList.size(); i++) {
                                nameIdList.get(i).setIschecked("");
                                for (int j = 0; j < nameIdList_select.size(); j++) {
                                    if (nameIdList.get(i).getProperty_id().equals(nameIdList_select.get(j).getProperty_id())) {
                                        for (int x = 0; x < propertyBeanList_select.size(); x++) {
                                            final PropertyBean propertyBean3 = propertyBeanList_select.get(x);
                                            List<PropertyNameId> nameIdList_select2 = propertyBean3.getList();
                                            for (int y = 0; y < nameIdList_select2.size(); y++) {
                                                if (nameIdList.get(i).getProperty_id().equals(nameIdList_select2.get(y).getProperty_id())) {
                                                    propertyBeanList_select.remove(propertyBean3);
                                                    Log.e("propertyBean3", title + "删除了=" + propertyBean3.getTitle() + "--" + propertyBeanList_select.size());
                                                }
                                            }
                                        }
                                        nameIdList_select.remove(nameIdList_select.get(j));
                                    }
                                }
                            }
                            // The tapped value is flagged, wrapped in a new PropertyBean that
                            // reuses nameIdList_select, then appended. The entries in
                            // propertyBeanList_select therefore follow the order of the latest
                            // taps.
                            PropertyNameId propertyNameId = nameIdList.get(position);
                            propertyNameId.setIschecked("1");
                            nameIdList_select.add(propertyNameId);
                            PropertyBean propertyBean2 = new PropertyBean();
                            propertyBean2.setTitle("" + title);
                            propertyBean2.setList(nameIdList_select);
                            propertyBeanList_select.add(propertyBean2);
                            Log.e("propertyBeanList_select", nameIdList_select.size() + "---最后---" + propertyBeanList_select.size());
                            adapter1.notifyDataSetChanged();
                        }
                    });
                    ll_property.addView(ll_property1);
                }
            }
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a sub good is chosen, its price is copied onto the item, so the host
                    // reads that price from bean. Without sub goods, the item's price stays and
                    // subGoodsBean is null.
                    if (subGoodsBean != null) {
                        bean.setPrice(subGoodsBean.getPrice());
                    }
                    // The item, the chosen sub good and the property picks go to the host in one
                    // call, then the dialog closes.
                    addJianGoods.subGoods(bean, subGoodsBean, propertyBeanList_select);
                    dismiss();
                }
            });
            return view;
        }
    }

    /**
     * Host hooks: jianGoods for minus, addGoods for plus, and subGoods for confirming the spec
     * dialog. The first two receive the row's views so the host can update counts directly.
     */
    public interface AddJianGoods {
        void jianGoods(GoodsListBean bean, TextView tv, ImageView iv_jian);

        void addGoods(GoodsListBean bean, TextView tv);

        void subGoods(GoodsListBean bean, SubGoodsBean subGoodsBean, List<PropertyBean> propertyBeanList);
    }
}

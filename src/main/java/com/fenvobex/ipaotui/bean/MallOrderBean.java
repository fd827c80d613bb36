/*
 * Holds a mall order as flat strings plus three nested parts: the goods lines, the progress steps
 * and the share details. writeToParcel and the protected Parcel constructor are a matched pair.
 * They walk the 28 strings first, then the two typed lists, then the nested ShareInfo, so any new
 * field must appear at the same position in both. The nested values are written through their own
 * Parcelable code. QuasiOrderBean, FlowBean and ShareInfo must therefore each stay Parcelable for
 * the whole order to be parcelled.
 */
package com.fenvobex.ipaotui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One mall order: shop, goods lines, receiver, money parts (all strings; callers read an empty one
 * as 0), state, review state ("0" not reviewed), progress steps (flow) and the red packet to
 * share. delivery_time, remark and seller_name are also set on the client before the order goes to
 * payment. Parcelable so it can travel in an Intent.
 */
public class MallOrderBean implements Parcelable {

    private String order_id;
    private String order_no;
    private String quasi_order_id;
    private String title;
    private String state;
    private String add_time;
    private String receive_time;
    private String delivery_time;
    private String remark;
    private String is_reviews;
    private String seller_id;
    private String seller_name;
    private String seller_phone;
    private String pic_url;
    private String runner_phone;
    private String localphone;
    private String receiver;
    private String receiver_phone;
    private String receiver_addr;
    /**
     * Nothing here derives one money field from another. pay_price, the fees and each cut are
     * stored separately, so a screen that shows a total must compute it itself.
     */
    private String order_price;
    private String pay_price;
    private String packing_fee;
    private String show_delivery_fee;
    private String cut_delivery_fee;
    private String cut_money;
    private String activity_cut_money;
    private String coupon_money;
    private String red_packet_money;
    /**
     * May be null. writeTypedList writes a null list as a length of -1, which createTypedArrayList
     * reads back as null.
     */
    private List<QuasiOrderBean> goods;
    /**
     * An ArrayList, as putParcelableArrayListExtra takes one.
     */
    private ArrayList<FlowBean> flow;
    /**
     * May be null. writeParcelable writes a null marker and readParcelable returns null, so an
     * order without share details round-trips unchanged.
     */
    private ShareInfo share_info;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getQuasi_order_id() {
        return quasi_order_id;
    }

    public void setQuasi_order_id(String quasi_order_id) {
        this.quasi_order_id = quasi_order_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIs_reviews() {
        return is_reviews;
    }

    public void setIs_reviews(String is_reviews) {
        this.is_reviews = is_reviews;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public String getSeller_phone() {
        return seller_phone;
    }

    public void setSeller_phone(String seller_phone) {
        this.seller_phone = seller_phone;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getRunner_phone() {
        return runner_phone;
    }

    public void setRunner_phone(String runner_phone) {
        this.runner_phone = runner_phone;
    }

    public String getLocalphone() {
        return localphone;
    }

    public void setLocalphone(String localphone) {
        this.localphone = localphone;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceiver_phone() {
        return receiver_phone;
    }

    public void setReceiver_phone(String receiver_phone) {
        this.receiver_phone = receiver_phone;
    }

    public String getReceiver_addr() {
        return receiver_addr;
    }

    public void setReceiver_addr(String receiver_addr) {
        this.receiver_addr = receiver_addr;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public String getPacking_fee() {
        return packing_fee;
    }

    public void setPacking_fee(String packing_fee) {
        this.packing_fee = packing_fee;
    }

    public String getShow_delivery_fee() {
        return show_delivery_fee;
    }

    public void setShow_delivery_fee(String show_delivery_fee) {
        this.show_delivery_fee = show_delivery_fee;
    }

    public String getCut_delivery_fee() {
        return cut_delivery_fee;
    }

    public void setCut_delivery_fee(String cut_delivery_fee) {
        this.cut_delivery_fee = cut_delivery_fee;
    }

    public String getCut_money() {
        return cut_money;
    }

    public void setCut_money(String cut_money) {
        this.cut_money = cut_money;
    }

    public String getActivity_cut_money() {
        return activity_cut_money;
    }

    public void setActivity_cut_money(String activity_cut_money) {
        this.activity_cut_money = activity_cut_money;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public String getRed_packet_money() {
        return red_packet_money;
    }

    public void setRed_packet_money(String red_packet_money) {
        this.red_packet_money = red_packet_money;
    }

    public List<QuasiOrderBean> getGoods() {
        return goods;
    }

    public void setGoods(List<QuasiOrderBean> goods) {
        this.goods = goods;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this order.
     */
    public ArrayList<FlowBean> getFlow() {
        return flow;
    }

    public void setFlow(ArrayList<FlowBean> flow) {
        this.flow = flow;
    }

    public ShareInfo getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareInfo share_info) {
        this.share_info = share_info;
    }

    /**
     * No-argument constructor for code that fills the fields through setters.
     */
    public MallOrderBean() {
    }

    /**
     * Must read in writeToParcel's order. Swapping two reads would not fail; it would silently
     * put, for example, the written pay_price into order_price.
     */
    protected MallOrderBean(Parcel in) {
        this.order_id = in.readString();
        this.order_no = in.readString();
        this.quasi_order_id = in.readString();
        this.title = in.readString();
        this.state = in.readString();
        this.add_time = in.readString();
        this.receive_time = in.readString();
        this.delivery_time = in.readString();
        this.remark = in.readString();
        this.is_reviews = in.readString();
        this.seller_id = in.readString();
        this.seller_name = in.readString();
        this.seller_phone = in.readString();
        this.pic_url = in.readString();
        this.runner_phone = in.readString();
        this.localphone = in.readString();
        this.receiver = in.readString();
        this.receiver_phone = in.readString();
        this.receiver_addr = in.readString();
        this.order_price = in.readString();
        this.pay_price = in.readString();
        this.packing_fee = in.readString();
        this.show_delivery_fee = in.readString();
        this.cut_delivery_fee = in.readString();
        this.cut_money = in.readString();
        this.activity_cut_money = in.readString();
        this.coupon_money = in.readString();
        this.red_packet_money = in.readString();
        // createTypedArrayList builds a new ArrayList of new QuasiOrderBean objects from
        // QuasiOrderBean.CREATOR, so the restored goods are copies and not the sender's objects.
        this.goods = in.createTypedArrayList(QuasiOrderBean.CREATOR);
        // Returns an ArrayList, which matches the declared type of flow without a cast.
        this.flow = in.createTypedArrayList(FlowBean.CREATOR);
        // ShareInfo's own class loader lets readParcelable find the nested app class. The default
        // loader used for null cannot load app classes.
        this.share_info = in.readParcelable(ShareInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are inside, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the 28 strings, then the goods and flow lists, then ShareInfo, in the order the
        // constructor above reads them.
        dest.writeString(this.order_id);
        dest.writeString(this.order_no);
        dest.writeString(this.quasi_order_id);
        dest.writeString(this.title);
        dest.writeString(this.state);
        dest.writeString(this.add_time);
        dest.writeString(this.receive_time);
        dest.writeString(this.delivery_time);
        dest.writeString(this.remark);
        dest.writeString(this.is_reviews);
        dest.writeString(this.seller_id);
        dest.writeString(this.seller_name);
        dest.writeString(this.seller_phone);
        dest.writeString(this.pic_url);
        dest.writeString(this.runner_phone);
        dest.writeString(this.localphone);
        dest.writeString(this.receiver);
        dest.writeString(this.receiver_phone);
        dest.writeString(this.receiver_addr);
        dest.writeString(this.order_price);
        dest.writeString(this.pay_price);
        dest.writeString(this.packing_fee);
        dest.writeString(this.show_delivery_fee);
        dest.writeString(this.cut_delivery_fee);
        dest.writeString(this.cut_money);
        dest.writeString(this.activity_cut_money);
        dest.writeString(this.coupon_money);
        dest.writeString(this.red_packet_money);
        // writeTypedList calls each element's own writeToParcel, so a change to the layout of
        // QuasiOrderBean or FlowBean changes this stream as well.
        dest.writeTypedList(this.goods);
        dest.writeTypedList(this.flow);
        // flags are passed on so ShareInfo sees the same write context as the order.
        dest.writeParcelable(this.share_info, flags);
    }

    /**
     * Android finds this public static field by name when it rebuilds an order from a Parcel.
     * Renaming it would stop orders from being unparcelled.
     */
    public static final Creator<MallOrderBean> CREATOR = new Creator<MallOrderBean>() {
        @Override
        public MallOrderBean createFromParcel(Parcel source) {
            return new MallOrderBean(source);
        }

        @Override
        public MallOrderBean[] newArray(int size) {
            // The elements start as null, and the caller fills them.
            return new MallOrderBean[size];
        }
    };

    /**
     * What the red packet of a paid order is shared with; state "0" while it can still be shared.
     */
    public static class ShareInfo implements Parcelable {

        private String state;
        private String url;
        private String title;
        private String desc;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public ShareInfo() {
        }

        /**
         * Reads state, url, title and desc in the same order writeToParcel writes them. A mismatch
         * would shift each value into its neighbour's field.
         */
        protected ShareInfo(Parcel in) {
            this.state = in.readString();
            this.url = in.readString();
            this.title = in.readString();
            this.desc = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.state);
            dest.writeString(this.url);
            dest.writeString(this.title);
            dest.writeString(this.desc);
        }

        /**
         * Looked up by name through reflection when readParcelable in MallOrderBean rebuilds the
         * share details.
         */
        public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
            @Override
            public ShareInfo createFromParcel(Parcel source) {
                return new ShareInfo(source);
            }

            @Override
            public ShareInfo[] newArray(int size) {
                return new ShareInfo[size];
            }
        };
    }
}

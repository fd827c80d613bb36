/*
 * Grid adapter for choosing up to num photos. It shows one tile per stored path in listStr, plus a
 * trailing add tile while fewer than num are stored. The add tile starts photo selection through
 * PhotoUtil, a photo tile opens PhotoShowActivity on the whole list, and the tile's delete icon
 * removes that path. imgidList is a second list kept index-aligned with listStr: addImgid fills
 * it, a delete trims it at the same position, and callers read both lists through getList and
 * getIDList.
 */
package com.fenvobex.ipaotui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.activity.PhotoShowActivity;
import com.fenvobex.ipaotui.util.PhotoUtil;
import com.fenvobex.ipaotui.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddPicAdapter extends BaseAdapter {
    private ArrayList<String> listStr = new ArrayList<String>();
    private Activity mActivity;
    int photo;
    int camera;
    int num;
    /**
     * Chooses the tile layout: 0 inflates base_add_pic and any other value inflates
     * base_addbig_pic. It is read only when a new view is inflated, so it must be set before the
     * first getView.
     */
    int type = 0;

    public AddPicAdapter(Activity mActivity, int camera, int photo, int num) {
        this.mActivity = mActivity;
        this.photo = photo;
        this.camera = camera;
        this.num = num;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        // Adds one extra row for the add tile while the count is under the limit. With num 3, two
        // paths give 3 rows (the last is the add tile), and three paths give 3 rows with no add
        // tile.
        return listStr.size() < num ? listStr.size() + 1 : listStr.size();
    }

    @Override
    public Object getItem(int position) {
        return listStr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            if (type == 0) {
                convertView = View.inflate(mActivity, R.layout.base_add_pic, null);
            } else {
                convertView = View.inflate(mActivity, R.layout.base_addbig_pic, null);
            }
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The row just past the last path is the add tile. It hides the delete icon because a
        // recycled view may still be showing it.
        if (position == (listStr.size())) {
            Glide.with(mActivity).load(R.mipmap.photo).into(mHolder.image);
            mHolder.img_del.setVisibility(View.GONE);
            if (position == num) {
                mHolder.image.setVisibility(View.GONE);
            }
            mHolder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (listStr.size() > num) {
                        ToastUtil.ErrorOrRight(mActivity, "最多只能选择" + num + "张照片", 1);
                    } else {
                        // Passes the current count together with the camera and photo values given
                        // to the constructor.
                        PhotoUtil.SelectCamera(mActivity, listStr.size(), camera, photo, false);
                    }
                }
            });
        } else {
            Glide.with(mActivity).load(listStr.get(position)).into(mHolder.image);
            mHolder.img_del.setVisibility(View.VISIBLE);
            mHolder.img_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the ID at the same index only when one exists, since add() stores a
                    // path without an ID; this keeps the two lists aligned by index.
                    if (position < imgidList.size()) {
                        imgidList.remove(position);
                    }
                    listStr.remove(position);
                    notifyDataSetChanged();
                }
            });
            mHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, PhotoShowActivity.class);
                    intent.putStringArrayListExtra("ImgUrls", listStr);
                    // The position is sent as a string, and the full path list goes with it so the
                    // viewer can show every photo.
                    intent.putExtra("position", position + "");
                    mActivity.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    public List<String> getList() {
        // Returns the live list, so any change a caller makes alters what the grid shows.
        return this.listStr;
    }

    public List<String> imgidList=new ArrayList<>();
    public List<String> getIDList() {
        return this.imgidList;
    }



    /**
     * Does not call notifyDataSetChanged and leaves imgidList untouched; the caller must refresh,
     * or add items afterwards, before the grid updates.
     */
    public void clear() {
        listStr.clear();
    }

    public void addAll(List<String> list) {
        listStr.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder {
        ImageView image;
        ImageView img_del;

        public ViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.img);
            img_del = (ImageView) convertView.findViewById(R.id.img_del);
        }
    }

    public void addImgid(String imgid) {
        imgidList.add(imgid);
        notifyDataSetChanged();
    }

    public void add(String string) {
        listStr.add(string);
        notifyDataSetChanged();
    }
}

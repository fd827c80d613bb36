/*
 * Screen for inviting phone contacts by text. Loading needs READ_CONTACTS: initView checks it and,
 * when it is missing, requests it and resumes from onRequestPermissionsResult. getUserShare
 * fetches the phones already invited, then testReadAllContacts reads mobile numbers from the phone
 * book, skipping invited ones, and SetData sorts them by pinyin letter into the letter-indexed
 * list with tap-to-tick and search filtering. Ticked rows are joined by sendMsg, confirmed in a
 * dialog and posted by yaoqing, which returns RESULT_OK and closes on success.
 */
package com.fenvobex.ipaotui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.fenvobex.ipaotui.R;
import com.fenvobex.ipaotui.adapter.Phone2Adapter;
import com.fenvobex.ipaotui.bean.NameIdBean;
import com.fenvobex.ipaotui.bean.ShareBean;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;
import com.fenvobex.ipaotui.util.MatchUtil;
import com.fenvobex.ipaotui.util.ToastUtil;
import com.fenvobex.ipaotui.util.WebUtil;
import com.fenvobex.ipaotui.view.ClearEditText;
import com.fenvobex.ipaotui.view.ZProgressHUD;
import com.fenvobex.ipaotui.view.mydialog.DoOk;
import com.fenvobex.ipaotui.view.mydialog.MyDialog;
import com.fenvobex.ipaotui.view.pinyin.CharacterParser;
import com.fenvobex.ipaotui.view.pinyin.LetterFilterListView;
import com.fenvobex.ipaotui.view.pinyin.PinyinComparator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_yaoqingren)
public class YaoQingRenAc extends BaseActivity {

    @ViewInject(R.id.edtSearch)
    ClearEditText edtSearch;
    @ViewInject(R.id.cb_all_ok)
    CheckBox cb_all_ok;
    @ViewInject(R.id.cb_all_cancel)
    CheckBox cb_all_cancel;
    @ViewInject(R.id.lv_vehicle)
    LetterFilterListView lv_vehicle;

    private List<NameIdBean> mSourceDateList;
    private Phone2Adapter mSortAdapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Phones already invited, filled by getUserShare. It stays empty when that request fails, so
     * no contact is left out.
     */
    List<ShareBean.ShareList> shareLists = new ArrayList<>();
    /**
     * Comma-joined phones and names of the ticked rows, built by sendMsg and read by yaoqing.
     */
    String phones, nicks;
    ZProgressHUD pop;

    /**
     * Contacts read from the phone book. getList copies these, so every filter starts from the
     * full set.
     */
    List<NameIdBean> list = new ArrayList<>();
    /**
     * Number of ticked rows, shown in the confirmation text.
     */
    int num = 0;

    @Override
    public void initView() {
        pop = new ZProgressHUD(this);
        SetTitle("邀请联系人");
        // Contacts load right away only when the permission is already held; otherwise loading
        // waits for onRequestPermissionsResult.
        if (check2()) {
            getUserShare();
        }
    }

    /**
     * Request code passed with the contacts permission request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] permissions = {Manifest.permission.READ_CONTACTS};

    /**
     * Returns true when READ_CONTACTS is already granted. Otherwise it starts the system
     * permission request and returns false, leaving the loading to onRequestPermissionsResult.
     */
    private boolean check2() {
        boolean CheckSelfPermission = true;
        int permission0 = ActivityCompat.checkSelfPermission(mActivity, permissions[0]);
        if (permission0 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_EXTERNAL_STORAGE);
            CheckSelfPermission = false;
        }
        return CheckSelfPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loading continues only when the contacts permission is granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getUserShare();
        }
    }

    /**
     * Fetches the first page of invited entries. The contacts are read on success and failure
     * alike, so a network error still shows the list, just without exclusions.
     */
    private void getUserShare() {
        HashMap<String, String> map = new HashMap<>();
        map.put("last_id", "0");
        new WebUtil().Post(pop, Http.getUserShare, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                // The whole reply is parsed as a ShareBean, and its list replaces shareLists.
                ShareBean shareBean = gson.fromJson(data, ShareBean.class);
                shareLists = shareBean.getList();
                testReadAllContacts();
            }

            @Override
            public void onFail(String info, String code) {
                testReadAllContacts();
            }
        });
    }

    //得到手机通讯录联系人信息
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
    };
    /**
     * Column positions in PHONES_PROJECTION. The cursor is read by index, so these must follow
     * that array's order.
     */
    private static final int PHONES_DISPLAY_NAME_INDEX = 0; //联系人显示名称
    private static final int PHONES_NUMBER_INDEX = 1;   //电话号码
    private static final int PHONES_PHOTO_ID_INDEX = 2; //头像ID
    private static final int PHONES_CONTACT_ID_INDEX = 3;   //联系人的ID
    private static final int PHONES_NAME_LETTER_INDEX = 4;  //联系人名字转字母

    /**
     * 读取手机通讯录联系人信息
     */
    public void testReadAllContacts() {
        // The parser and comparator are created here, so getList, filterData and the sort in
        // SetData depend on this method having run first.
        pinyinComparator = new PinyinComparator();
        characterParser = CharacterParser.getInstance();

        // Progress stays up while the phone book is read and photos are decoded; SetData dismisses
        // it.
        pop.show();
        ContentResolver resolver = getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        // When the cursor is null, the loop is skipped and phoneCursor stays null, so SetData
        // still runs, with an empty list.
        if (phoneCursor != null) {
            // Phone.CONTENT_URI has one row per number, so a contact with two mobile numbers
            // becomes two entries.
            while (phoneCursor.moveToNext()) {
                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                //得到联系人排序键
                String contactLetter = phoneCursor.getString(PHONES_NAME_LETTER_INDEX);
                //得到联系人ID
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                //得到联系人头像ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

                // A missing name becomes an empty string, so later calls such as indexOf in
                // filterData get a non-null value.
                if (TextUtils.isEmpty(contactName))
                    contactName = "";
                if (TextUtils.isEmpty(phoneNumber))
                    phoneNumber = "";

                // Spaces are removed before the mobile check and the invited comparison, so 138
                // 0000 0000 is compared as 13800000000.
                phoneNumber = phoneNumber.replace(" ", "");
                //photoid 大于0 表示联系人有头像
                if (!MatchUtil.isMobile(phoneNumber)) {

                } else {
                    // With no invited list, every mobile row is added. Otherwise a row is added
                    // only when no invited entry has exactly the same phone string.
                    if (shareLists.size() > 0) {
                        // 已邀请过的号码不再列出
                        boolean shared = false;
                        // Linear scan per row: n contacts against m invited phones cost up to n×m
                        // comparisons.
                        for (int i = 0; i < shareLists.size(); i++) {
                            if (shareLists.get(i).getPhone().equals(phoneNumber)) {
                                shared = true;
                                break;
                            }
                        }
                        if (!shared) {
                                Log.e("phoneNumber", phoneNumber);

                                NameIdBean bean = new NameIdBean();
                                bean.setId(contactid + "");
                                bean.setName(contactName);
                                bean.setPhone(phoneNumber);
                                bean.setCheck(false);

                                // The photo is decoded to a Bitmap now and kept in the bean, so
                                // all photos are loaded before the list is shown.
                                if (photoid > 0) {
                                    // The photo is looked up by contact id under
                                    // Contacts.CONTENT_URI, not by the phone row.
                                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver,
                                            uri);
                                    Bitmap contactPhoto = BitmapFactory.decodeStream(input);
                                    bean.setHeadpic(contactPhoto);
                                } else {
                                    bean.setHeadpic(null);
                                }
                                list.add(bean);
                        }
                    } else {
                        // Same entry as in the branch above, built without the invited check.
                        NameIdBean bean = new NameIdBean();
                        bean.setId(contactid + "");
                        bean.setName(contactName);
                        bean.setPhone(phoneNumber);
                        bean.setCheck(false);

                        if (photoid > 0) {
                            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                            Log.e("uri", uri.getPath());
                            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver,
                                    uri);
                            Bitmap contactPhoto = BitmapFactory.decodeStream(input);
                            bean.setHeadpic(contactPhoto);
                        } else {
                            bean.setHeadpic(null);
                        }
                        list.add(bean);
                    }
                }
            }

            // Setting the cursor to null after closing lets the check below run SetData after a
            // normal read as well.
            phoneCursor.close();
            phoneCursor = null;
        }
        if (phoneCursor == null) {
            Log.e("phoneBeanList", list.size() + "");
            SetData();
        }
    }

    /**
     * Runs once after the contacts are read. It builds the display list, sorts it, binds the
     * adapter and attaches the tap and search handlers.
     */
    private void SetData() {
        Log.e("phoneBeanList", "phoneBeanList11111");
        mSourceDateList = getList();
        pop.dismiss();

        // Sorted before it reaches the adapter, so positions in mSourceDateList match the rows on
        // screen.
        Collections.sort(mSourceDateList, pinyinComparator);
        mSortAdapter = new Phone2Adapter(mActivity, mSourceDateList);
        lv_vehicle.setAdapter(mSortAdapter);
        lv_vehicle.setOnItemClickListener(new LetterFilterListView.OnFilterItemClickListener() {

            @Override
            public void onItemClick(int position) {
                NameIdBean bean = mSourceDateList.get(position);
                boolean isCheck = bean.isCheck();
                // The current isCheck is read from the bean and its opposite is passed to
                // SetCBTrue; sendMsg later reads the same isCheck values.
                if (isCheck) {
                    mSortAdapter.SetCBTrue(position, false);
                } else {
                    mSortAdapter.SetCBTrue(position, true);
                }
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit filters again, and clearing the field restores the full list.
                filterData(edtSearch.getText().toString());
            }
        });
    }

    /**
     * Returns new NameIdBean copies of list, each with a sort letter: the first letter of the
     * name's pinyin in upper case, or # when that is not A–Z. For example, pinyin starting with z
     * gives Z, and pinyin starting with 1 gives #.
     */
    private List<NameIdBean> getList() {
        List<NameIdBean> mSourceDateList;
        mSourceDateList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            NameIdBean bean = new NameIdBean();
            bean.setName(list.get(i).getName());
            bean.setId(list.get(i).getId());
            // These are new objects, so ticks made on the shown list never reach list, and each
            // call starts from list's stored check values.
            bean.setCheck(list.get(i).isCheck());
            bean.setPhone(list.get(i).getPhone());
            bean.setHeadpic(list.get(i).getHeadpic());
            bean.setState(list.get(i).getState());

            String pinyin = characterParser.getSelling(list.get(i).getName());
            // substring(0, 1) needs the pinyin to be at least one character long.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                bean.setSortLetters(sortString.toUpperCase());
            } else {
                bean.setSortLetters("#");
            }
            mSourceDateList.add(bean);
        }
        return mSourceDateList;
    }

    @Event(type = View.OnClickListener.class, value = {R.id.cb_all_ok, R.id.cb_all_cancel, R.id.tv_send, R.id.top_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_all_ok://全选
                cb_all_cancel.setChecked(false);
                // After a search this covers only the filtered rows, since mSourceDateList then
                // holds the filtered list.
                for (int i = 0; i < mSourceDateList.size(); i++) {
                    mSortAdapter.SetCBTrue(i, true);
                }
                break;
            case R.id.cb_all_cancel://全不选
                // Unticks the select-all box so only one of the two boxes stays checked.
                cb_all_ok.setChecked(false);
                for (int i = 0; i < mSourceDateList.size(); i++) {
                    mSortAdapter.SetCBTrue(i, false);
                }
                break;
            case R.id.tv_send:
                sendMsg();
                break;
        }
    }

    /**
     * Collects the ticked rows in display order. For example, two ticked rows named a and b give
     * nicks "a,b," before trimming; with none ticked, only an error toast is shown.
     */
    private void sendMsg() {
        phones = "";
        nicks = "";
        num = 0;
        for (int i = 0; i < mSourceDateList.size(); i++) {
            if (mSourceDateList.get(i).isCheck()) {
                phones = phones + mSourceDateList.get(i).getPhone() + ",";
                nicks = nicks + mSourceDateList.get(i).getName() + ",";
                num++;
            }
        }
        if (TextUtils.isEmpty(phones)) {
            ToastUtil.ErrorOrRight(mActivity, "至少选择一个邀请人", 1);
        } else {
            // Drops the comma added after the last entry.
            phones = phones.substring(0, phones.length() - 1);
            nicks = nicks.substring(0, nicks.length() - 1);

            // The request is sent only after the user confirms in this dialog.
            String Content = "您是否确定要邀请" + num + "个人?";
            MyDialog dialog = new MyDialog(mContext);
            dialog.show();
            dialog.setmContent(Content);
            dialog.setokClick(new DoOk() {
                @Override
                public void doOk() {
                    dialog.dismiss();
                    yaoqing();
                }
            });
        }
    }

    /**
     * On success, returns RESULT_OK to the caller and closes. On failure, the screen stays with
     * its selection intact.
     */
    private void yaoqing() {
        HashMap<String, String> map = new HashMap<>();
        map.put("phones", phones);
        map.put("nicks", nicks);
        pop.show();
        new WebUtil().Post(pop, Http.sendMsg, map, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(mActivity, "邀请成功");
                intent = new Intent();
                setResult(RESULT_OK, intent);
                ActivityUtil.FinishActivity(mActivity);
            }

            @Override
            public void onFail(String info, String code) {
            }
        });
    }

    private void getMsg() {
        new WebUtil().Post(null, Http.getMsg, null, new WebUtil.MyCallback() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFail(String info, String code) {

            }
        });
    }

    /**
     * Rebuilds the shown list from fresh copies. Empty text keeps all contacts; otherwise a name
     * is kept when it contains the text or its pinyin starts with the lower-cased text, so zh
     * keeps a name whose pinyin begins with zh.
     */
    private void filterData(String filterStr) {
        List<NameIdBean> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = getList();
        } else {
            filterDateList.clear();
            for (NameIdBean sortModel : getList()) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString().toLowerCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // The filtered list becomes mSourceDateList, so taps, select all/none and sendMsg act on
        // it from then on.
        mSourceDateList = filterDateList;
        // 根据a-z进行排序
        Collections.sort(mSourceDateList, pinyinComparator);
        mSortAdapter.updateListView(mSourceDateList);
        // Every shown row is unticked after filtering, so a search clears earlier selections.
        for (int i = 0; i < mSourceDateList.size(); i++) {
            mSortAdapter.SetCBTrue(i, false);
        }
    }
}

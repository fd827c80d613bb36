/*
 * Checks input formats, reads a picked contact's name and first phone number, and sizes a ListView
 * to fit all its rows. The contact methods expect the result Intent of a contacts pick and return
 * "" when nothing can be read. setLvHeight measures every row through the adapter and sets the
 * summed height on the list's layout params.
 */
package com.fenvobex.ipaotui.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.regex.Pattern;

/**
 * 输入校验、从通讯录选中的联系人里取姓名和号码，以及让嵌在滚动页里的ListView展开全部条目。
 */
public class MatchUtil {

    /**
     * 11位大陆手机号，1开头、第二位3到9
     */
    public static boolean isMobile(String phone) {
        // null or an empty string returns false before the regex runs; Pattern.matches already
        // requires the whole string to match.
        return !TextUtils.isEmpty(phone) && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /**
     * 只由英文字母组成
     */
    public static boolean isABCabc(String str) {
        return !TextUtils.isEmpty(str) && Pattern.matches("^[A-Za-z]+$", str);
    }

    /**
     * 只由数字组成
     */
    public static boolean isNum(String str) {
        return !TextUtils.isEmpty(str) && Pattern.matches("^[0-9]+$", str);
    }

    /**
     * 选联系人（ACTION_PICK通讯录）返回的联系人姓名；取不到时返回""
     */
    public static String getName(Intent data, Activity activity) {
        String name = "";
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return name;
        }
        // Only DISPLAY_NAME is requested, so column 0 is the name.
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String s = cursor.getString(0);
                name = s == null ? "" : s;
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return name;
    }

    /**
     * 选联系人返回的联系人的第一个号码，去掉空格和横线；没有号码时返回""
     */
    public static String getPhone(Intent data, Activity activity) {
        String phone = "";
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return phone;
        }
        String contactId = null;
        // The phone number is looked up in two steps: first the contact _ID from the picked URI,
        // then that contact's rows in the Phone table.
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{ContactsContract.Contacts._ID}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactId = cursor.getString(0);
            }
            cursor.close();
        }
        if (contactId == null) {
            return phone;
        }
        // With no sort order, "first number" means whichever row the provider returns first.
        Cursor phones = activity.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{contactId}, null);
        if (phones != null) {
            if (phones.moveToFirst()) {
                String s = phones.getString(0);
                // Spaces and hyphens are removed, so "138-0013 8000" becomes "13800138000".
                phone = s == null ? "" : s.replace(" ", "").replace("-", "");
            }
            phones.close();
        }
        return phone;
    }

    /**
     * 按各条目的实际高度设置ListView的高度，使它在ScrollView里不滚动而全部显示
     */
    public static void setLvHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Before layout, the width is 0, so the rows are measured with an unlimited width.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // getView is called with no view to reuse, so each row is inflated again just for
            // measuring.
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are counted only between rows. For example, 3 rows of 100 px with a 2 px
        // divider gives 304. An empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}

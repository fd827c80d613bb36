/*
 * Orders NameIdBean items by plain string comparison of their sort letters, placing every "#" item
 * after all the others.
 */
package com.fenvobex.ipaotui.view.pinyin;

import com.fenvobex.ipaotui.bean.NameIdBean;

import java.util.Comparator;

/**
 * 按排序字母 A-Z 排列，"#" 排在最后
 */
public class PinyinComparator implements Comparator<NameIdBean> {

    @Override
    public int compare(NameIdBean o1, NameIdBean o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        boolean other1 = "#".equals(l1);
        boolean other2 = "#".equals(l2);
        if (other1 || other2) {
            // Two "#" values compare equal; when only o1 is "#" the result is 1, and when only o2
            // is "#" it is -1. For example, "#" against "B" returns 1.
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        // When neither value is "#", "A".compareTo("C") is negative, so A sorts first.
        return l1.compareTo(l2);
    }
}

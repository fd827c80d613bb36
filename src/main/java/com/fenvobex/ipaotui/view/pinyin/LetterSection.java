package com.fenvobex.ipaotui.view.pinyin;

import com.fenvobex.ipaotui.bean.NameIdBean;

import java.util.List;

/**
 * 按字母分组的列表数据：LetterFilterListView 用它把字母索引跳到对应的第一条
 */
public interface LetterSection {

    /** 换成新的（筛选后的）数据并刷新 */
    void updateListView(List<NameIdBean> list);

    /** 该位置所在组（首字母的字符值） */
    int getSectionForPosition(int position);

    /** 该位置的排序字母 */
    String getFirstLetter(int position);

    /** 以该字母开头的第一条的位置，没有返回 -1 */
    int letterFirstPosition(String section);
}

/*
 * Thin wrappers over fastjson: dataToClass parses one JSON object into clazz, and dataToList
 * parses a JSON array into a list of clazz.
 */
package com.fenvobex.commonlib.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 接口返回的data转成对象或列表。
 */
public class JsonUtil {

    public static <T> T dataToClass(String data, Class<T> clazz) {
        return JSON.parseObject(data, clazz);
    }

    public static <T> List<T> dataToList(String data, Class<T> clazz) {
        return JSON.parseArray(data, clazz);
    }
}

package com.elsazo.mxbase.utils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * 对象与 Map 的转换
 */
public class BeanUtils {

    /**
     * 按 JSON 字段把对象的属性放进 Map（值为 null 的字段不放）
     */
    public static Map<String, Object> toMap(Object bean) {
        return JSON.parseObject(JSON.toJSONString(bean));
    }
}

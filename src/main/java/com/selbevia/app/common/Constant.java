/*
 * Holds app-wide mutable static state shared between screens and requests: the selected category,
 * the user's extended profile, the city list and code-to-label tables. The static block fills the
 * tables, sets category 1 and starts an empty city list.
 */
package com.selbevia.app.common;

import com.selbevia.app.info.CityInfo;
import com.selbevia.app.info.UserExtendInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存一些常量
 */
public class Constant {

    /**
     * 当前类别Id
     */
    public static int currentCategoryId;

    /**
     * 当前用户的扩展信息
     */
    public static UserExtendInfo currentUserExtendInfo;

    /**
     * 城市列表
     */
    public static List<CityInfo> sCityList;

    /**
     * 保持各各常量
     */
    public static Map<Integer, String> constant = new HashMap<>();

    /**
     * Keys are the numeric profile codes, so gender 2 maps to the label for female.
     */
    public static Map<Integer, String> gender = new HashMap<>();
    public static Map<Integer, String> age = new HashMap<>();
    public static Map<Integer, String> job = new HashMap<>();

    static {
        gender.put(1, "男");
        gender.put(2, "女");

        age.put(1, "16岁以下");
        age.put(2, "16--25岁");
        age.put(3, "25--35岁");
        age.put(4, "35--45岁");
        age.put(5, "45--60岁");
        age.put(6, "60岁以上");

        job.put(1, "教师");
        job.put(2, "学生");
        job.put(3, "行政事业单位职工");
        job.put(4, "企业员工");
        job.put(5, "个体工商户");
        job.put(6, "其他");
        currentCategoryId = 1;
        sCityList = new ArrayList<>();
    }

    /**
     * Only the generic constant map is nulled, and any later use of it needs a null check.
     */
    public static void clear(){
        constant = null;
    }
}

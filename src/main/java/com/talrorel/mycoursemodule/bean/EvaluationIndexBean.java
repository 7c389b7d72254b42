/*
 * Plain holder for one evaluation entry. A field stays null when EvaluationIndexLogic finds no
 * matching key.
 */
package com.talrorel.mycoursemodule.bean;

public class EvaluationIndexBean {

    public String content;
    public String evaluateValue;
    public String publishedDtStr;
    public String userInfo;
    public String userName;

}

/*
 * Holds one error-recognition record parsed from JSON, with every field kept as a string. The same
 * class is reused for answer options, which fill only isAnswer, optionContent and optionImg.
 */
package com.talrorel.errorRecognition.bean;

import java.util.ArrayList;
import java.util.List;

public class ErrorRecognitionBean {

    /**
     * Answer options belonging to this question. It starts empty, so it is never null for beans
     * built here.
     */
    public List<ErrorRecognitionBean> list = new ArrayList<ErrorRecognitionBean>();
    public String schoolId;
    public String userId;
    public String topicId;
    public String subjectId;
    public String qastoreId;
    public String schoolName;
    public String wrongedDt;
    public String originType;
    public String wrongedDtStr;
    public String userName;
    public String termId;
    public String createdDt;
    public String isDeleted;
    public String version;
    public String classId;
    public String termName;
    public String resultContent;
    public String updatedDt;
    public String subjectName;
    public String wrongQastoreCount;
    public String qastoreType;
    public String qastoreContent;
    public String isAnswer;
    public String optionContent;
    public String optionImg;
    public String guidedContent;
    public String guidedBy;
    public String guidedDtStr;

}

/*
 * Holds one member record received as JSON, with every attribute kept as a public String,
 * including numeric-looking ones such as age, height and praiseNum. CommemberLogic.json2bean fills
 * the fields by exact key name, and any field whose key was absent stays null.
 */
package com.talrorel.comMember.bean;

import java.io.Serializable;

/**
 * Serializable lets a whole record be written with standard Java serialization. All fields are
 * Strings, which are themselves serializable.
 */
public class CommemberBean implements Serializable {
    public String subjectId;
    public String memberNum;
    public String memberId;
    public String companyId;
    public String companyName;
    public String nickname;
    public String fullname;
    public String genderCode;
    public String imagePath;
    public String imagePathFull;
    public String industryName;
    public String jobPosition;
    /**
     * Stored as text, so callers must parse age and other counts before doing arithmetic on them.
     */
    public String age;
    public String birthdayStr;
    public String height;
    public String degreeCode;
    public String yearlysalaryCode;
    public String currrelatCode;
    public String housingCode;
    public String carbuyingCode;
    public String nationCode;
    public String nativePlace;
    public String resident;
    public String hobby;
    public String memberstatusCode;
    public String memberlevelCode;
    public String tel;
    public String email;
    public String ortherContact;
    public String readYear;
    public String readMonth;
    public String readWeek;
    public String praiseNum;
    public String joinedDtStr;
    public String memberTypeId;
    public String memberTypeNums;
    public String memberTypeName;
    public String memberGroupId;
    public String memberGroupName;
    public String memberGradeId;
    public String memberGradeName;
    public String specialProperty;
    public String recommendUserId;
    public String recommendUserName;
    public String superiorUserId;
    public String superiorUserName;
    public String otherSuperiorUserId;
    public String otherSuperiorUserName;
    public String icId;
    public String memberPassword;
}

package com.belvarel.quranquiz.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * A question the user bookmarked. It lives in AppDatabase, apart from the questions.
 */
public class Bookmark extends BaseModel {

    int ID;

    int questionID;

    Date createdOn;

    public int getQuestionID() {
        return questionID;
    }

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }
}

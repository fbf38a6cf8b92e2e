/*
 * Holds one stored answer to a question and converts it to and from the map kept in Firestore.
 * forFirestore writes the quiz and question IDs, the selection, the correctness flag and both
 * dates. fromFirestore rebuilds an answer from such a map, takes the quiz and question IDs as
 * arguments, and leaves the local ID at its default.
 */
package com.belvarel.quranquiz.models;

import com.google.firebase.Timestamp;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's answer to one question: the selected choices as 1-based positions, e.g. "1,3,", and
 * whether they equal the question's correct choices.
 */
public class Answer extends BaseModel implements Serializable {

    int ID;

    int quizID;

    int questionID;

    String selectedAnswers;

    boolean correct;

    Date createdOn;

    Date modifiedOn;

    public int getQuestionID() {
        return questionID;
    }

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public void setQuizID(int quizID) {
        this.quizID = quizID;
    }

    public String getSelectedAnswers() {
        return selectedAnswers;
    }

    public void setSelectedAnswers(String selectedAnswers) {
        this.selectedAnswers = selectedAnswers;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    /**
     * The local ID is not written. fromFirestore does not read the quizID and questionID entries,
     * because it receives those values as arguments.
     */
    public HashMap<String, Object> forFirestore() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("quizID", quizID);
        map.put("questionID", questionID);
        map.put("selectedAnswers", selectedAnswers);
        map.put("correct", correct);
        map.put("createdOn", createdOn);
        map.put("modifiedOn", modifiedOn);
        return map;
    }

    public static Answer fromFirestore(int quizID, int questionID, Map<String, Object> map) {
        Answer answer = new Answer();
        answer.setQuizID(quizID);
        answer.setQuestionID(questionID);
        answer.setSelectedAnswers((String) map.get("selectedAnswers"));
        // Boolean.TRUE.equals treats a missing or non-Boolean value as not correct instead of
        // throwing.
        answer.setCorrect(Boolean.TRUE.equals(map.get("correct")));
        // Firestore returns stored Dates as Timestamp.
        Timestamp createdOn = (Timestamp) map.get("createdOn");
        Timestamp modifiedOn = (Timestamp) map.get("modifiedOn");
        // A missing date stays null instead of calling toDate on null.
        answer.setCreatedOn(createdOn != null ? createdOn.toDate() : null);
        answer.setModifiedOn(modifiedOn != null ? modifiedOn.toDate() : null);
        return answer;
    }
}

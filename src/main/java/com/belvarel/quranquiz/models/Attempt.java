/*
 * Attempt is one quiz attempt stored locally as a DBFlow row and turned into or read from a
 * Firestore document map. forFirestore builds the upload map, including each answer's own map, and
 * fromFirestore reads a document back onto an existing local row or a new object. Answers are
 * cached in a field, loaded from the Answer table on demand and cleared by refreshAnswers.
 * getScore counts correct and attempted answers against the quiz's question count and returns them
 * as a Score.
 */
package com.belvarel.quranquiz.models;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Attempt extends BaseModel implements Serializable {

    int ID;

    int quizID;

    /**
     * Set from the document ID in fromFirestore and used there as the first key when matching a
     * document to a local row.
     */
    String serverID;          // Firestore document ID

    String name;

    String email;

    private String mobile;

    /**
     * Kept as a single string and copied unchanged to and from Firestore.
     */
    String questionIDs;

    String userServerID;

    Date startedOn;

    Date modifiedOn;

    Date submittedOn;

    boolean submitted;

    /**
     * Cache filled by setAnswers or by getAnswers, and cleared by refreshAnswers.
     */
    private List<Answer> answers;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public int getQuizID() {
        return quizID;
    }

    public void setQuizID(int quizID) {
        this.quizID = quizID;
    }

    public Date getStartedOn() {
        return startedOn;
    }

    public void setStartedOn(Date startedOn) {
        this.startedOn = startedOn;
    }

    public Date getSubmittedOn() {
        return submittedOn;
    }

    public void setSubmittedOn(Date submittedOn) {
        this.submittedOn = submittedOn;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getUserServerID() {
        return userServerID;
    }

    public void setUserServerID(String userServerID) {
        this.userServerID = userServerID;
    }

    public String getQuestionIDs() {
        return questionIDs;
    }

    public void setQuestionIDs(String questionIDs) {
        this.questionIDs = questionIDs;
    }

    public List<Answer> getAnswers() {
        // An empty list counts as not loaded, so an attempt with no answers queries the table on
        // every call. The query filters on quizID only, so it returns every stored answer for that
        // quiz.
        if (this.answers == null || this.answers.isEmpty()) {
            this.answers = SQLite.select().from(Answer.class).
                    where(Answer_Table.quizID.eq(this.quizID)).
                    queryList();
        }
        return this.answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public long getAnswerCount() {
        return getAnswers().size();
    }

    public void refreshAnswers() {
        // The next getAnswers call will query the Answer table again.
        this.answers = null;
    }

    public HashMap<String, Object> forFirestore() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("name", this.name);
        data.put("email", this.email);
        data.put("mobile", this.mobile);
        data.put("quizID", this.quizID);
        data.put("startedOn", this.startedOn);
        data.put("modifiedOn", this.modifiedOn);
        // Written as the time of this call, not the stored submittedOn value.
        data.put("submittedOn", new Date());
        data.put("userServerID", this.userServerID);
        data.put("questionIDs", this.questionIDs);
        List<Object> answers = new ArrayList<>();
        // This may query the database if the answer cache is null or empty.
        for (Answer answer : this.getAnswers()) {
            answers.add(answer.forFirestore());
        }
        data.put("answers", answers);
        return data;
    }

    public static Attempt fromFirestore(int quizID, DocumentSnapshot doc) {
        String docID = doc.getId();
        // The row is chosen in this order: the row whose serverID is the document ID, then the
        // first row for the quiz, then a new Attempt. Its fields are overwritten below, but
        // nothing is saved here.
        Attempt model = SQLite.select().from(Attempt.class).
                where(Attempt_Table.serverID.eq(docID)).
                querySingle();
        if (model == null) {
            model = SQLite.select().from(Attempt.class).
                    where(Attempt_Table.quizID.eq(quizID)).
                    querySingle();
        }
        if (model == null) {
            model = new Attempt();
        }

        Map<String, Object> obj = doc.getData();
        // If the snapshot has no data, null is returned, even when a local row was found above.
        if (obj != null) {
            model.setServerID(docID);
            model.setQuizID(quizID);
            model.setName((String) obj.get("name"));
            model.setEmail((String) obj.get("email"));
            model.setMobile((String) obj.get("mobile"));
            model.setModifiedOn(((Timestamp) obj.get("modifiedOn")).toDate());
            model.setStartedOn(((Timestamp) obj.get("startedOn")).toDate());
            model.setUserServerID((String) obj.get("userServerID"));
            model.setQuestionIDs((String) obj.get("questionIDs"));
            // Falls back from submittedOn to modifiedOn, then to startedOn. A document with only
            // startedOn therefore gets that time as submittedOn and is marked submitted. If all
            // three are null, both fields keep their previous values.
            Timestamp submittedOn = doc.getTimestamp("submittedOn");
            if (submittedOn == null) {
                submittedOn = (Timestamp) obj.get("modifiedOn");
            }
            if (submittedOn == null) {
                submittedOn = (Timestamp) obj.get("startedOn");
            }
            if (submittedOn != null) {
                model.setSubmittedOn(submittedOn.toDate());
                model.setSubmitted(true);
            }
            // Entries without a questionID are skipped. Firestore returns whole numbers as Long,
            // so the ID is converted to int.
            List<Map<String, Object>> data = (List<Map<String, Object>>) obj.get("answers");
            List<Answer> answers = new ArrayList<>();
            if (data != null) {
                for (Map<String, Object> answer : data) {
                    if (answer.get("questionID") != null) {
                        answers.add(Answer.fromFirestore(model.quizID, ((Long)answer.get("questionID")).intValue(), answer));
                    }
                }
            }
            // This replaces the cache, so later getAnswers calls return these answers without a
            // query.
            model.setAnswers(answers);
            return model;
        }
        return null;
    }

    public Score getScore() {
        return this.getScore(null);
    }

    /**
     * Passing the quiz avoids a lookup by quizID. For example, a 10-question quiz with 4 loaded
     * answers, 3 of them correct, gives correct 3, total 10, attempted 4, shown as "3/10".
     */
    public Score getScore(Quiz quiz) {
        int total = 0;
        int correct = 0;
        int attempted = 0;

        if (quiz == null) {
            quiz = SQLite.select().from(Quiz.class).
                    where(Quiz_Table.ID.eq(this.quizID)).
                    querySingle();
        }

        // If no quiz is found, total stays 0.
        if (quiz != null) {
            total = quiz.getQuestionCount();
        }

        if (this.getAnswers() != null) {
            for (Answer answer : this.getAnswers()) {
                if (answer.isCorrect()) {
                    correct++;
                }
                attempted++;
            }
        }

        // quizID is 0 when no quiz is found.
        return new Score(quiz != null ? quiz.getID() : 0, correct, total, attempted);
    }

    /**
     * Plain holder for the counts, with public fields set only through the constructor.
     */
    public static class Score {
        public Score(int quizID, int correct, int total, int attempted) {
            this.quizID = quizID;
            this.correct = correct;
            this.total = total;
            this.attempted = attempted;
        }

        @Override
        public String toString() {
            // A total of 0, as when no quiz is found, prints "N/A" rather than a fraction like
            // "3/0".
            if (this.total > 0) {
                return String.format(Locale.getDefault(), "%d/%d", this.correct, this.total);
            } else {
                return "N/A";
            }
        }

        public int quizID;
        public int correct;
        public int total;
        public int attempted;
    }
}

/*
 * A database model for a quiz with English and Urdu titles and a question count. It loads its
 * questions and its single attempt from SQLite by quiz ID when first asked, and caches them.
 * canShowResult holds results back until one day after submission unless the current user is in
 * debug mode. forFirestore and fromFirestore turn the quiz and its nested questions and choices
 * into maps and back.
 */
package com.belvarel.quranquiz.models;

import com.google.firebase.firestore.DocumentSnapshot;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.belvarel.quranquiz.App;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Quiz extends BaseModel implements Serializable {

  /**
   * 1000 × 60 × 60 × 24 = 86,400,000 ms, one day.
   */
  private static final long SHOW_DURATION = 1000 * 60 * 60 * 24;

  int ID;
  String englishTitle;
  String urduTitle;
  int questionCount;

  private List<Question> questions;
  private Attempt attempt;

  public int getID() {
    return ID;
  }

  public void setID(int ID) {
    this.ID = ID;
  }

  public String getEnglishTitle() {
    return englishTitle;
  }

  public void setEnglishTitle(String englishTitle) {
    this.englishTitle = englishTitle;
  }

  public String getUrduTitle() {
    return urduTitle;
  }

  public void setUrduTitle(String urduTitle) {
    this.urduTitle = urduTitle;
  }

  public int getQuestionCount() {
    return questionCount;
  }

  public void setQuestionCount(int questionCount) {
    this.questionCount = questionCount;
  }

  public List<Question> getQuestions() {
    // An empty list also triggers the query, so a quiz with no stored questions queries again on
    // every call.
    if (questions == null || questions.isEmpty()) {
      questions = SQLite.select()
          .from(Question.class)
          .where(Question_Table.quizID.eq(ID))
          .queryList();
    }
    return questions;
  }

  public void setQuestions(List<Question> questions) {
    this.questions = questions;
  }

  public boolean isSubmitted() {
    // Reads the attempt's submitted field directly; no attempt means not submitted.
    return getAttempt() != null && getAttempt().submitted;
  }

  public boolean canShowResult() {
    // Needs an attempt, then either debug mode or a passed delay. A submission at time T shows
    // once the clock is after T + 86,400,000 ms, and a missing submittedOn keeps it hidden.
    return getAttempt() != null && (
        App.getInstance().getUserInfo().isDebug() ||
            (getAttempt().getSubmittedOn() != null &&
                new Date().after(new Date(getAttempt().getSubmittedOn().getTime()
                    + SHOW_DURATION)))
    );
  }

  public Attempt getAttempt() {
    // A null result is not cached, so a quiz with no attempt queries again on each call.
    if (attempt == null) {
      attempt = SQLite.select()
          .from(Attempt.class)
          .where(Attempt_Table.quizID.eq(ID))
          .querySingle();
    }
    return attempt;
  }

  public boolean isAttempted() {
    return getAttempt() != null;
  }

  @Override public String toString() {
    return "Quiz{" +
        "ID=" + ID +
        '}';
  }

  /**
   * modifiedOn is the time of this call and is not stored on the model. Questions come through
   * getQuestions, each carrying its choice maps.
   */
  public HashMap<String, Object> forFirestore() {
    HashMap<String, Object> map = new HashMap<>();
    map.put("ID", ID);
    map.put("englishTitle", englishTitle);
    map.put("urduTitle", urduTitle);
    map.put("questionCount", questionCount);
    map.put("modifiedOn", new Date());
    List<Map<String, Object>> questionMaps = new ArrayList<>();
    for (Question question : getQuestions()) {
      questionMaps.add(question.forFirestore());
    }
    map.put("questions", questionMaps);
    return map;
  }

  public static Quiz fromFirestore(DocumentSnapshot snapshot) {
    Map<String, Object> map = snapshot.getData();
    // Returns null when the snapshot holds no data. ID and questionCount are required and read as
    // Long.
    if (map != null) {
      Quiz quiz = new Quiz();
      quiz.setID(((Long) map.get("ID")).intValue());
      quiz.setEnglishTitle((String) map.get("englishTitle"));
      quiz.setUrduTitle((String) map.get("urduTitle"));
      quiz.setQuestionCount(((Long) map.get("questionCount")).intValue());
      List<Map<String, Object>> questionMaps = (List<Map<String, Object>>) map.get("questions");
      List<Question> questionList = new ArrayList<>();
      // A missing questions list leaves the quiz with an empty list. The quiz ID is passed down as
      // the fallback quizID for each question.
      if (questionMaps != null) {
        for (Map<String, Object> questionMap : questionMaps) {
          Question question = Question.fromFirestore(quiz.getID(), questionMap);
          questionList.add(question);
        }
      }
      quiz.setQuestions(questionList);
      return quiz;
    } else return null;
  }
}

/*
 * A database model for one quiz question, with its text in English and Urdu in both full and short
 * forms. Its choices, answer and parent quiz are read from SQLite on demand, matched by this
 * question's ID or quizID. The choices, the answer, the multiple-answer flag and the
 * correct-choice string are kept in fields after first use. The flag and the string are worked out
 * once from the choice list and are kept even if setChoices later swaps the list. forFirestore and
 * fromFirestore turn a question and its choices into nested maps and back.
 */
package com.belvarel.quranquiz.models;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Question extends BaseModel implements Serializable {

  int ID;
  int quizID;
  String englishText;
  String urduText;
  String shortEnglishText;
  String shortUrduText;

  private Answer answer;
  private List<Choice> choices;
  private Boolean hasMultipleAnswers = null;
  private String correctChoices = null;

  public int getID() {
    return ID;
  }

  public void setID(int ID) {
    this.ID = ID;
  }

  public int getQuizID() {
    return quizID;
  }

  public void setQuizID(int quizID) {
    this.quizID = quizID;
  }

  public String getEnglishText() {
    return englishText;
  }

  public void setEnglishText(String englishText) {
    this.englishText = englishText;
  }

  public String getUrduText() {
    return urduText;
  }

  public void setUrduText(String urduText) {
    this.urduText = urduText;
  }

  public String getShortEnglishText() {
    return shortEnglishText;
  }

  public void setShortEnglishText(String shortEnglishText) {
    this.shortEnglishText = shortEnglishText;
  }

  public String getShortUrduText() {
    return shortUrduText;
  }

  public void setShortUrduText(String shortUrduText) {
    this.shortUrduText = shortUrduText;
  }

  public Quiz getQuiz() {
    return SQLite.select()
        .from(Quiz.class)
        .where(Quiz_Table.ID.eq(quizID))
        .querySingle();
  }

  public List<Choice> getChoices() {
    // An empty list also triggers the query, so a question with no stored choices queries again on
    // every call.
    if (choices == null || choices.isEmpty()) {
      choices = SQLite.select()
          .from(Choice.class)
          .where(Choice_Table.questionID.eq(ID))
          .queryList();
    }
    return choices;
  }

  public void setChoices(List<Choice> choices) {
    this.choices = choices;
  }

  /**
   * Stops at the second correct choice and caches the result. For correct flags [false, true,
   * true, false] it returns true while on the third choice.
   */
  public boolean hasMultipleAnswers() {
    if (hasMultipleAnswers != null) {
      return hasMultipleAnswers;
    }
    int count = 0;
    for (Choice choice : getChoices()) {
      if (choice.isCorrect()) {
        count++;
      }
      if (count > 1) {
        hasMultipleAnswers = true;
        return true;
      }
    }
    hasMultipleAnswers = false;
    return false;
  }

  /**
   * Counts bookmark rows for this question's ID and is not cached, so each call runs a query.
   */
  public boolean isBookmarked() {
    long count = SQLite.selectCountOf(Bookmark_Table.ID)
        .from(Bookmark.class)
        .where(Bookmark_Table.questionID.eq(ID))
        .longValue();
    return count > 0;
  }

  public boolean isAttempted() {
    return getAnswer() != null;
  }

  public Answer getAnswer() {
    // A null result is not cached, so an unanswered question queries again on each call;
    // isAttempted depends on this lookup.
    if (answer == null) {
      answer = SQLite.select()
          .from(Answer.class)
          .where(Answer_Table.questionID.eq(ID))
          .querySingle();
    }
    return answer;
  }

  /**
   * Choices come through getChoices, so building the map may query the database when no list is
   * held.
   */
  public HashMap<String, Object> forFirestore() {
    HashMap<String, Object> map = new HashMap<>();
    map.put("ID", ID);
    map.put("quizID", quizID);
    map.put("englishText", englishText);
    map.put("urduText", urduText);
    map.put("shortEnglishText", shortEnglishText);
    map.put("shortUrduText", shortUrduText);
    List<Map<String, Object>> choiceMaps = new ArrayList<>();
    for (Choice choice : getChoices()) {
      choiceMaps.add(choice.forFirestore());
    }
    map.put("choices", choiceMaps);
    return map;
  }

  /**
   * Firestore hands back whole numbers as Long, hence the casts. A missing ID gives 0, and a
   * missing quizID falls back to the passed quiz ID.
   */
  public static Question fromFirestore(int quizID, Map<String, Object> map) {
    Question question = new Question();
    question.setID(
        map.containsKey("ID") ? ((Long) map.get("ID")).intValue() : 0);
    question.setQuizID(map.containsKey("quizID") ? ((Long) map.get("quizID")).intValue() : quizID);
    question.setEnglishText((String) map.get("englishText"));
    question.setUrduText((String) map.get("urduText"));
    question.setShortEnglishText((String) map.get("shortEnglishText"));
    question.setShortUrduText((String) map.get("shortUrduText"));
    List<HashMap<String, Object>> choiceMaps = (List<HashMap<String, Object>>) map.get("choices");
    List<Choice> choiceList = new ArrayList<>();
    for (HashMap<String, Object> choiceMap : choiceMaps) {
      // Each choice is tied to the question's ID as set just above, which is 0 when the map had
      // none.
      choiceList.add(Choice.fromFirestore(question.getID(), choiceMap));
    }
    question.setChoices(choiceList);
    return question;
  }

  /**
   * Builds 1-based positions of the correct choices, each followed by a comma. Correct second and
   * fourth of four choices give "2,4,", and no correct choice gives an empty string.
   */
  public String getCorrectChoices() {
    if (correctChoices == null) {
      StringBuilder correctChoices = new StringBuilder();
      int index = 0;
      for (Choice choice : getChoices()) {
        if (choice.isCorrect()) correctChoices.append(index + 1).append(',');
        index++;
      }
      this.correctChoices = correctChoices.toString();
    }
    return correctChoices;
  }
}

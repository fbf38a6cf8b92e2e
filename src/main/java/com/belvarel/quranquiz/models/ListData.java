package com.belvarel.quranquiz.models;

import com.belvarel.quranquiz.enums.ListType;

import java.util.List;

/**
 * A list of questions as it was asked for (search text, quiz, search mode, list type), and the
 * questions found, once they are.
 */
public class ListData {
    private final String searchText;
    private final int quizID;
    private final boolean searchMode;
    private final ListType listType;
    private List<Question> questionList;

    public ListData(String searchText, int quizID, boolean searchMode, ListType listType) {
        this.searchText = searchText;
        this.quizID = quizID;
        this.searchMode = searchMode;
        this.listType = listType;
    }

    public int getQuizID() {
        return quizID;
    }

    public ListType getListType() {
        return listType;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }
}

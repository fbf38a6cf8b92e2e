package com.belvarel.quranquiz.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One choice of a question. A question may have more than one correct choice.
 */
public class Choice extends BaseModel implements Serializable {

    int ID;

    int questionID;

    String englishText;

    String urduText;

    boolean correct;

    public String getUrduText() {
        return urduText;
    }

    public boolean isCorrect() {
        return correct;
    }

    public HashMap<String, Object> forFirestore() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ID", ID);
        map.put("questionID", questionID);
        map.put("englishText", englishText);
        map.put("urduText", urduText);
        map.put("correct", correct);
        return map;
    }

    public static Choice fromFirestore(int questionID, Map<String, Object> map) {
        Choice choice = new Choice();
        // Firestore returns whole numbers as Long. A choice without an ID gets a new one when saved.
        choice.ID = map.containsKey("ID") ? ((Long) map.get("ID")).intValue() : 0;
        choice.questionID = questionID;
        choice.englishText = (String) map.get("englishText");
        choice.urduText = (String) map.get("urduText");
        choice.correct = Boolean.TRUE.equals(map.get("correct"));
        return choice;
    }
}

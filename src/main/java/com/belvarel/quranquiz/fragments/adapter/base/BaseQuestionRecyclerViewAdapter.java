package com.belvarel.quranquiz.fragments.adapter.base;

import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.belvarel.quranquiz.models.Answer;
import com.belvarel.quranquiz.models.Question;

import java.util.HashMap;
import java.util.List;

/**
 * A list of questions with the user's answers keyed by question ID. Item ids are question IDs.
 */
public abstract class BaseQuestionRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public Question selectedItem;
    public int selectedPosition = -1;
    protected List<Question> mValues;
    protected HashMap<Integer, Answer> mAnswers;

    protected BaseQuestionRecyclerViewAdapter(List<Question> items, HashMap<Integer, Answer> answers) {
        mValues = items;
        mAnswers = answers;
        setHasStableIds(true);
    }

    /**
     * May be called off the main thread: the new data replaces the old on the handler's thread.
     * Search mode is not shown by this list.
     */
    public void updateData(final List<Question> items, final HashMap<Integer, Answer> answers, boolean searchMode, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mValues = items;
                mAnswers = answers;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return mValues.get(position).getID();
    }

    @Override
    public int getItemCount() {
        return mValues != null ? mValues.size() : 0;
    }
}

/*
 * Shows each quiz from a database cursor list as one row of a RecyclerView. The row can have an
 * English block, an Urdu block, a submitted marker with a score, and either a go or a lock icon.
 * onBindViewHolder fills a reused ViewHolder for a position, reading the Quiz from the cursor list
 * and its QuizAccess from the quiz-ID map. Row clicks go to a weakly held listener. Replacing the
 * access map with setAccessList changes only rows bound after that.
 */
package com.belvarel.quranquiz.fragments.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raizlabs.android.dbflow.StringUtils;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.belvarel.quranquiz.R;
import com.belvarel.quranquiz.models.Quiz;
import com.belvarel.quranquiz.models.QuizAccess;
import com.belvarel.quranquiz.ui.ListFragmentListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MyQuizRecyclerViewAdapter
        extends RecyclerView.Adapter<MyQuizRecyclerViewAdapter.ViewHolder> {

    /**
     * Cursor-backed list of quizzes; rows are read one at a time through getItem(position), and a
     * null list counts as empty in getItemCount.
     */
    private final FlowCursorList<Quiz> mValues;
    /**
     * Held weakly, so the adapter does not keep the listener alive; clicks that arrive after it is
     * collected are dropped.
     */
    private final WeakReference<ListFragmentListener<Quiz>> mListener;
    /**
     * Quiz ID to QuizAccess; a quiz with no entry gets the lock icon, just like a quiz whose
     * access check fails.
     */
    private HashMap<Integer, QuizAccess> accessList;

    public MyQuizRecyclerViewAdapter(FlowCursorList<Quiz> items, ListFragmentListener<Quiz> listener,
                                     HashMap<Integer, QuizAccess> accessList) {
        mValues = items;
        mListener = new WeakReference<>(listener);
        this.accessList = accessList;
    }

    public HashMap<Integer, QuizAccess> getAccessList() {
        return accessList;
    }

    /**
     * Only swaps the map; the adapter calls no notify method here, so rows already on screen keep
     * their icons until they are rebound.
     */
    public void setAccessList(HashMap<Integer, QuizAccess> accessList) {
        this.accessList = accessList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_quiz, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder because holders are reused; the click handler reads the position
        // from the latest bind, not from when the listener was first set.
        holder.position = position;
        holder.mItem = mValues.getItem(position);
        // Each language block appears only when its title is non-empty; otherwise both of its
        // views are GONE, so the row collapses around the missing language.
        if (StringUtils.isNotNullOrEmpty(holder.mItem.getEnglishTitle())) {
            holder.tvEnglishTitle.setText(holder.mItem.getEnglishTitle());
            holder.tvEnglishSubTitle.setText(holder.mItem.getQuestionCount() + " Question(s)");
            holder.tvEnglishTitle.setVisibility(View.VISIBLE);
            holder.tvEnglishSubTitle.setVisibility(View.VISIBLE);
        } else {
            holder.tvEnglishTitle.setVisibility(View.GONE);
            holder.tvEnglishSubTitle.setVisibility(View.GONE);
        }
        if (StringUtils.isNotNullOrEmpty(holder.mItem.getUrduTitle())) {
            holder.tvUrduTitle.setText(holder.mItem.getUrduTitle());
            // Same question count as the English subtitle, followed by the escaped suffix string.
            holder.tvUrduSubTitle.setText(holder.mItem.getQuestionCount() + " \u0633\u0648\u0627\u0644\u0627\u062a");
            holder.tvUrduTitle.setVisibility(View.VISIBLE);
            holder.tvUrduSubTitle.setVisibility(View.VISIBLE);
        } else {
            holder.tvUrduTitle.setVisibility(View.GONE);
            holder.tvUrduSubTitle.setVisibility(View.GONE);
        }

        // A new click listener is set on every bind and replaces the one left by the holder's
        // previous row.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListFragmentListener<Quiz> listener = MyQuizRecyclerViewAdapter.this.mListener.get();
                if (listener != null) {
                    listener.onItemSelected(holder.position, view, holder.mItem);
                }
            }
        });
        // INVISIBLE rather than GONE keeps the space, so submitted and unsubmitted rows line up.
        holder.submittedStatus.setVisibility(holder.mItem.isSubmitted() ? View.VISIBLE : View.INVISIBLE);
        holder.layoutScore.setVisibility(holder.mItem.isSubmitted() ? View.VISIBLE : View.INVISIBLE);
        // A submitted quiz shows "Pending" until canShowResult is true; only then is the attempt's
        // score printed.
        holder.tvScore.setText(holder.mItem.canShowResult() ? holder.mItem.getAttempt().getScore()
                .toString() : "Pending");

        QuizAccess access = accessList.get(holder.mItem.getID());
        // The go and lock icons are exact opposites: go shows only when an access entry exists and
        // checkShow returns null, and every other case shows the lock.
        if (access != null && access.checkShow() == null) {
            holder.tvIconGo.setVisibility(View.VISIBLE);
        } else {
            holder.tvIconGo.setVisibility(View.INVISIBLE);
        }

        if (access != null && access.checkShow() == null) {
            holder.tvIconLock.setVisibility(View.INVISIBLE);
        } else {
            holder.tvIconLock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // getCount returns a long, which is narrowed to int here.
        return mValues != null ? (int) mValues.getCount() : 0;
    }

    /**
     * Looks each child view up once per inflated row, so binding does no findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvEnglishTitle;
        public final TextView tvUrduTitle;
        public final TextView tvEnglishSubTitle;
        public final TextView tvUrduSubTitle;
        public final TextView tvScore;
        public final View submittedStatus;
        public final View layoutScore;
        public final View tvIconGo;
        public final View tvIconLock;
        public Quiz mItem;
        public int position;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvEnglishTitle = view.findViewById(R.id.tvEnglishTitle);
            tvEnglishSubTitle = view.findViewById(R.id.tvEnglishSubTitle);
            tvUrduTitle = view.findViewById(R.id.tvUrduTitle);
            tvUrduSubTitle = view.findViewById(R.id.tvUrduSubTitle);
            tvScore = view.findViewById(R.id.tvScore);
            submittedStatus = view.findViewById(R.id.submittedStatus);
            layoutScore = view.findViewById(R.id.layoutScore);
            tvIconGo = view.findViewById(R.id.tvIconGo);
            tvIconLock = view.findViewById(R.id.tvIconLock);
        }
    }
}

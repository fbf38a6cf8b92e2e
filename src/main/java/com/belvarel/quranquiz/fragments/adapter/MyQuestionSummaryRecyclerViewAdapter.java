/*
 * Shows questions in a RecyclerView and forwards row taps and long presses to a listener. The base
 * class holds the question list, the answers map keyed by question ID and the selected position,
 * and binding reads all three. A row shows the attempted mark when its question ID is in the map,
 * and looks selected when its position equals selectedPosition. The listener is fetched again on
 * each tap. Once it has been collected, taps do nothing and long presses report that they were not
 * handled.
 */
package com.belvarel.quranquiz.fragments.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvarel.quranquiz.R;
import com.belvarel.quranquiz.enums.ListType;
import com.belvarel.quranquiz.fragments.adapter.base.BaseQuestionRecyclerViewAdapter;
import com.belvarel.quranquiz.models.Answer;
import com.belvarel.quranquiz.models.Question;
import com.belvarel.quranquiz.ui.ListFragmentListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * One row per question: its number, short English and Urdu texts, and the attempted mark when the
 * user has answered it.
 */
public class MyQuestionSummaryRecyclerViewAdapter
        extends BaseQuestionRecyclerViewAdapter<MyQuestionSummaryRecyclerViewAdapter.ViewHolder> {

    /**
     * Held weakly so the adapter does not keep the listener alive.
     */
    private final WeakReference<ListFragmentListener<Question>> mListener;

    public MyQuestionSummaryRecyclerViewAdapter(List<Question> items, HashMap<Integer, Answer> answers,
                                                ListFragmentListener<Question> listener, boolean searchMode, ListType listType) {
        super(items, answers);
        // The searchMode and listType arguments are not kept by this adapter.
        mListener = new WeakReference<>(listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_question, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // Numbers come from the list position, not the question ID, so the third row reads "3. "
        // followed by the short English text.
        holder.tvEnglishText.setText((position + 1) + ". " + holder.mItem.getShortEnglishText());
        holder.tvUrduText.setText(holder.mItem.getShortUrduText());
        // INVISIBLE keeps the mark's space in the row whether or not the question was answered.
        holder.attemptedStatus.setVisibility(mAnswers.containsKey(holder.mItem.getID()) ? View.VISIBLE : View.INVISIBLE);
        // This is set on every bind because rows are recycled; otherwise a reused view could keep
        // an earlier row's selected look.
        holder.mView.setSelected(position == selectedPosition);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListFragmentListener<Question> listener = mListener.get();
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so it reflects moves since binding.
                    // It is -1 (NO_POSITION) while the row is being removed.
                    listener.onItemSelected(holder.getAdapterPosition(), view, holder.mItem);
                }
            }
        });
        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ListFragmentListener<Question> listener = mListener.get();
                // A false return leaves the long press unconsumed, which is also the result when
                // the listener is gone.
                return listener != null && listener.onItemLongPressed(holder.getAdapterPosition(), view, holder.mItem);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvEnglishText;
        public final TextView tvUrduText;
        public final View attemptedStatus;
        /**
         * This field is not final because each bind replaces it, and the click listeners read it
         * through the holder at tap time.
         */
        public Question mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvEnglishText = view.findViewById(R.id.tvEnglishText);
            tvUrduText = view.findViewById(R.id.tvUrduText);
            attemptedStatus = view.findViewById(R.id.attemptedStatus);
        }
    }
}

/*
 * Feeds a ViewPager with one QuestionPagerFragment per question in a list. The single-question
 * constructor wraps its question in a one-element list, so both cases take the same paging path.
 * Every page gets the same search mode, from-list flag, list type and question ID array; only the
 * question differs. As a state pager adapter it may destroy off-screen pages and keep their saved
 * state, and getItem builds a new fragment on each call.
 */
package com.belvarel.quranquiz.fragments.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belvarel.quranquiz.enums.ListType;
import com.belvarel.quranquiz.fragments.QuestionPagerFragment;
import com.belvarel.quranquiz.models.Question;

import java.util.Collections;
import java.util.List;

/**
 * A page per question of a list, or one page for a single question.
 */
public class MyQuestionDetailViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Question> mItems;
    private final boolean mSearchMode;
    private final boolean mFromList;
    private final ListType mListType;
    private final int[] mQuestionIDs;

    /**
     * The pager itself is moved to the page at index.
     */
    public MyQuestionDetailViewPagerAdapter(FragmentManager fm, int index, List<Question> items, boolean searchMode,
                                            boolean fromList, ListType listType, int[] questionIDs) {
        // With this behaviour only the visible page reaches the resumed state, and the
        // neighbouring pages stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mItems = items;
        mSearchMode = searchMode;
        mFromList = fromList;
        mListType = listType;
        mQuestionIDs = questionIDs;
    }

    public MyQuestionDetailViewPagerAdapter(FragmentManager fm, Question question, boolean searchMode,
                                            boolean fromList, ListType listType, int[] questionIDs) {
        // The index is 0 because the list has only one page.
        this(fm, 0, Collections.singletonList(question), searchMode, fromList, listType, questionIDs);
    }

    @Override
    public Fragment getItem(int position) {
        // The position runs from 0 to getCount() - 1.
        return QuestionPagerFragment.newInstance(mItems.get(position), mSearchMode, mFromList, mListType, mQuestionIDs);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }
}

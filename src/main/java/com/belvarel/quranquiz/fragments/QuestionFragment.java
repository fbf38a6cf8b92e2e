/*
 * Shows a swipeable pager of quiz questions taken from the per-list cache kept in
 * QuestionsListFragment.mItems, keyed by list type, and lets the user bookmark questions and
 * submit a quiz attempt. State comes from saved state or arguments in onCreate. onCreateView then
 * builds the adapter through renderData and moves the pager to the stored index. Page changes
 * update the current question, the counter, the bookmark menu and the host's left, right and
 * submit buttons through updateNavButtonsState. The host activity must implement FragmentHolder;
 * it is held weakly from onAttach to onDetach and routes its nav button presses back here.
 */
package com.belvarel.quranquiz.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.belvarel.quranquiz.App;
import com.belvarel.quranquiz.R;
import com.belvarel.quranquiz.enums.ListType;
import com.belvarel.quranquiz.fragments.adapter.MyQuestionDetailViewPagerAdapter;
import com.belvarel.quranquiz.models.Attempt;
import com.belvarel.quranquiz.models.Bookmark;
import com.belvarel.quranquiz.models.Bookmark_Table;
import com.belvarel.quranquiz.models.ListData;
import com.belvarel.quranquiz.models.Question;
import com.belvarel.quranquiz.models.Quiz;
import com.belvarel.quranquiz.ui.FragmentHolder;
import com.belvarel.quranquiz.ui.Utils;
import com.belvarel.quranquiz.ui.ZoomOutPageTransformer;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class QuestionFragment extends BaseFragment implements ViewPager.OnPageChangeListener, FragmentHolder.NavigationHandler {

    /**
     * Quiz whose submit rules apply; renderData and onPageSelected replace it with the current
     * question's quiz.
     */
    private Quiz mQuiz;
    private Question mQuestion;
    /**
     * When mFromList is false, onPageSelected ignores page changes, so mIndex, mQuestion and the
     * counter keep their first values.
     */
    private boolean mSearchMode = false, mFromList = true;
    /**
     * Position of the current question in mItems; -1 (the argument default) makes renderData build
     * the adapter around the single mQuestion instead of the list.
     */
    private int mIndex;
    private ListType mListType;
    private PagerAdapter mAdapter;
    /**
     * Points at the list held in the shared cache entry, or at the result of performSearch when
     * that entry has no list.
     */
    private List<Question> mItems;
    private MenuItem mAddBookmarkItem, mRemoveBookmarkItem;
    private ViewPager mViewPager;
    private ShareActionProvider mShareActionProvider;
    /**
     * Ids handed to performSearch when the cache entry has no question list, and stored on the
     * attempt as a string after a successful submit.
     */
    private int[] mQuestionIDs;
    private WeakReference<FragmentHolder> mHolder;

    private TextView tvPageSubTitle, tvPageResultsCount;
    private ViewGroup layoutPageSubtitle;

    /**
     * Fetched once in the constructor and used only by submitData.
     */
    private FirebaseFirestore db;

    /**
     * Fills mItems from the cache entry for mListType, falling back to performSearch with the
     * quiz's question count when the entry holds no list yet; with no entry for the type, mItems
     * keeps its previous value.
     */
    private List<Question> loadData() {
        if (QuestionsListFragment.mItems.containsKey(mListType) && QuestionsListFragment.mItems.get(mListType) != null) {
            ListData listData = QuestionsListFragment.mItems.get(mListType);
            mItems = listData.getQuestionList();
            if (mItems == null) {
                // performSearch needs mQuiz here, so a quiz must be present whenever the cached
                // list is empty.
                mItems = QuestionsListFragment.performSearch(listData, mQuestionIDs, mQuiz.getQuestionCount(), false);
            }
        }

        return mItems;
    }

    public QuestionFragment() {
        db = App.getFirestore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Saved state wins over arguments so a recreated fragment keeps its place; note the saved
        // keys ("mQuiz") differ from the argument keys ("quiz").
        if (savedInstanceState != null) {
            mQuiz = (Quiz) savedInstanceState.getSerializable("mQuiz");
            mQuestion = (Question) savedInstanceState.getSerializable("mQuestion");
            mSearchMode = savedInstanceState.getBoolean("mSearchMode");
            mFromList = savedInstanceState.getBoolean("mFromList");
            mIndex = savedInstanceState.getInt("mIndex");
            mListType = (ListType) savedInstanceState.getSerializable("mListType");
            mQuestionIDs = savedInstanceState.getIntArray("mQuestionIDs");

            loadData();
        } else {
            if (getArguments() != null) {
                mQuiz = (Quiz) getArguments().getSerializable("quiz");
                mQuestion = (Question) getArguments().getSerializable("question");
                mSearchMode = getArguments().getBoolean("searchMode", false);
                mFromList = getArguments().getBoolean("fromList", false);
                // -1 means no list position was given, which later selects the single-question
                // adapter.
                mIndex = getArguments().getInt("index", -1);
                mListType = (ListType) getArguments().getSerializable("listType");
                mQuestionIDs = getArguments().getIntArray("questionIDs");

                loadData();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mQuiz", mQuiz);
        outState.putSerializable("mQuestion", mQuestion);
        outState.putBoolean("mSearchMode", mSearchMode);
        outState.putBoolean("mFromList", mFromList);
        outState.putInt("mIndex", mIndex);
        outState.putSerializable("mListType", mListType);
        outState.putSerializable("mQuestionIDs", mQuestionIDs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be looked up before renderData, which writes the subtitle, the counter
        // and the pager adapter.
        View rootView = inflater.inflate(R.layout.fragment_question_detail, container, false);
        tvPageSubTitle = rootView.findViewById(R.id.tvPageSubTitle);
        tvPageResultsCount = rootView.findViewById(R.id.tvPageResultsCount);
        layoutPageSubtitle = rootView.findViewById(R.id.layoutPageSubtitle);
        mViewPager = rootView.findViewById(R.id.viewPager);

        renderData(false);

        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewPager.addOnPageChangeListener(this);
        // Runs after renderData has set the adapter, and uses mIndex as renderData may have
        // clamped it.
        mViewPager.setCurrentItem(mIndex);

        return rootView;
    }

    /**
     * Rebuilds the pager adapter from the cache and refreshes titles, counter and nav buttons.
     * With autoSelectCurrent it first takes the index from the pager, so after the list shrinks
     * the view stays near the same spot: on item 5 of 5, a list of 4 clamps mIndex from 4 to 3 and
     * shows "4/4".
     */
    private void renderData(boolean autoSelectCurrent) {
        if (autoSelectCurrent) {
            mIndex = mViewPager.getCurrentItem();
        }

        if (QuestionsListFragment.mItems.containsKey(mListType) && QuestionsListFragment.mItems.get(mListType) != null) {
            ListData listData = QuestionsListFragment.mItems.get(mListType);
            mItems = listData.getQuestionList();

            if (mItems == null) {
                mItems = QuestionsListFragment.performSearch(listData, mQuestionIDs, mQuiz.getQuestionCount(), false);
            }
        } else {
            // Once the bookmarks cache entry is gone, the fragment pops itself and shows a toast,
            // returning before the pager is touched.
            if (mListType == ListType.BOOKMARKS) {
                FragmentHolder holder = mHolder.get();
                holder.popFragment();
                Toast.makeText(getActivity(), R.string.caption_no_more_bookmarks, Toast.LENGTH_LONG).show();
                return;
            } else if (mListType == ListType.EXTERNAL) {
                Toast.makeText(getActivity(), "Unknown error", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Other list types without a cache entry keep whatever loadData found; null ends rendering
        // with no adapter.
        if (mItems == null) {
            return;
        }

        // An empty list clamps mIndex to -1, which then selects the single-question adapter below.
        if (mIndex >= mItems.size()) {
            mIndex = mItems.size() - 1;
        }

        // A valid index gives an adapter over the whole list starting at that position; otherwise
        // only mQuestion is shown.
        if (mIndex >= 0) {
            mAdapter = new MyQuestionDetailViewPagerAdapter(getChildFragmentManager(), mIndex, mItems, mSearchMode, mFromList, mListType, mQuestionIDs);
        } else {
            mAdapter = new MyQuestionDetailViewPagerAdapter(getChildFragmentManager(), mQuestion, mSearchMode, mFromList, mListType, mQuestionIDs);
        }

        mViewPager.setAdapter(mAdapter);

        // mQuiz is replaced by the question's quiz and may become null here. updateNavButtonsState
        // then offers no submit.
        mQuiz = mQuestion.getQuiz();
        if (mQuiz != null) {
            getActivity().setTitle(mQuestion.getQuiz().getEnglishTitle());
        }

        // Subtitle order: search results first, then bookmarks, then the quiz title, else the
        // subtitle is hidden.
        if (mSearchMode) {
            layoutPageSubtitle.setVisibility(View.VISIBLE);
            tvPageSubTitle.setText("Result");
        } else if (mListType == ListType.BOOKMARKS) {
            layoutPageSubtitle.setVisibility(View.VISIBLE);
            tvPageSubTitle.setText("Bookmarks");
        } else if (mQuiz != null) {
            layoutPageSubtitle.setVisibility(View.VISIBLE);
            tvPageSubTitle.setText(mQuiz.getEnglishTitle());
        } else {
            layoutPageSubtitle.setVisibility(View.GONE);
        }

        if (autoSelectCurrent) {
            // Set after the new adapter is in place so the bookmark menu and submit state follow
            // the question now shown.
            mQuestion = mItems.get(mIndex);
            mViewPager.setCurrentItem(mIndex);
        }

        // The counter is one-based: index 2 of 10 items shows "3/10".
        if (mIndex >= 0 && mItems != null && mItems.size() > 0) {
            tvPageResultsCount.setText(String.format("%s/%s", mIndex + 1, mItems.size()));
        } else {
            tvPageResultsCount.setText("");
        }

        updateNavButtonsState();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registering as nav handler makes the host forward left, right and submit presses to this
        // fragment.
        if (context instanceof FragmentHolder) {
            FragmentHolder holder = (FragmentHolder) context;
            if (holder != null) {
                mHolder = new WeakReference<>(holder);
                holder.setNavHandler(this);
            }
        } else {
            throw new RuntimeException(context.toString() + " must implement FragmentHolder");
        }
    }

    @Override
    public void onDetach() {
        // Unregisters and drops the reference so the host no longer calls back into a detached
        // fragment.
        super.onDetach();
        if (mHolder != null) {
            FragmentHolder holder = mHolder.get();
            if (holder != null) {
                holder.removeNavHandler(this);
            }

            mHolder.clear();
        }

        mHolder = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On resume the host hides its status layout and switches its nav buttons to the question
        // theme.
        FragmentHolder holder = mHolder.get();
        if (holder != null) {
            updateNavButtonsState();
            holder.toggleStatusLayout(false);
            holder.setNavButtonTheme(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_question, menu);
        mAddBookmarkItem = menu.findItem(R.id.menu_add_bookmark);
        mRemoveBookmarkItem = menu.findItem(R.id.menu_remove_bookmark);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Exactly one of add and remove is visible; with no current question the add item shows.
        boolean bookmarked = mQuestion != null && mQuestion.isBookmarked();
        mAddBookmarkItem.setVisible(!bookmarked);
        mRemoveBookmarkItem.setVisible(bookmarked);
    }

    private void updateActionSheet() {
        // Invalidating the menu makes the system call onPrepareOptionsMenu again, which re-reads
        // the bookmark state of mQuestion.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_bookmark:
                addQuestionBookmark();
                return true;

            case R.id.menu_remove_bookmark:
                removeQuestionBookmark();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void addQuestionBookmark() {
        new BookmarkTask(this, mQuestion, true).execute();
    }

    private void removeQuestionBookmark() {
        new BookmarkTask(this, mQuestion, false).execute();
    }

    /**
     * Saves or deletes a bookmark off the main thread. Fragment and question are held weakly so
     * the task keeps neither alive; if either is gone, doInBackground returns false and
     * onPostExecute does nothing.
     */
    private static class BookmarkTask extends AsyncTask<Void, Void, Boolean> {
        WeakReference<QuestionFragment> mFragment;
        WeakReference<Question> mQuestion;
        boolean addMode;

        BookmarkTask(QuestionFragment fragment, Question question, boolean addToBookmark) {
            mFragment = new WeakReference<>(fragment);
            mQuestion = new WeakReference<>(question);
            addMode = addToBookmark;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            QuestionFragment fragment = mFragment.get();
            Question question = mQuestion.get();
            if (fragment == null || question == null) {
                return false;
            }
            // Adding always creates a new Bookmark row with the question id and the current time;
            // the result is what save() returns.
            if (addMode) {
                Bookmark bookmark = new Bookmark();
                bookmark.setQuestionID(question.getID());
                bookmark.setCreatedOn(new Date());
                return bookmark.save();
            }
            // Removal looks up one bookmark by question id; no match counts as failure.
            Bookmark bookmark = SQLite.select().from(Bookmark.class)
                    .where(Bookmark_Table.questionID.eq(question.getID()))
                    .querySingle();
            return bookmark != null && bookmark.delete();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            QuestionFragment fragment = mFragment.get();
            Question question = mQuestion.get();
            if (fragment != null && question != null) {
                // On success the menu is refreshed, and in the bookmarks list the pager is rebuilt
                // from the cache while keeping its position; a toast reports either outcome.
                if (result) {
                    fragment.updateActionSheet();

                    if (fragment.mListType == ListType.BOOKMARKS) {
                        fragment.renderData(true);
                    }
                }

                if (addMode) {
                    Utils.showAddBookmarkToast(fragment.getActivity(), result);
                } else {
                    Utils.showRemoveBookmarkToast(fragment.getActivity(), result);
                }
            }
        }
    }

    /**
     * Requires at least half the questions answered, rounded up: 7 questions need ceil(3.5) = 4
     * answers. Answers are refreshed before counting, then a confirmation is shown, and a second
     * one if some are unanswered: 7 questions with 5 answered reports 2.
     */
    private void trySubmit() {
        final Attempt attempt = mQuiz.getAttempt();

        if (attempt != null) {
            attempt.refreshAnswers();
        }

        if (attempt == null || attempt.getAnswerCount() < Math.ceil(mQuiz.getQuestionCount() / 2.0)) {
            Utils.showMessageDialog(getActivity(), "Alert", String.format("You must attempt at least %s question(s).", (int) Math.ceil(mQuiz.getQuestionCount() / 2.0)), "OK", null);
            return;
        }

        Utils.showConfirmationDialog(getActivity(), "Submit?", "Are you sure to submit the test?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mQuiz.getQuestionCount() > attempt.getAnswerCount()) {
                    Utils.showConfirmationDialog(QuestionFragment.this.getActivity(), "Submit Incomplete?", String.format("You have not attempted %s question(s). Are you sure to submit the test without attempting all the questions?", (int) Math.ceil(mQuiz.getQuestionCount() - attempt.getAnswerCount())), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitData(attempt);
                        }
                    }, null);

                    return;
                }

                submitData(attempt);
            }
        }, null);
    }

    /**
     * Runs only while the host is still attached. It hides submit and shows progress while the
     * attempt is added to the Firestore "attempts" collection.
     */
    private void submitData(Attempt attempt) {
        FragmentHolder holder = mHolder != null ? mHolder.get() : null;

        if (holder != null) {
            holder.toggleSubmitButton(false);
            holder.toggleSubmitProgress(true);

            db.collection("attempts")
                    .add(attempt.forFirestore())
                    .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                @Override
                public void onSuccess(DocumentReference documentReference) {
                    // Records the server document id, submit time and question ids locally; if
                    // that save throws, an error dialog is shown but the fragment is still popped.
                    try {
                        attempt.setSubmitted(true);
                        attempt.setSubmittedOn(new Date());
                        attempt.setServerID(documentReference.getId());
                        attempt.setQuestionIDs(Utils.getQuestionIDsToString(mQuestionIDs));
                        attempt.save();
                    } catch (Exception e) {
                        Crashlytics.getInstance().core.logException(e);
                        Log.w("QuestionFragment", "Error saving submitted data", e);
                        Utils.showMessageDialog(getActivity(), "Error", "Failed to submit data right now. Please try again later.");
                    }

                    holder.toggleSubmitButton(false);
                    holder.toggleSubmitProgress(false);
                    holder.popFragment();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Submit is re-enabled on failure so the user can retry.
                    holder.toggleSubmitButton(true);
                    holder.toggleSubmitProgress(false);
                    Crashlytics.getInstance().core.logException(e);
                    Log.w("QuestionFragment", "Error adding document", e);
                    Utils.showMessageDialog(getActivity(), "Error", "Failed to submit data right now. Please try again later.");
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Only list-backed pagers track the selection; the quiz follows the selected question so
     * submit rules match it.
     */
    @Override
    public void onPageSelected(int position) {
        if (mFromList) {
            mIndex = position;
            mQuestion = mItems.get(mIndex);
            mQuiz = mQuestion.getQuiz();

            tvPageResultsCount.setText(String.format("%s/%s", mIndex + 1, mItems.size()));
            mQuestion.isBookmarked();

            updateActionSheet();
            updateNavButtonsState();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Buttons are refreshed once a swipe settles, when the pager position is final.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            updateNavButtonsState();
        }
    }

    /**
     * Uses the pager's own position and adapter count rather than mIndex, so it also holds when
     * mFromList is false.
     */
    private void updateNavButtonsState() {
        FragmentHolder holder = mHolder.get();
        if (holder != null) {
            int currentItem = mViewPager.getCurrentItem();
            // Left is off on the first page and right is off on the last. Submit shows only on the
            // last page of a non-empty pager with a quiz that is not yet submitted.
            boolean enableLeft = currentItem > 0;
            boolean enableRight = mViewPager.getAdapter() != null && mViewPager.getCurrentItem() < mViewPager.getAdapter().getCount() - 1;
            boolean showSubmit = mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 0 && !enableRight && mQuiz != null && !mQuiz.isSubmitted();

            holder.toggleLeftButton(enableLeft);
            holder.toggleRightButton(enableRight);
            holder.toggleSubmitButton(showSubmit);
        }
    }

    @Override
    public void onRightNavPressed() {
        // canScrollHorizontally stops the move at the last page; the buttons are updated as soon
        // as the animated move starts.
        if (mViewPager.canScrollHorizontally(1)) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            updateNavButtonsState();
        }
    }

    @Override
    public void onLeftNavPressed() {
        // The same guard stops at the first page.
        if (mViewPager.canScrollHorizontally(-1)) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
            updateNavButtonsState();
        }
    }

    @Override
    public void onSubmitPressed() {
        // Every check and confirmation happens in trySubmit before anything is sent.
        trySubmit();
    }

}

/*
 * Shows a quiz's questions, the bookmarked questions or search results in a RecyclerView, and
 * opens a detail fragment for the tapped question. onCreateView posts a refresh that calls
 * loadData. When a quiz is set, loadData first fetches the quiz's Firestore document and writes it
 * into the local database in one transaction; then LoaderAsyncTask runs performSearch off the main
 * thread, fills answerMap and mQuestionIDs, and builds or updates the adapter. performSearch keeps
 * its result in the static mItems cache, keyed by list type. StatusTask fills the quiz status
 * labels on resume.
 */
package com.belvarel.quranquiz.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.queriable.StringQuery;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.belvarel.quranquiz.App;
import com.belvarel.quranquiz.R;
import com.belvarel.quranquiz.db.QuestionsDatabase;
import com.belvarel.quranquiz.enums.ListType;
import com.belvarel.quranquiz.fragments.adapter.MyQuestionSummaryRecyclerViewAdapter;
import com.belvarel.quranquiz.fragments.adapter.base.BaseQuestionRecyclerViewAdapter;
import com.belvarel.quranquiz.models.Answer;
import com.belvarel.quranquiz.models.Attempt;
import com.belvarel.quranquiz.models.Bookmark;
import com.belvarel.quranquiz.models.Choice;
import com.belvarel.quranquiz.models.ListData;
import com.belvarel.quranquiz.models.Question;
import com.belvarel.quranquiz.models.Question_Table;
import com.belvarel.quranquiz.models.Quiz;
import com.belvarel.quranquiz.ui.FragmentHolder;
import com.belvarel.quranquiz.ui.ListFragmentListener;
import com.belvarel.quranquiz.ui.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QuestionsListFragment extends BaseFragment implements ListFragmentListener<Question>, FragmentHolder.BackInterceptor, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Log tag used when the quiz download fails in loadData.
     */
    private static final String tag = "QuestionsListFragment";
    /**
     * Static, so the cached lists outlive any one fragment instance. Entries are dropped on
     * non-cached loads and in onDestroy. Synchronized, as the loaders fill it in the background.
     */
    public static Map<ListType, ListData> mItems = Collections.synchronizedMap(new HashMap<>());

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created or updated by LoaderAsyncTask on its background thread, so it stays null until the
     * first load finishes; deselectItem and onItemSelected read it without a null check.
     */
    private BaseQuestionRecyclerViewAdapter<?> mAdapter;
    /**
     * Weak reference to the hosting activity, set in onAttach and cleared in onDetach; every use
     * takes get() and checks for null.
     */
    private WeakReference<FragmentHolder> mHolder;
    /**
     * Question to open as soon as the list is loaded; showDetailsFor clears it, so later reloads
     * don't open it again.
     */
    private Question mQuestion;
    private Attempt mAttempt;
    private Quiz mQuiz;
    /**
     * Adapter position of mQuestion, or -1 when it isn't in the list; showQuestionIfNeeded acts
     * only on a value of 0 or more.
     */
    private int mQuestionIndex = -1;
    private boolean mSearchMode = false;
    private ListType mListType = null;
    private boolean mLaunchedInSearchMode = false;
    /**
     * Set when a detail fragment is launched and reset in onResume when this list shows again; it
     * is also saved with the instance state.
     */
    private boolean mDetailsShowing = false;
    private TextView mTvPageSubTitle;
    private TextView mTvPageResultsCount;
    private ContentLoadingProgressBar mProgressBar;
    private TextView txtTaken;
    private TextView txtScore;
    private TextView txtProgress;
    private TextView txtSubmitted;
    private ViewGroup layoutSubmitted;
    private ViewGroup layoutStatus;
    private ViewGroup mLayoutPageSubtitle;
    private MenuItem mRemoveBookmarkItem;
    private MenuItem mAddBookmarkItem;
    private ShareActionProvider mShareActionProvider;
    private String mSearchText;
    private FirebaseFirestore db = App.getFirestore();
    /**
     * Question ID to answer for the current attempt. LoaderAsyncTask merges into it on each load
     * and hands the same map to the adapter, so entries from earlier loads stay unless a later
     * answer for the same question replaces them.
     */
    private HashMap<Integer, Answer> answerMap = new HashMap<>();
    /**
     * IDs that fix which questions the list holds. Once a load sets it, later loads pass it back,
     * so a random pick or attempt order stays the same across refreshes and recreation.
     */
    private int[] mQuestionIDs;

    /**
     * Stores everything needed to rebuild the same list. The question IDs matter most, because
     * without them performSearch would pick a new random set.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mListType", mListType);
        outState.putSerializable("mQuiz", mQuiz);
        outState.putSerializable("mQuestion", mQuestion);
        outState.putSerializable("mAttempt", mAttempt);
        outState.putInt("mQuestionIndex", mQuestionIndex);
        outState.putSerializable("mSearchMode", mSearchMode);
        outState.putSerializable("mLaunchedInSearchMode", mLaunchedInSearchMode);
        outState.putString("mSearchText", mSearchText);
        outState.putBoolean("mDetailsShowing", mDetailsShowing);
        outState.putIntArray("mQuestionIDs", mQuestionIDs);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // On recreation the saved state replaces the arguments. The search here runs with
        // usingCache true and the saved IDs. Its returned list is not kept; its effect is the
        // mItems entry it writes.
        if (savedInstanceState != null) {
            mQuiz = (Quiz) savedInstanceState.getSerializable("mQuiz");
            mQuestion = (Question) savedInstanceState.getSerializable("mQuestion");
            mAttempt = (Attempt) savedInstanceState.getSerializable("mAttempt");
            mQuestionIndex = savedInstanceState.getInt("mQuestionIndex");
            mSearchMode = savedInstanceState.getBoolean("mSearchMode");
            mLaunchedInSearchMode = savedInstanceState.getBoolean("mLaunchedInSearchMode");
            mSearchText = savedInstanceState.getString("mSearchText");
            mListType = (ListType) savedInstanceState.getSerializable("mListType");
            mDetailsShowing = savedInstanceState.getBoolean("mDetailsShowing");
            mQuestionIDs = savedInstanceState.getIntArray("mQuestionIDs");

            performSearch(new ListData(mSearchText, mQuiz != null ? mQuiz.getID() : 0, mSearchMode, mListType), mQuestionIDs, mQuiz != null ? mQuiz.getQuestionCount() : 0, true);
        } else {
            // The arguments come from newInstance or from another caller. getBoolean gives false
            // for a missing "searchMode". The other reads give null when absent.
            if (getArguments() != null) {
                mQuiz = (Quiz) getArguments().getSerializable("quiz");
                mQuestion = (Question) getArguments().getSerializable("question");
                mAttempt = (Attempt) getArguments().getSerializable("attempt");
                mSearchMode = mLaunchedInSearchMode = getArguments().getBoolean("searchMode");
                mListType = (ListType) getArguments().getSerializable("listType");
            }
        }

    }

    /**
     * Same as the two-argument form with no attempt, so the status task falls back to the quiz's
     * own attempt.
     */
    public static QuestionsListFragment newInstance(Quiz quiz) {
        return newInstance(quiz, null);
    }

    /**
     * The bundle is attached before it is filled; it is the same object, so the later puts still
     * reach the fragment.
     */
    public static QuestionsListFragment newInstance(Quiz quiz, Attempt attempt) {
        QuestionsListFragment fragment = new QuestionsListFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        args.putSerializable("quiz", quiz);
        args.putSerializable("attempt", attempt);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_list, container, false);

        mRecyclerView = view.findViewById(R.id.rvQuestions);
        mTvPageSubTitle = view.findViewById(R.id.tvPageSubTitle);
        mTvPageResultsCount = view.findViewById(R.id.tvPageResultsCount);
        mLayoutPageSubtitle = view.findViewById(R.id.layoutPageSubtitle);
        mProgressBar = view.findViewById(R.id.progressBar);
        txtTaken = view.findViewById(R.id.txtTaken);
        txtScore = view.findViewById(R.id.txtScore);
        txtProgress = view.findViewById(R.id.txtProgress);
        txtSubmitted = view.findViewById(R.id.txtSubmitted);
        layoutSubmitted = view.findViewById(R.id.layoutSubmitted);
        layoutStatus = view.findViewById(R.id.layoutStatus);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);

        Context context = view.getContext();

        // The title uses the quiz when there is one, else "Bookmarks" for that list type; any
        // other case leaves the activity title as it is.
        if (mQuiz != null) getActivity().setTitle(mQuiz.getEnglishTitle());
        else if (ListType.BOOKMARKS == mListType) getActivity().setTitle("Bookmarks");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark2,
                R.color.colorPrimaryDark,
                R.color.colorPrimary,
                R.color.colorAccent);

        // Posted to the view's queue so the spinner starts once the layout is attached. The first
        // load never uses the cache.
        mSwipeRefreshLayout.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         mSwipeRefreshLayout.setRefreshing(true);
                                         loadData(mSearchText);
                                     }
                                 }
        );

        // The submitted row shows only for a quiz marked as submitted.
        layoutSubmitted.setVisibility(mQuiz != null && mQuiz.isSubmitted() ? View.VISIBLE : View.GONE);

        return view;
    }

    /**
     * A pull-to-refresh always reloads past the mItems cache.
     */
    @Override
    public void onRefresh() {
        loadData(mSearchText);
    }

    /**
     * Reloads with the current search text and lets the caller choose whether the cache may be
     * used.
     */
    private void loadData(boolean usingCache) {
        loadData(mSearchText,  usingCache);
    }

    private void loadData(String searchText) {
       loadData(searchText, false);
    }


    /**
     * Sets the subtitle first. Search mode shows "<Bookmarks | quiz title | Search> Results".
     * Outside search mode it shows the list's name, or hides the subtitle when there is neither a
     * bookmark list nor a quiz.
     */
    private void loadData(String searchText, boolean usingCache) {
        if (mSearchMode) {
            mLayoutPageSubtitle.setVisibility(View.VISIBLE);
            mTvPageSubTitle.setText((ListType.BOOKMARKS == mListType ? "Bookmarks" : (mQuiz != null ? mQuiz.getEnglishTitle() : "Search")) + " Results");
        } else {
            if (mListType == ListType.BOOKMARKS) {
                mLayoutPageSubtitle.setVisibility(View.VISIBLE);
                mTvPageSubTitle.setText("Bookmarks");
            } else if (mQuiz != null) {
                mLayoutPageSubtitle.setVisibility(View.VISIBLE);
                mTvPageSubTitle.setText(mQuiz.getEnglishTitle());
            } else {
                mLayoutPageSubtitle.setVisibility(View.GONE);
            }
        }

        // A fresh load drops this list type's cached entry so performSearch queries the database.
        // The count hides and the progress bar shows until onPostExecute swaps them back.
        if (!usingCache) {
            if (mItems.containsKey(mListType)) mItems.remove(mListType);
            mTvPageResultsCount.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // The loader starts once the fetched quiz document is stored, or at once when there is no
        // quiz to fetch or the fetch fails, so the stored questions show.
        if (mQuiz == null) {
            // Bookmarks and other lists without a quiz have nothing to download, so they load
            // straight from the local database.
            new LoaderAsyncTask(this).execute(searchText, mSearchMode, mQuiz, mQuestion, usingCache, mListType, mAttempt, mQuestionIDs);
            return;
        }
        db.collection("quiz")
                .document(mQuiz.getID()+"")
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(final DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot != null) {
                            // Writes the quiz, its questions and their choices in one async
                            // transaction. The loader starts only from the success callback, so it
                            // reads the rows just saved.
                            FlowManager.getDatabase(QuestionsDatabase.class).beginTransactionAsync(new ITransaction() {
                                @Override
                                public void execute(DatabaseWrapper databaseWrapper) {
                                    // fromFirestore can return null, and then the transaction
                                    // writes nothing before the success callback runs.
                                    Quiz _quiz = Quiz.fromFirestore(documentSnapshot);
                                    if (_quiz != null) {
                                        _quiz.save(databaseWrapper);
                                        for (Question _q : _quiz.getQuestions()) {
                                            _q.save(databaseWrapper);

                                            // Replace the stored choices of the question with the downloaded ones.
                                            databaseWrapper.delete("choice", "questionID = ?", new String[]{"" + _q.getID()});

                                            for (Choice _ch : _q.getChoices()) {
                                                _ch.save(databaseWrapper);
                                            }

                                        }
                                    }

                                }
                            }).success(new Transaction.Success() {
                                @Override
                                public void onSuccess(Transaction transaction) {
                                    new LoaderAsyncTask(QuestionsListFragment.this).execute(searchText, mSearchMode, mQuiz, mQuestion, usingCache, mListType, mAttempt, mQuestionIDs);
                                }
                            }).build().execute();
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A download failure is logged and reported, and the list still loads from
                // whatever the local database holds.
                Crashlytics.getInstance().core.logException(e);
                Log.w(tag, "Error occurred while downloading quiz data: " + e);
                new LoaderAsyncTask(QuestionsListFragment.this).execute(searchText, mSearchMode, mQuiz, mQuestion, usingCache, mListType, mAttempt, mQuestionIDs);
            }
        });

    }

    /**
     * Static and holding the fragment weakly, so a running load doesn't keep a destroyed fragment
     * alive. It takes its inputs as one Object array in this order: search text, search mode,
     * quiz, question to open, usingCache, list type, attempt and question IDs.
     */
    private static class LoaderAsyncTask extends AsyncTask<Object, Double, List<Question>> {
        private WeakReference<QuestionsListFragment> mFragment;
        private boolean mSearchMode = false;
        private ListType mListType;

        /**
         * Created in onPreExecute, which runs on the main thread, so the handler is bound to the
         * main looper; it is passed to the adapter's updateData.
         */
        private Handler handler;

        public LoaderAsyncTask(QuestionsListFragment fragment){
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            handler = new Handler();
        }

        @Override
        protected List<Question> doInBackground(Object...params) {

            // Each cast must match the position used by the execute calls in loadData.
            String mSearch = params.length > 0 ? (String)params[0] : null;
            mSearchMode = params.length > 1 ? (boolean)params[1] : null;
            Quiz mQuiz = params.length > 2 ? (Quiz)params[2] : null;

            Question mQuestion = params.length > 3 ? (Question)params[3] : null;
            boolean usingCache = params.length > 4 ? (boolean)params[4] : null;
            mListType = params.length > 5 ? (ListType)params[5] : null;

            Attempt mAttempt = params.length > 6 ? (Attempt)params[6] : null;
            int[] mQuestionIDs = params.length > 7 ? (int[])params[7] : null;

            // Keys the attempt's answers by question ID, so the adapter can find each question's
            // answer directly.
            HashMap<Integer, Answer> answerMap = new HashMap<>();
            if (mAttempt != null && mAttempt.getAnswers() != null) {
                for (Answer _a : mAttempt.getAnswers()) {
                    answerMap.put(_a.getQuestionID(), _a);
                }

                // With no IDs yet, the attempt decides the order. Its saved ID string is parsed if
                // present. Otherwise, when it has answers, the quiz's questions are taken in list
                // order, and the result is written back and saved to the attempt so later opens
                // get the same set.
                if (mQuestionIDs == null) {
                    if (mAttempt.getQuestionIDs() != null) mQuestionIDs = Utils.getQuestionIDsFromString(mAttempt.getQuestionIDs());
                    else {
                        if (mAttempt.getAnswerCount() > 0) {
                            mQuestionIDs = new int[mQuiz.getQuestionCount()];
                            for (int i = 0; i < mQuiz.getQuestionCount(); i++) {
                                mQuestionIDs[i] = mQuiz.getQuestions().get(i).getID();
                            }
                        }
                        mAttempt.setQuestionIDs(Utils.getQuestionIDsToString(mQuestionIDs));
                        mAttempt.save();
                    }
                }
            }

            // With IDs still null, performSearch picks the questions at random; a quiz ID of 0
            // means no quiz.
            List<Question> questionList = performSearch(new ListData(mSearch, mQuiz != null ? mQuiz.getID() : 0, mSearchMode, mListType), mQuestionIDs, mQuiz != null ? mQuiz.getQuestionCount() : 0, usingCache);

            // Records what was picked. The list is already sorted by ID, so the array is in
            // ascending ID order, e.g. picks 12, 3, 7 become {3, 7, 12}.
            if (mQuestionIDs == null) {
                int questionCount = questionList.size();
                mQuestionIDs = new int[questionCount];
                for (int i = 0; i < questionCount; i++) {
                    mQuestionIDs[i] = questionList.get(i).getID();
                }
            }

            // If the fragment is gone, nothing is stored and null is returned; onPostExecute then
            // finds no fragment either.
            QuestionsListFragment fragment = mFragment.get();

            if (fragment != null) {
                for (Integer key : answerMap.keySet()) {
                    fragment.answerMap.put(key, answerMap.get(key));
                }
                // Written back so the next load and the detail fragment use this same set.
                fragment.mQuestionIDs = mQuestionIDs;

                // The first load builds the adapter with the list type; later loads update the
                // existing adapter in place.
                if (fragment.mAdapter != null) {
                    fragment.mAdapter.updateData(questionList, fragment.answerMap, mSearchMode, handler);
                } else {
                    fragment.mAdapter = new MyQuestionSummaryRecyclerViewAdapter(questionList, fragment.answerMap, fragment, mSearchMode, mListType);
                }

                // Finds the position of the question passed in, matching adapter item IDs against
                // its ID. If no item matches, the index stays -1 and no details open.
                if (fragment.mQuestion != null) {
                    fragment.mQuestionIndex = -1;

                    // Try to locate the given question in the list.
                    for (int i = 0; i < fragment.mAdapter.getItemCount(); i++) {
                        long id = fragment.mAdapter.getItemId(i);
                        if (id == fragment.mQuestion.getID()) {
                            fragment.mQuestionIndex = i;
                            break;
                        }
                    }
                }

                return questionList;

            }

            return null;
        }

        /**
         * Runs on the main thread and puts the loaded data on screen.
         */
        @Override
        protected void onPostExecute(List<Question> result) {

            QuestionsListFragment fragment = mFragment.get();

            if (fragment != null) {
                fragment.mProgressBar.setVisibility(View.GONE);
                fragment.mTvPageResultsCount.setVisibility(View.VISIBLE);

                // Attaches the adapter only when the RecyclerView doesn't already hold it; on
                // later loads the adapter was already updated in place.
                if (fragment.mRecyclerView.getAdapter() != fragment.mAdapter)
                    fragment.mRecyclerView.setAdapter(fragment.mAdapter);


                // The count shows the number of loaded questions, or 0 when there is no list.
                if (result != null) fragment.mTvPageResultsCount.setText(String.valueOf(result.size()));
                else fragment.mTvPageResultsCount.setText("0");

                // May open the detail fragment at once when a question was passed in and found in
                // the list.
                fragment.showQuestionIfNeeded();

                // Ending the refresh also re-enables taps, which onItemSelected ignores while
                // refreshing.
                fragment.mSwipeRefreshLayout.setRefreshing(false);
            }

        }
    }

    /**
     * Each time the list shows again, the holder's navigation, submit and status controls are
     * turned off. For a quiz, the status labels are rebuilt; without a quiz they are hidden.
     */
    @Override
    public void onResume() {
        super.onResume();

        mDetailsShowing = false;

        FragmentHolder holder = mHolder != null ? mHolder.get() : null;

        if (holder != null) {
            holder.toggleRightButton(false);
            holder.toggleLeftButton(false);
            holder.toggleSubmitButton(false);

            holder.toggleStatusLayout(false);
            holder.setNavButtonTheme(true);

            // Uses the attempt passed in, or otherwise the quiz's own attempt.
            if (mQuiz != null)
                new StatusTask(this, mQuiz, mAttempt != null ? mAttempt : mQuiz.getAttempt()).execute();
            else layoutStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Builds four status strings off the main thread: when the quiz was last taken, the score, the
     * percent of questions attempted, and whether it was submitted.
     */
    private static class StatusTask extends AsyncTask<Void, Void, String[]> {
        private WeakReference<QuestionsListFragment> mFragment;
        private Quiz mQuiz;
        private Attempt mAttempt;

        public StatusTask(QuestionsListFragment fragment, Quiz quiz, Attempt attempt) {
            mFragment = new WeakReference<>(fragment);
            mQuiz = quiz;
            mAttempt = attempt;
        }

        @Override
        protected String[] doInBackground(Void...params) {
            if (mQuiz != null) {
                String[] status = new String[4];

                // Reloads the answers of the quiz's own attempt before any score is computed.
                if (mQuiz.getAttempt() != null) mQuiz.getAttempt().refreshAnswers();

                Attempt.Score score = mAttempt != null ? mAttempt.getScore(mQuiz) : null;

                QuestionsListFragment fragment = mFragment.get();

                if (fragment != null) {
                    // If the fragment is gone, the array stays all null; onPostExecute then finds
                    // no fragment and sets nothing.
                    status[0] = mAttempt != null && mAttempt.getModifiedOn() != null ? Utils.formatDate(mAttempt.getModifiedOn()) :"Never";
                    // The score shows only when the quiz allows results; otherwise the label reads
                    // "Pending".
                    status[1] = score != null && mQuiz.canShowResult() ? score.toString() : "Pending";
                    // Percent attempted, rounded by the format: 7 attempted of 20 gives 7*100/20 =
                    // 35.0, shown as "35%"; 1 of 3 gives 33.3, shown as "33%".
                    status[2] = String.format(Locale.getDefault(), "%.0f%%", (double) (score != null ? score.attempted : 0)*100/mQuiz.getQuestionCount());
                    status[3] = mQuiz.isSubmitted() ? "Yes" : "No";
                }

                return status;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);

            QuestionsListFragment fragment = mFragment.get();

            if (fragment != null && result != null) {
                fragment.txtTaken.setText(result[0]);
                fragment.txtScore.setText(result[1]);
                fragment.txtProgress.setText(result[2]);
                fragment.txtSubmitted.setText(result[3]);
            }
        }
    }

    /**
     * The host activity must implement FragmentHolder or attaching throws. The options menu is
     * rebuilt for this fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentHolder) {
            mHolder = new WeakReference<>((FragmentHolder) context);
        } else {
            throw new RuntimeException(context.toString() + " must implement FragmentHolder");
        }

        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Drops the weak reference so showDetailsFor and onResume find no holder after detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (mHolder != null) {
            mHolder.clear();
        }

        mHolder = null;
    }

    /**
     * The cache is static, so this also drops the entry for any other instance showing the same
     * list type.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mItems.remove(mListType);
    }

    /**
     * Clears the adapter's selection and redraws the previously selected row if that position
     * still exists. The menu is then rebuilt for the new selection state.
     */
    private void deselectItem() {
        int previousPos = mAdapter.selectedPosition;

        mAdapter.selectedItem = null;
        mAdapter.selectedPosition = -1;

        if (previousPos >= 0 && mAdapter.getItemCount() > previousPos)
            mAdapter.notifyItemChanged(previousPos);

        if (getActivity() != null) getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Long presses are consumed and do nothing else.
     */
    @Override
    public boolean onItemLongPressed(int pos, View v, Question item) {
        return true;
    }

    /**
     * Taps are ignored during a refresh, while the adapter's data may be replaced.
     */
    @Override
    public void onItemSelected(int pos, View v, final Question item) {

        if (mSwipeRefreshLayout.isRefreshing()) return;

        // If an item is selected, only clear the selection.
        if (mAdapter.selectedPosition >= 0) {
            deselectItem();
        }
        else {
            showDetailsFor(item, pos);
        }
    }

    /**
     * Opens details only while a holder is attached. Clearing mQuestion afterwards keeps later
     * reloads from opening the same question again.
     */
    private void showDetailsFor(Question item, int position) {
        FragmentHolder holder = mHolder != null ? mHolder.get() : null;

        if (holder != null) {
            mDetailsShowing = true;

            launchDetailsFragment(holder, item, mQuiz, mAttempt, mSearchMode, position, mAdapter.getItemCount(), mQuestionIDs, mListType);

            mQuestion = null;
        }
    }

    /**
     * Static so other screens can open details the same way. The position, total count and ID
     * array let the detail fragment step through this same list. listType is added only when
     * non-null.
     */
    public static void launchDetailsFragment(FragmentHolder holder, Question item, Quiz quiz, Attempt attempt, boolean searchMode, int questionIndex, int questionCount, int[] questionIDs, ListType listType) {
        QuestionFragment frag = new QuestionFragment();

        frag.setArguments(new Bundle());
        frag.getArguments().putSerializable("question", item);
        frag.getArguments().putSerializable("quiz", quiz);
        frag.getArguments().putSerializable("attempt", attempt);
        frag.getArguments().putBoolean("searchMode", searchMode);
        frag.getArguments().putBoolean("fromList", true);
        frag.getArguments().putInt("index", questionIndex);
        frag.getArguments().putInt("totalCount", questionCount);
        frag.getArguments().putIntArray("questionIDs", questionIDs);

        if (listType != null) frag.getArguments().putSerializable("listType", listType);

        holder.showFragment(frag);
    }

    /**
     * Returns false after clearing a selection and true when nothing was selected; the holder
     * reads this value.
     */
    @Override
    public boolean onBackPressed() {
        if (mAdapter != null && mAdapter.selectedItem != null) deselectItem();
        else return true;

        return false;
    }

    /**
     * Opens details only for a question passed in and found in the loaded list.
     */
    private void showQuestionIfNeeded() {
        if (mQuestion != null && mQuestionIndex >= 0) {
           showDetailsFor(mQuestion, mQuestionIndex);
        }
    }

    /**
     * Returns the cached list for the list type when allowed; otherwise it reads from the database
     * and takes the rows named by questionIDs. Either way the list is sorted by ascending ID and
     * stored in mItems under its list type.
     */
    public static List<Question> performSearch(ListData listData, int[] questionIDs, int questionCount, boolean usingCache) {
        List<Question> questionList = null;

        // Check if there is a cached list to be used.
        if (usingCache && mItems.containsKey(listData.getListType()) && mItems.get(listData.getListType()) != null) {

            if(mItems.containsKey(listData.getListType())) {

                if (mItems.get(listData.getListType()).getQuestionList() != null)
                    questionList = mItems.get(listData.getListType()).getQuestionList();
                else questionList = performSearch(listData, questionIDs, questionCount, false);
            }
        } else {
            // Otherwise, perform a search.
            List<Question> dbList = Collections.emptyList();

            From<Question> query = SQLite.select().from(Question.class);

            // Bookmarks are joined to questions through a derived table, ordered newest bookmark
            // first; the later sort by ID sets the final order.
            if (ListType.BOOKMARKS == listData.getListType()) {

                if (SQLite.select(Method.count()).from(Bookmark.class).count() > 0) {

                    // Load bookmarked questions.
                    String strQuery = getBookmarksSubquery(SQLite.select().from(Bookmark.class)).toString();

                    dbList = new StringQuery<>(Question.class
                            , "SELECT q.* FROM question q INNER JOIN " + strQuery + " ON sub.questionID = q.ID ORDER BY sub.createdOn DESC "
                    ).queryList();
                }
                // The bookmarks list holds every bookmarked question.
                questionCount = dbList.size();

            } else if (listData.getQuizID() > 0) {
                // Quiz lists hold all of the quiz's stored questions. Any other case leaves dbList
                // empty, so the result is an empty list.
                dbList = query.where(Question_Table.quizID.eq(listData.getQuizID())).queryList();
            }

            // Picks questionCount distinct indexes into dbList, or all of them when dbList holds
            // fewer rows. usedRandoms holds indexes, not question IDs.
            if (questionIDs == null) {
                // Select random questions.
                questionIDs = new int[Math.min(questionCount, dbList.size())];

                // Example: questionCount 10 with 25 rows gives 10 distinct indexes; with 4 rows,
                // all 4 are taken in random order.
                List<Integer> usedRandoms = new ArrayList<>(questionCount);

                for (int i = 0; i < questionIDs.length; i++) {
                    int rand;

                    do {
                        rand = (int) (Math.random() * dbList.size());
                    } while (usedRandoms.contains(rand));

                    questionIDs[i] = dbList.get(rand).getID();

                    usedRandoms.add(rand);
                }
            }

            // Keeps the order of questionIDs and skips IDs with no matching row, so {3, 99, 7}
            // with no row 99 yields questions 3 and 7.
            questionList = new ArrayList<>(questionCount);

            for (int id : questionIDs) {
                for (Question q : dbList) {
                    if (id == q.getID()) {
                        questionList.add(q);
                        break;
                    }
                }
            }
        }

        // The ListData passed in is the object cached, now carrying this list.
        if (questionList != null) {

            Collections.sort(questionList, new Comparator<Question>() {
                @Override
                public int compare(Question question, Question question2) {
                    return question.getID() - question2.getID();
                }
            });

            listData.setQuestionList(questionList);
            mItems.put(listData.getListType(), listData);
        } else {
            mItems.remove(listData.getListType());
        }
        
        return questionList;
    }


    /**
     * Builds an inline table with one row per bookmark, e.g. "(SELECT 5 AS questionID, <ms> AS
     * createdOn UNION ALL SELECT 9 AS questionID, <ms> AS createdOn) AS sub". createdOn is the
     * bookmark time in epoch milliseconds.
     */
    private static StringBuilder getBookmarksSubquery(From<Bookmark> query) {
        StringBuilder stringBuilder = new StringBuilder();

         for (Bookmark b : query.queryList()) {
             if (stringBuilder.length() > 0) stringBuilder.append(" UNION ALL ");

             stringBuilder.append("SELECT ").append(b.getQuestionID()).append(" AS questionID, ").append(b.getCreatedOn().getTime()).append(" AS createdOn");
         }

         // The opening parenthesis is added after the loop, so the length check above sees only
         // the rows built so far.
         stringBuilder.insert(0, '(');
         stringBuilder.append(") AS sub");

         return stringBuilder;
    }
}

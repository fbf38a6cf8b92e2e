/*
 * Shows one quiz question as a page, with its English and Urdu text, one row per choice, and
 * markers for attempted, submitted, correct and wrong. On first creation the state comes from the
 * factory arguments; after recreation it comes from the saved bundle. onCreateView then builds or
 * reuses the choice rows and calls updateState to paint selection and result markers. Tapping a
 * choice on an unsubmitted quiz updates the selection and encodes it as a position string. It then
 * saves the quiz Attempt and this question's Answer in an async database transaction and repaints
 * the markers on success. The host must implement FragmentHolder.
 */
package com.belvarel.quranquiz.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.raizlabs.android.dbflow.StringUtils;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.belvarel.quranquiz.App;
import com.belvarel.quranquiz.R;
import com.belvarel.quranquiz.db.AppDatabase;
import com.belvarel.quranquiz.enums.ListType;
import com.belvarel.quranquiz.models.Answer;
import com.belvarel.quranquiz.models.Attempt;
import com.belvarel.quranquiz.models.Choice;
import com.belvarel.quranquiz.models.Question;
import com.belvarel.quranquiz.models.UserInfo;
import com.belvarel.quranquiz.ui.FragmentHolder;
import com.belvarel.quranquiz.ui.Utils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class QuestionPagerFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach; held weakly so the fragment never keeps the host
     * activity alive.
     */
    private WeakReference<FragmentHolder> mHolder;
    private Question mQuestion;
    /**
     * Answer to this question, or null until the first tap if the question had none; once created
     * inside the transaction it is reused and updated by later taps.
     */
    private Answer mAnswer;
    private boolean mSearchMode;
    private boolean mFromList;
    private ListType mListType;
    /**
     * IDs of the question set being shown; they are written into a newly created Attempt as a
     * string.
     */
    private int[] mQuestionIDs;
    private ViewGroup layoutEnglish;
    private TextView tvEnglishText;
    private ViewGroup layoutUrdu;
    private ViewGroup layoutChoices;
    private View layoutCorrect;
    private View layoutWrong;
    private TextView tvUrduText;
    private View attemptedStatus;
    private View submittedStatus;
    /**
     * Order of this list defines the 1-based positions used both as row indexes and in the
     * selected-answers string.
     */
    private List<Choice> mChoices;

    /**
     * Kept public and empty so the framework can recreate the fragment, which then reads its state
     * from arguments or saved state.
     */
    public QuestionPagerFragment() {
    }

    /**
     * Packs every input into the arguments bundle so a framework-recreated instance gets the same
     * question and mode.
     */
    public static QuestionPagerFragment newInstance(Question question, boolean searchMode, boolean fromList, ListType listType, int[] questionIDs) {
        QuestionPagerFragment fragment = new QuestionPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("question", question);
        args.putBoolean("searchMode", searchMode);
        args.putBoolean("fromList", fromList);
        args.putSerializable("listType", listType);
        args.putIntArray("questionIDs", questionIDs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments because mAnswer may have been created by taps after the
        // arguments were set.
        if (savedInstanceState != null) {
            mQuestion=(Question)savedInstanceState.getSerializable("mQuestion");
            mAnswer=(Answer)savedInstanceState.getSerializable("mAnswer");
            mSearchMode=savedInstanceState.getBoolean("mSearchMode");
            mFromList=savedInstanceState.getBoolean("mFromList");
            mListType=(ListType)savedInstanceState.getSerializable("mListType");
            mQuestionIDs=savedInstanceState.getIntArray("mQuestionIDs");
            // Choices are re-derived from the restored question instead of being saved separately.
            mChoices=mQuestion.getChoices();
        } else if (getArguments() != null) {
            mQuestion = (Question)getArguments().getSerializable("question");
            mSearchMode = getArguments().getBoolean("searchMode");
            mFromList = getArguments().getBoolean("fromList");
            mListType = (ListType)getArguments().getSerializable("listType");
            mQuestionIDs = getArguments().getIntArray("questionIDs");
            // On first creation the answer is taken from the question, so a previously answered
            // question shows its selection.
            mAnswer = mQuestion.getAnswer();
            mChoices = mQuestion.getChoices();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mQuestion",mQuestion);
        outState.putSerializable("mAnswer",mAnswer);
        outState.putBoolean("mSearchMode",mSearchMode);
        outState.putBoolean("mFromList",mFromList);
        outState.putSerializable("mListType",mListType);
        // The int array is stored as a Serializable and read back with getIntArray in onCreate.
        outState.putSerializable("mQuestionIDs",mQuestionIDs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_pager, container, false);
        layoutEnglish = view.findViewById(R.id.layoutEnglish);
        tvEnglishText = view.findViewById(R.id.tvEnglishText);
        layoutUrdu = view.findViewById(R.id.layoutUrdu);
        tvUrduText = view.findViewById(R.id.tvUrduText);
        attemptedStatus=view.findViewById(R.id.attemptedStatus);
        submittedStatus=view.findViewById(R.id.submittedStatus);
        layoutChoices = view.findViewById(R.id.layoutChoices);
        layoutCorrect = view.findViewById(R.id.layoutCorrect);
        layoutWrong = view.findViewById(R.id.layoutWrong);
        Context context = view.getContext();
        // With no question from either bundle, the inflated layout is returned unpopulated.
        if (mQuestion != null) {
            // Each language block is hidden when its text is null or empty, so a question with
            // only Urdu text shows just the Urdu block.
            if (StringUtils.isNotNullOrEmpty(mQuestion.getEnglishText())) {
                tvEnglishText.setText(Utils.formatArabicInText(context, mQuestion.getEnglishText(), context.getResources().getColor(R.color.colorPrimaryDark)), TextView.BufferType.SPANNABLE);
                layoutEnglish.setVisibility(View.VISIBLE);
            } else {
                layoutEnglish.setVisibility(View.GONE);
            }
            if (StringUtils.isNotNullOrEmpty(mQuestion.getUrduText())) {
                tvUrduText.setText(Utils.formatArabicInText(context, mQuestion.getUrduText(), context.getResources().getColor(R.color.colorPrimaryDark)), TextView.BufferType.SPANNABLE);
                layoutUrdu.setVisibility(View.VISIBLE);
            } else {
                layoutUrdu.setVisibility(View.GONE);
            }
            Iterator<Choice> iterator = mChoices.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                final Choice choice = iterator.next();
                ViewGroup layoutChoice;
                // An existing row at this index is reused; only newly inflated rows get a click
                // listener, so each row carries exactly one listener.
                if (layoutChoices.getChildCount() > i) {
                    layoutChoice = (ViewGroup)layoutChoices.getChildAt(i);
                } else {
                    layoutChoice = (ViewGroup)getLayoutInflater().inflate(R.layout.choice_button, layoutChoices, false);
                    layoutChoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Taps after the quiz is submitted change nothing.
                            if (!mQuestion.getQuiz().isSubmitted()) {
                                layoutChoices.setEnabled(false);
                                final UserInfo userInfo = App.getInstance().getUserInfo();
                                // Single-answer questions deselect every other row and select the
                                // tapped one; multiple-answer questions toggle the tapped row.
                                if (!mQuestion.hasMultipleAnswers()) {
                                    for (int i = 0; i < layoutChoices.getChildCount(); i++) {
                                        ViewGroup layoutChoice = (ViewGroup)layoutChoices.getChildAt(i);
                                        if (layoutChoice != v) {
                                            layoutChoice.setSelected(false);
                                        }
                                    }
                                    v.setSelected(true);
                                } else {
                                    v.setSelected(!v.isSelected());
                                }
                                // Selected choices as 1-based positions, e.g. "1,3,"
                                StringBuilder selectedAnswersBuilder = new StringBuilder();
                                // Reads the selection from all rows, so with rows one and three
                                // selected the result is "1,3,".
                                for (int i = 0; i < layoutChoices.getChildCount(); i++) {
                                    ViewGroup layoutChoice = (ViewGroup)layoutChoices.getChildAt(i);
                                    if (layoutChoice.isSelected()) {
                                        selectedAnswersBuilder.append(i + 1);
                                        selectedAnswersBuilder.append(',');
                                    }
                                }
                                final String selectedAnswers = selectedAnswersBuilder.toString();
                                // The attempt and answer writes run together in one async
                                // transaction, and the UI is touched only in the success callback.
                                FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(new ITransaction() {
                                    @Override
                                    public void execute(DatabaseWrapper databaseWrapper) {
                                        // The quiz's existing attempt is reused; a new one is
                                        // filled from the current user's details, the quiz ID, the
                                        // start time and the question set.
                                        Attempt attempt = mQuestion.getQuiz().getAttempt();
                                        if (attempt == null) {
                                            attempt = new Attempt();
                                            attempt.setEmail(userInfo.getEmail());
                                            attempt.setName(userInfo.getName());
                                            attempt.setMobile(userInfo.getMobile());
                                            attempt.setQuizID(mQuestion.getQuizID());
                                            attempt.setStartedOn(new Date());
                                            attempt.setUserServerID(userInfo.getServerID());
                                            attempt.setQuestionIDs(Utils.getQuestionIDsToString(mQuestionIDs));
                                        }
                                        attempt.setModifiedOn(new Date());
                                        // The attempt is saved before the answer on every tap so
                                        // its modified time tracks the latest change.
                                        attempt.save(databaseWrapper);
                                        attempt.refreshAnswers();
                                        // The answer is created once with question, quiz and
                                        // creation time, then reused on later taps.
                                        if (mAnswer == null) {
                                            mAnswer = new Answer();
                                            mAnswer.setQuestionID(mQuestion.getID());
                                            mAnswer.setQuizID(mQuestion.getQuizID());
                                            mAnswer.setCreatedOn(new Date());
                                        }
                                        mAnswer.setSelectedAnswers(selectedAnswers);
                                        // Correctness is an exact string match, so the stored
                                        // correct choices must use the same format; "1,3," matches
                                        // only "1,3,".
                                        mAnswer.setCorrect(selectedAnswers.equals(mQuestion.getCorrectChoices()));
                                        mAnswer.setModifiedOn(new Date());
                                        mAnswer.save(databaseWrapper);
                                    }
                                }).success(new Transaction.Success() {
                                    @Override
                                    public void onSuccess(Transaction transaction) {
                                        attemptedStatus.setVisibility(View.VISIBLE);
                                        layoutChoices.setEnabled(false);
                                        updateState();
                                    }
                                }).error(new Transaction.Error() {
                                    @Override
                                    public void onError(Transaction transaction, Throwable error) {
                                        // The failure is logged to Crashlytics and then rethrown,
                                        // ending the app rather than leaving a half-saved answer
                                        // unreported.
                                        Crashlytics.getInstance().core.logException(error);
                                        throw new RuntimeException(error);
                                    }
                                }).build().execute();
                            }
                        }
                    });
                    layoutChoices.addView(layoutChoice);
                }
                TextView cbChoice = layoutChoice.findViewById(R.id.cbChoice);
                cbChoice.setText(Utils.formatArabicInText(context, choice.getUrduText(), context.getResources().getColor(R.color.colorPrimaryDark)), TextView.BufferType.SPANNABLE);
                i++;
            }
            while (layoutChoices.getChildCount() > i) layoutChoices.removeViewAt(i);
            updateState();
        }
        return view;
    }

    /**
     * Walks the choices alongside their rows by index and marks rows selected from the saved
     * answer. It shows per-choice result markers only when the quiz allows results, then sets the
     * page-level attempted, submitted and correct or wrong markers.
     */
    private void updateState() {
        int i = 0;
        for (Choice choice : mChoices) {
            ViewGroup layoutChoice = (ViewGroup)layoutChoices.getChildAt(i);
            ViewGroup layoutStatus = layoutChoice.findViewById(R.id.layoutStatus);
            TextView statusCorrect = layoutChoice.findViewById(R.id.statusCorrect);
            TextView statusWrong = layoutChoice.findViewById(R.id.statusWrong);
            // Matches by substring, so an answer of "1,3," selects rows one and three; existing
            // selections are never cleared here.
            if (mAnswer != null && mAnswer.getSelectedAnswers().contains("" + (i + 1))) layoutChoice.setSelected(true);
            if (mQuestion.getQuiz().canShowResult()) {
                // When results are allowed every correct choice shows the correct marker; a
                // selected non-correct choice shows the wrong marker unless the answer as a whole
                // is marked correct.
                if (choice.isCorrect()) statusCorrect.setVisibility(View.VISIBLE);
                else if (layoutChoice.isSelected() && mAnswer != null && mAnswer.isCorrect()) {
                    statusCorrect.setVisibility(View.VISIBLE);statusWrong.setVisibility(View.INVISIBLE);
                } else if (layoutChoice.isSelected()) {
                    statusCorrect.setVisibility(View.INVISIBLE);statusWrong.setVisibility(View.VISIBLE);
                }
            } else layoutStatus.setVisibility(View.INVISIBLE);
            i++;
        }
        if (mQuestion.isAttempted()) attemptedStatus.setVisibility(View.VISIBLE);
        else attemptedStatus.setVisibility(View.GONE);
        if (mQuestion.getQuiz().isSubmitted()) submittedStatus.setVisibility(View.VISIBLE);
        else submittedStatus.setVisibility(View.GONE);
        // The page banner reads the question's own answer rather than mAnswer; both are hidden
        // when there is no answer or results are not allowed.
        if (mQuestion.getAnswer() != null && mQuestion.getQuiz().canShowResult()) {
            layoutCorrect.setVisibility(mQuestion.getAnswer().isCorrect() ? View.VISIBLE : View.GONE);
            layoutWrong.setVisibility(mQuestion.getAnswer().isCorrect() ? View.GONE : View.VISIBLE);
        } else {
            layoutCorrect.setVisibility(View.GONE);
            layoutWrong.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement FragmentHolder fails immediately with a
        // RuntimeException.
        if (!(context instanceof FragmentHolder)) throw new RuntimeException(context.toString() + " must implement FragmentHolder");
        mHolder = new WeakReference<>((FragmentHolder) context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mHolder != null) {
            // Clears and drops the reference so nothing points at the detached activity.
            mHolder.clear();mHolder = null;
        }
    }
}

/*
 * Shows the quiz list from the local database and keeps local quiz access and attempts in step
 * with two Firestore collections while the fragment is attached. loadData runs LoaderTask, which
 * opens a fresh cursor list over the Quiz rows in the background and builds an adapter with the
 * current access map. It then swaps that adapter into the RecyclerView on the main thread and
 * closes the previous cursor list. onAttach registers snapshot listeners on "paras" and on this
 * user's "attempts". Each listener writes into the database in an async transaction, then
 * refreshes the adapter if it already holds items. Tapping a quiz opens its questions only when
 * its access entry allows it; otherwise a dialog explains why.
 */
package com.belvarel.quranquiz.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.belvarel.quranquiz.App;
import com.belvarel.quranquiz.R;
import com.belvarel.quranquiz.db.AppDatabase;
import com.belvarel.quranquiz.fragments.adapter.MyQuizRecyclerViewAdapter;
import com.belvarel.quranquiz.models.Answer;
import com.belvarel.quranquiz.models.Answer_Table;
import com.belvarel.quranquiz.models.Attempt;
import com.belvarel.quranquiz.models.Attempt_Table;
import com.belvarel.quranquiz.models.Quiz;
import com.belvarel.quranquiz.models.QuizAccess;
import com.belvarel.quranquiz.ui.FragmentHolder;
import com.belvarel.quranquiz.ui.ListFragmentListener;
import com.belvarel.quranquiz.ui.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Acts as both the swipe-to-refresh listener and the item listener that the adapter calls back.
 * The host activity must implement FragmentHolder.
 */
public class QuizListFragment extends BaseFragment implements ListFragmentListener<Quiz>, SwipeRefreshLayout.OnRefreshListener{
    private static final long SYNC_LIMIT_SUBMITTED = 10 * 60 * 1000;
    /**
     * Held weakly so the fragment does not keep the activity alive. It is cleared and set to null
     * in onDetach, so each use here checks both the reference and get() for null.
     */
    private WeakReference<FragmentHolder> mHolder;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The adapter reads from this open cursor list, so it is closed once a reload replaces the
     * adapter, or in onDestroy.
     */
    private FlowCursorList<Quiz> mItems;
    /**
     * Replaced on each load by LoaderTask. The Firestore callbacks use it to refresh rows, and
     * onItemSelected reads its access map.
     */
    private MyQuizRecyclerViewAdapter mAdapter;
    private static final String tag = "QuizListFragment";
    private FirebaseFirestore db = App.getFirestore();
    /**
     * Registrations created in onAttach. They are removed in onDetach, and again at the start of
     * onAttach before new ones are added.
     */
    private List<ListenerRegistration> listeners = new ArrayList<>();
    public QuizListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz_list, container, false);

        mRecyclerView = view.findViewById(R.id.rvQuizes);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);

        Context context = view.getContext();
        getActivity().setTitle(R.string.app_name);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark2,
                R.color.colorPrimaryDark,
                R.color.colorPrimary, R.color.colorAccent);
        // Posted so the spinner is set once the layout is attached. The first load starts here
        // instead of waiting for a swipe.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });
        return view;
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Starts an async reload and shows the status layout; the spinner is turned off in
     * LoaderTask.onPostExecute once the new adapter is set.
     */
    private void loadData(){
        new LoaderTask(this).execute();
        // update status layout
        FragmentHolder holder = mHolder != null? mHolder.get():null;
        if (holder != null){
            holder.toggleStatusLayout(true);
        }
    }

    /**
     * Reads every QuizAccess row into a map keyed by quiz ID; if two rows share an ID, the one
     * read last wins. The query runs synchronously on the calling thread, which is the background
     * thread when LoaderTask calls it.
     */
    private HashMap<Integer, QuizAccess> getQuizAccess(){
        HashMap<Integer, QuizAccess> accessList = new HashMap<>();
        List<QuizAccess> accesses = SQLite.select().from(QuizAccess.class).queryList();
        for(QuizAccess access: accesses){
            accessList.put(access.getID(), access);
        }
        return accessList;
    }

    /**
     * Each time the list returns to the front, this hides the nav and submit buttons, shows the
     * status layout and switches the nav buttons to the list theme.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentHolder holder = mHolder != null? mHolder.get():null;
        if (holder != null){
            holder.toggleRightButton(false);
            holder.toggleLeftButton(false);
            holder.toggleSubmitButton(false);
            holder.toggleStatusLayout(true);
            holder.setNavButtonTheme(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that is not a FragmentHolder fails fast with a RuntimeException.
        if (context instanceof FragmentHolder) {
            FragmentHolder holder = (FragmentHolder) context;
            if (holder != null){
                mHolder = new WeakReference<>(holder);
            }
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement FragmentHolder");
        }

        // Removes registrations from an earlier attach before adding new ones, so re-attaching
        // does not leave two listeners on the same query.
        for (ListenerRegistration listener : listeners){
            listener.remove();
        }
        // The listeners stay until onDetach, so the sync also goes on after the activity stops
        // and starts again.
        listeners.add(db.collection("paras").addSnapshotListener(new com.google.firebase.firestore.EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                // On an error, or when no snapshot arrives, nothing is written to the database.
                if (e != null || queryDocumentSnapshots == null){
                    Crashlytics.getInstance().core.logException(e);
                    Log.w(tag, "Error occurred while listening for changes in para access: " + e);
                }else{
                    FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper databaseWrapper) {
                            for (DocumentSnapshot document : queryDocumentSnapshots.getDocuments()) {
                                // Each document ID must be a quiz ID in decimal digits; a
                                // non-numeric ID makes parseInt throw NumberFormatException.
                                int quizId = Integer.parseInt(document.getId());
                                QuizAccess access = new QuizAccess();
                                access.setID(quizId);
                                // Missing fields fall back to defaults: unlocked becomes false,
                                // minVersion becomes Long.MAX_VALUE and shownOn becomes null. save
                                // replaces any stored row with the same ID.
                                access.setVisible(document.getBoolean("unlocked") != null ? document.getBoolean("unlocked"):false);
                                access.setMinVersion(document.getLong("minVersion") != null? document.getLong("minVersion") : Long.MAX_VALUE); // default to a very high value so that it is not allowed
                                access.setShownOn(document.getTimestamp("shownOn") != null ? document.getTimestamp("shownOn").toDate() : null);
                                access.save(databaseWrapper);
                            }
                        }
                    }).success(new Transaction.Success() {
                        @Override
                        public void onSuccess(Transaction transaction) {
                            // Only an adapter that already has items is refreshed. A load that has
                            // not yet finished reads the saved access rows itself through
                            // getQuizAccess.
                            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                                mAdapter.setAccessList(getQuizAccess());
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }).error(new Transaction.Error() {
                        @Override
                        public void onError(Transaction transaction, Throwable error) {
                            Crashlytics.getInstance().core.logException(error);
                            Log.w(tag, "Error occurred while saving changes in para access: " + error);
                        }
                    }).build().execute();
                }

            }
        }));

        // listen for any attempts of user and update the quiz list accordingly
        listeners.add(db.collection("attempts").whereEqualTo("email", App.getInstance().getUserInfo().getEmail()).whereEqualTo("mobile", App.getInstance().getUserInfo().getMobile()).orderBy("modifiedOn", Query.Direction.DESCENDING).addSnapshotListener(new com.google.firebase.firestore.EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                if (e != null || queryDocumentSnapshots == null){
                    Crashlytics.getInstance().core.logException(e);
                    Log.w(tag, "Error occurred while listening for changes in attempts: " + e);
                }else{
                    Map<Integer, Attempt> newAttempts = new HashMap<>();
                    for (DocumentSnapshot attemptDocument : queryDocumentSnapshots.getDocuments()) {
                        // iterate the attempts sorted by last modified on in descending order
                        // and keep only the latest attempt of each quiz
                        int quizID = attemptDocument.getLong("quizID").intValue();
                        // Example: documents for quiz 3 modified at 10:00 and then 09:00 arrive in
                        // that order, so only the 10:00 attempt is kept.
                        if (!newAttempts.containsKey(quizID) ){
                            Attempt att = Attempt.fromFirestore(quizID, attemptDocument);
                            newAttempts.put(quizID, att);
                        }
                    }
                    FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper databaseWrapper) {
                            for(Attempt att: newAttempts.values()) {
                                // Loads this quiz's stored answers; the loop below deletes them
                                // before the remote attempt's answers are saved.
                                List<Answer> allAnswers = SQLite.select().from(Answer.class).where(Answer_Table.quizID.eq(att.getQuizID())).queryList();
                                // see if an attempt exists with the same id
                                Attempt dbAtt = SQLite.select().from(Attempt.class).where(Attempt_Table.quizID.eq(att.getQuizID())).querySingle();
                                // skip the sync of a quiz whose local attempt is not submitted yet
                                if (dbAtt != null && !dbAtt.isSubmitted())
                                    continue;
                                // delete the old answers and add new answers. This guarantees that we can never have two versions of the same answer
                                for (Answer aa : allAnswers) {
                                    if (aa.getQuestionID() == aa.getQuestionID()) {
                                        aa.delete(databaseWrapper);
                                    }
                                }
                                // Saves the answers carried by the remote attempt.
                                for (Answer aa : att.getAnswers()) {
                                    aa.save(databaseWrapper);
                                }
                                // An attempt row that already exists is left as stored; only an
                                // attempt not yet in the database is saved.
                                if (!att.exists(databaseWrapper)) {
                                    att.save(databaseWrapper);
                                }
                            }
                        }
                    }).success(new Transaction.Success() {
                        @Override
                        public void onSuccess(Transaction transaction) {
                            // Refreshes the rows so that new attempt state shows. The adapter's
                            // access map is not reloaded here.
                            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                                mAdapter.notifyDataSetChanged();
                            }
                            FragmentHolder holder = mHolder != null? mHolder.get():null;
                            if (holder != null){
                                holder.toggleStatusLayout(true);
                            }
                        }
                    }).build().execute();
                }
            }
        }));
    }

    /**
     * Removes both Firestore listeners, so no sync runs while the fragment has no host, and then
     * drops the holder.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(mHolder != null){
            mHolder.clear();
        }
        for(ListenerRegistration listener: listeners){
            listener.remove();
        }
        mHolder = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the cursor list from the last completed load; earlier lists are closed by
        // LoaderTask when it replaces them.
        if (mItems != null){ // if data is loaded into the list, close it
            mItems.close();
        }
    }

    @Override
    public void onItemSelected(int position, View view, Quiz item) {
        FragmentHolder holder = mHolder != null ? mHolder.get() : null;
        if (holder != null) {
            // access is null when the adapter has no map or has no entry for this quiz ID. Here a
            // null message from checkShow means the quiz may be opened.
            QuizAccess access = mAdapter.getAccessList() != null? mAdapter.getAccessList().get(item.getID()):null;
            String message = access == null? null : access.checkShow();
            // A debug user skips the access check entirely.
            if ((access != null && message == null) || App.getInstance().getUserInfo().isDebug()){
                QuizListFragment.launchQuestionsFragment(holder, item);
            }else{
                // "NA" shows the locked dialog. A missing access entry has a null message, so it
                // falls through to the update dialog, as does any message other than "NA".
                if ("NA".equalsIgnoreCase(message)){
                    Utils.showMessageDialog(this.getContext(), "Quiz Locked", "This Quiz is not available right now.");
                }else {
                    Utils.showMessageDialog(
                            this.getContext(),
                            "Update Required!",
                            "You must upgrade the app from PlayStore to attempt this quiz.",
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // open the app playstore page
                                    Utils.openPlaystore(
                                            QuizListFragment.this.getContext().getPackageName(),
                                            QuizListFragment.this.getContext()
                                    );
                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * Long presses are not consumed.
     */
    @Override
    public boolean onItemLongPressed(int position, View view, Quiz item) {
        return false;
    }

    /**
     * Opens the questions screen with the quiz and its stored attempt.
     */
    private static void launchQuestionsFragment(FragmentHolder holder, Quiz item) {
        holder.showFragment(QuestionsListFragment.newInstance(item, item.getAttempt()));
    }

    /**
     * Static and holding only a weak reference, so a pending load does not keep the fragment alive
     * and does nothing once the fragment is gone.
     */
    private static class LoaderTask extends AsyncTask<Object, Void, Object>{
        private WeakReference<QuizListFragment> mFragment;
        private FlowCursorList<Quiz> mOldItems;

        public LoaderTask(QuizListFragment fragment){
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            QuizListFragment fragment = mFragment.get();
            if (fragment != null){
                // Keeps the previous cursor list open until the new adapter is set, because the
                // current adapter still reads from it.
                mOldItems = fragment.mItems;
                // Opens a cursor list over all Quiz rows, which the new adapter reads its items
                // from.
                fragment.mItems = SQLite.select().from(Quiz.class).cursorList();
                fragment.mAdapter = new MyQuizRecyclerViewAdapter(fragment.mItems, fragment, fragment.getQuizAccess());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object aVoid) {
            QuizListFragment fragment = mFragment.get();
            if (fragment != null) {
                // Runs on the main thread, where the RecyclerView may be changed.
                fragment.mRecyclerView.setAdapter(fragment.mAdapter);
                // The replaced adapter's cursor list is no longer read.
                if (mOldItems != null) mOldItems.close();
                // Ends the refresh spinner that was started in onCreateView or by a swipe.
                fragment.mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}

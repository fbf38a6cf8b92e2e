/*
 * Checks the quiz list screen against the start's server data. It covers rows and their access
 * icons, a refresh after a new quiz is stored, a live server unlock, and what taps on open, locked
 * and outdated quizzes do. It also tests QuizAccess.checkShow on its own, a debug user's access,
 * and the download of a user's attempts. Each app test stores or registers a user, starts the main
 * screen, and waits on the local QuizAccess or Attempt tables, which fill in the background,
 * before reading rows.
 */
package com.belvarel.quranquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvarel.quranquiz.fragments.QuestionsListFragment;
import com.belvarel.quranquiz.models.Answer;
import com.belvarel.quranquiz.models.Attempt;
import com.belvarel.quranquiz.models.Quiz;
import com.belvarel.quranquiz.models.QuizAccess;
import com.google.firebase.firestore.FirebaseFirestore;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/**
 * The quiz list, quiz access sync, opening a quiz and attempts sync. The
 * start's server data has quiz 1 open, quiz 2 locked and quiz 3 needing a newer app.
 */
public class QuizListTest extends AppTestCase {

    @Test
    public void listShowsCatalogueWithAccessIcons() {
        storeUser("Amina", "amina@example.org", "03001234567");
        MainActivity main = startMain();
        // Three QuizAccess rows mean the server's paras have synced. The icons are read only after
        // that because each row's icon follows its stored access.
        waitUntil(() -> SQLite.select().from(QuizAccess.class).queryList().size() == 3);

        View open = quizRow(main, 0);
        assertEquals("Para 1: Alif Lam Mim", text(open, R.id.tvEnglishTitle));
        // Titles and subtitles come from the stored quiz, with the question count in English and
        // Urdu. With no attempt, the score reads Pending.
        assertEquals("3 Question(s)", text(open, R.id.tvEnglishSubTitle));
        assertEquals("پارہ ۱: الم", text(open, R.id.tvUrduTitle));
        assertEquals("3 سوالات", text(open, R.id.tvUrduSubTitle));
        waitUntil(() -> shown(open, R.id.tvIconGo));
        assertFalse(shown(open, R.id.tvIconLock));
        assertFalse(shown(open, R.id.submittedStatus));
        assertEquals("Pending", text(open, R.id.tvScore));
        for (int position : new int[]{1, 2}) {
            assertTrue(shown(quizRow(main, position), R.id.tvIconLock));
            assertFalse(shown(quizRow(main, position), R.id.tvIconGo));
        }

        // A quiz saved straight into the database is picked up by calling the current fragment's
        // refresh handler, and the list grows to four rows.
        Quiz added = new Quiz();
        added.setID(4);
        added.setEnglishTitle("Para 4: Lan Tanalu");
        added.setQuestionCount(3);
        added.save();
        ((SwipeRefreshLayout.OnRefreshListener) currentFragment(main)).onRefresh();
        RecyclerView list = main.findViewById(R.id.rvQuizes);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void serverUnlockTurnsLockIntoGo() {
        storeUser("Amina", "amina@example.org", "03001234567");
        ActivityController<MainActivity> controller = launchMain();
        MainActivity main = controller.get();
        waitUntil(() -> SQLite.select().from(QuizAccess.class).queryList().size() == 3);
        assertTrue(shown(quizRow(main, 1), R.id.tvIconLock));
        // The user leaves the app and comes back before the server unlocks quiz 2.
        controller.pause().stop().restart().resume();

        // The second para document from the server is copied, marked unlocked and written back as
        // para 2 while the screen is showing. The row must swap lock for go without another
        // launch, and the stored access must then pass checkShow with null.
        Map<String, Object> para = new HashMap<>(serverDocuments("paras").get(1).getData());
        para.put("unlocked", true);
        FirebaseFirestore.getInstance().collection("paras").document("2").set(para);

        waitUntil(() -> shown(quizRow(main, 1), R.id.tvIconGo));
        assertFalse(shown(quizRow(main, 1), R.id.tvIconLock));
        assertNull(SQLite.select().from(QuizAccess.class).queryList().get(1).checkShow());
    }

    @Test
    public void paraWithoutShownOnStillGivesAccess() throws Exception {
        // Para 1 has no shownOn date, and the test expects quiz 1 still to open, shown by its go
        // icon.
        useServerData("""
                {"paras": {"1": {"unlocked": true, "minVersion": 1}}}""");
        storeUser("Amina", "amina@example.org", "03001234567");
        MainActivity main = startMain();

        waitUntil(() -> shown(quizRow(main, 0), R.id.tvIconGo));
    }

    @Test
    public void tapFollowsQuizAccess() {
        storeUser("Amina", "amina@example.org", "03001234567");
        MainActivity main = startMain();
        waitUntil(() -> SQLite.select().from(QuizAccess.class).queryList().size() == 3);
        waitUntil(() -> shown(quizRow(main, 0), R.id.tvIconGo));

        // Quiz 2 is locked and quiz 3 needs a newer app, so each tap only shows a dialog.
        // Accepting the update dialog starts a market link for the app's package.
        quizRow(main, 1).performClick();
        assertEquals("Quiz Locked: This Quiz is not available right now.", dialogText(latestDialog()));

        quizRow(main, 2).performClick();
        assertEquals("Update Required!: You must upgrade the app from PlayStore to attempt this quiz.", dialogText(latestDialog()));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.belvarel.quranquiz", store.getDataString());

        // Only the open quiz moves on to the question list, titled with its English title.
        quizRow(main, 0).performClick();
        waitUntil(() -> currentFragment(main) instanceof QuestionsListFragment);
        assertEquals("Para 1: Alif Lam Mim", main.getTitle().toString());
    }

    @Test
    public void checkShowOpensLocksOrAsksForNewerApp() {
        // checkShow gives null when the quiz may be opened, and an update message when minVersion
        // rises from 1 to 2. A hidden quiz gives NA even when its version check also fails.
        QuizAccess access = new QuizAccess();
        access.setVisible(true);
        access.setMinVersion(1);
        assertNull(access.checkShow());

        access.setMinVersion(2);
        assertEquals("Update the app to attempt this quiz.", access.checkShow());

        access.setVisible(false);
        assertEquals("NA", access.checkShow());
    }

    @Test
    public void debugUserSeesResultsAndOpensLockedQuiz() throws Exception {
        // The server has para 1 locked and a user marked debug whose details match the ones
        // registered below.
        useServerData("""
                {"paras": {"1": {"unlocked": false, "minVersion": 1, "shownOn": {"$timestamp": "2026-12-01T09:00:00Z"}}},
                 "users": {"dev": {"name": "Dev", "email": "dev@example.org", "mobile": "0300", "debug": true,
                                   "createdOn": {"$timestamp": "2026-01-01T09:00:00Z"}}}}""");
        // An attempt submitted one hour ago would show Pending for other users. The debug user
        // sees its 1/3 score and can still open the locked quiz.
        storeAttempt("101,102,103", 1L, new Object[]{101, "3,", true});
        MainActivity main = register("Dev", "dev@example.org", "0300");
        waitUntil(() -> SQLite.select().from(QuizAccess.class).queryList().size() == 1);
        assertEquals("1/3", text(quizRow(main, 0), R.id.tvScore));

        quizRow(main, 0).performClick();

        waitUntil(() -> currentFragment(main) instanceof QuestionsListFragment);
    }

    @Test
    public void serverAttemptsReplaceLocalAnswers() throws Exception {
        // Three server attempts: a newer submitted one for this user, an older unsubmitted one for
        // the same user, and one on quiz 2 for someone else.
        useServerData("""
                {"paras": {"1": {"unlocked": true, "minVersion": 1, "shownOn": {"$timestamp": "2026-12-01T09:00:00Z"}}},
                 "attempts": {
                  "newest": {"name": "Amina", "email": "amina@example.org", "mobile": "03001234567", "quizID": 1,
                    "questionIDs": "101,102,103", "startedOn": {"$timestamp": "2026-01-01T09:00:00Z"},
                    "modifiedOn": {"$timestamp": "2026-01-02T09:00:00Z"}, "submittedOn": {"$timestamp": "2026-01-02T09:00:00Z"},
                    "answers": [{"questionID": 101, "selectedAnswers": "3,", "correct": true},
                                {"questionID": 102, "selectedAnswers": "2,", "correct": false}]},
                  "older": {"name": "Amina", "email": "amina@example.org", "mobile": "03001234567", "quizID": 1,
                    "startedOn": {"$timestamp": "2025-01-01T09:00:00Z"}, "modifiedOn": {"$timestamp": "2025-01-01T09:00:00Z"},
                    "answers": [{"questionID": 103, "selectedAnswers": "1,", "correct": true}]},
                  "someone-else": {"name": "Bilal", "email": "bilal@example.org", "mobile": "03111111111", "quizID": 2,
                    "startedOn": {"$timestamp": "2026-01-01T09:00:00Z"}, "modifiedOn": {"$timestamp": "2026-01-03T09:00:00Z"},
                    "answers": [{"questionID": 201, "selectedAnswers": "1,", "correct": true}]}}}""");
        storeUser("Amina", "amina@example.org", "03001234567");
        // A local answer to 104 that no server attempt holds. After the sync, only the newest
        // attempt's two answers remain.
        Answer stale = new Answer();
        stale.setQuizID(1);
        stale.setQuestionID(104);
        stale.setSelectedAnswers("1,");
        stale.save();

        MainActivity main = startMain();
        // The sync leaves one local attempt, the newest, which keeps its document ID as server ID
        // and stays submitted. Its row shows 1/3, and the header counts one submitted.
        waitUntil(() -> SQLite.select().from(Attempt.class).querySingle() != null);

        Attempt attempt = SQLite.select().from(Attempt.class).querySingle();
        assertEquals("newest", attempt.getServerID());
        assertTrue(attempt.isSubmitted());
        assertEquals(2, SQLite.select().from(Answer.class).queryList().size());
        waitUntil(() -> shown(quizRow(main, 0), R.id.submittedStatus));
        assertEquals("1/3", text(quizRow(main, 0), R.id.tvScore));
        assertEquals("1 submitted", text(main, R.id.tvStatusSubmitted));
    }
}

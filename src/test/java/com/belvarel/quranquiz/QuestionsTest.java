/*
 * Drives quiz 1's questions screen end to end under Robolectric. Most tests store a user, and
 * often an attempt and its answers, in the local database. They then start the main screen, open
 * the quiz from the list and act on the question list, the pager pages, dialogs or the options
 * menu. Waits run the main looper because downloads, saves and server calls finish in the
 * background. A test swaps in its own server data with useServerData or useServer("offline")
 * before acting, and its checks read the views, the local DBFlow tables and the server's
 * collections.
 */
package com.belvarel.quranquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.belvarel.quranquiz.enums.ListType;
import com.belvarel.quranquiz.fragments.QuestionsListFragment;
import com.belvarel.quranquiz.models.Answer;
import com.belvarel.quranquiz.models.Answer_Table;
import com.belvarel.quranquiz.models.Attempt;
import com.belvarel.quranquiz.models.Bookmark;
import com.belvarel.quranquiz.models.Choice;
import com.belvarel.quranquiz.models.Choice_Table;
import com.belvarel.quranquiz.models.ListData;
import com.belvarel.quranquiz.models.Question;
import com.belvarel.quranquiz.models.Question_Table;
import com.google.firebase.firestore.DocumentSnapshot;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The questions screen, the pager, answering, submitting, results and bookmarks,
 * on quiz 1, which the start's server data leaves open. Its questionCount is 3.
 */
public class QuestionsTest extends AppTestCase {
    /**
     * The user is stored before launch so the main screen opens on the quiz list. Waiting for quiz
     * 1's go icon means its access has synced, so the tests can tap that row straight away.
     */
    private static MainActivity startWithUser() {
        storeUser("Amina", "amina@example.org", "03001234567");
        MainActivity main = startMain();
        waitUntil(() -> shown(quizRow(main, 0), R.id.tvIconGo));
        return main;
    }

    /**
     * Reads the IDs through the adapter rather than the child views, so it also covers rows that
     * are not laid out. The adapter's long item IDs are taken as question IDs.
     */
    private static List<Integer> listedQuestionIDs(RecyclerView questions) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < questions.getAdapter().getItemCount(); i++) {
            ids.add((int) questions.getAdapter().getItemId(i));
        }
        return ids;
    }

    /**
     * Gives the stored answer for the question, or null when there is none yet. The waits below
     * check for null before reading it.
     */
    private static Answer answerTo(int questionID) {
        return SQLite.select().from(Answer.class).where(Answer_Table.questionID.eq(questionID)).querySingle();
    }

    /**
     * Server data with quiz 1 open and its document holding two questions, 107 and 108.
     */
    private static final String QUIZ_1_ON_SERVER = """
            {"paras": {"1": {"unlocked": true, "minVersion": 1, "shownOn": {"$timestamp": "2026-12-01T09:00:00Z"}}},
             "quiz": {"1": {"ID": 1, "englishTitle": "Para 1 (revised)", "urduTitle": "پارہ ۱", "questionCount": 3,
               "questions": [{"ID": 107, "quizID": 1, "englishText": "How many surahs are in the Quran?",
                 "urduText": "قرآن میں کتنی سورتیں ہیں؟", "shortEnglishText": "Surahs", "shortUrduText": "سورتیں",
                 "choices": [{"englishText": "114", "urduText": "۱۱۴", "correct": true},
                             {"englishText": "110", "urduText": "۱۱۰", "correct": false}]},
                             {"ID": 108, "quizID": 1, "englishText": "In which month was the Quran first revealed?",
                 "urduText": "قرآن پہلی بار کس مہینے میں نازل ہوا؟", "shortEnglishText": "Month", "shortUrduText": "مہینہ",
                 "choices": [{"englishText": "Ramadan", "urduText": "رمضان", "correct": true}]}]}}}""";

    @Test
    public void openingQuizDownloadsItAndDrawsDistinctQuestions() throws Exception {
        // Quiz 1's server document holds only two questions, 107 and 108, fewer than its
        // questionCount of 3.
        useServerData(QUIZ_1_ON_SERVER);
        MainActivity main = startWithUser();

        RecyclerView questions = openQuiz(main, 0);

        // Opening the quiz stores the downloaded question 107 with both its choices. The wait
        // covers choices that may be saved after the list already shows.
        waitUntil(() -> SQLite.select().from(Choice.class).where(Choice_Table.questionID.eq(107)).queryList().size() == 2);
        assertEquals(1, SQLite.select().from(Question.class).where(Question_Table.ID.eq(107)).queryList().size());
        List<Integer> listed = listedQuestionIDs(questions);
        // The test expects three IDs, one per questionCount, in strictly rising order (which also
        // rules out repeats), each between 101 and 199.
        assertEquals(3, listed.size());
        assertTrue(listed.get(0) < listed.get(1) && listed.get(1) < listed.get(2));
        for (int id : listed) assertTrue(id > 100 && id < 200);
        // With no attempt yet, the header shows the count, Never, a Pending score and 0% progress,
        // and it hides the submitted panel.
        assertEquals("3", text(main, R.id.tvPageResultsCount));
        assertEquals("Never", text(main, R.id.txtTaken));
        assertEquals("Pending", text(main, R.id.txtScore));
        assertEquals("0%", text(main, R.id.txtProgress));
        assertFalse(shown(main.getWindow().getDecorView(), R.id.layoutSubmitted));
    }

    @Test
    public void quizWithOnlyServerQuestionsShowsTheOnesItHas() throws Exception {
        useServerData(QUIZ_1_ON_SERVER);
        // Every stored question is deleted before launch, so only the server's two remain, and the
        // list shows those two although questionCount is 3.
        for (Question question : SQLite.select().from(Question.class).queryList()) question.delete();
        MainActivity main = startWithUser();

        assertEquals(List.of(107, 108), listedQuestionIDs(openQuiz(main, 0)));
    }

    @Test
    public void offlineQuizOpensWithStoredQuestions() {
        MainActivity main = startWithUser();
        // Going offline after launch but before opening makes the quiz open from the stored
        // questions, still giving three of them.
        useServer("offline");

        assertEquals(3, openQuiz(main, 0).getAdapter().getItemCount());
    }

    @Test
    public void randomDrawGivesQuestionCountDistinctQuestionsOfTheQuiz() {
        startWithUser();
        for (int draw = 0; draw < 30; draw++) {
            // Thirty repeated draws catch a random draw that only sometimes repeats a question,
            // breaks the order or strays from quiz 2.
            List<Question> questions = QuestionsListFragment.performSearch(
                    new ListData(null, 2, false, null), null, 3, false);
            assertEquals(3, questions.size());
            assertTrue(questions.get(0).getID() < questions.get(1).getID());
            assertTrue(questions.get(1).getID() < questions.get(2).getID());
            for (Question question : questions) assertEquals(2, question.getQuizID());
        }
    }

    @Test
    public void attemptKeepsItsQuestions() {
        // An unsubmitted attempt stored as 106,101,104 with an answer to 104. The screen reuses
        // these IDs instead of drawing new ones and lists them as 101, 104, 106.
        storeAttempt("106,101,104", null, new Object[]{104, "1,", true});
        MainActivity main = startWithUser();

        RecyclerView questions = openQuiz(main, 0);

        assertEquals(List.of(101, 104, 106), listedQuestionIDs(questions));
        // One of three questions answered shows as 33%.
        assertEquals("33%", text(main, R.id.txtProgress));
        // Row 1 holds 104, the only answered question, so only it carries the attempted mark.
        assertTrue(shown(questions.getChildAt(1), R.id.attemptedStatus));
        assertFalse(shown(questions.getChildAt(0), R.id.attemptedStatus));
    }

    @Test
    public void pagerMovesBetweenQuestionsAndOffersSubmitOnLastPage() {
        // The stored attempt fixes the questions to 101, 102 and 103, so page texts and counters
        // are known in advance.
        storeAttempt("101,102,103", null);
        MainActivity main = startWithUser();
        openQuiz(main, 0);

        // Tapping row 1 opens the pager on the second question. The counter reads position/total,
        // and the title is the quiz's English title.
        View page = openQuestion(main, 1);

        assertEquals("Which surah comes first in the Quran?", text(page, R.id.tvEnglishText));
        assertEquals("2/3", text(main, R.id.tvPageResultsCount));
        assertEquals("Para 1: Alif Lam Mim", main.getTitle().toString());
        View root = main.getWindow().getDecorView();
        assertTrue(shown(root, R.id.btnLeft) && shown(root, R.id.btnRight) && !shown(root, R.id.btnSubmit));

        // From the middle page both arrows show. On the last page the right arrow gives way to
        // Submit, and on the first page the left arrow hides.
        main.findViewById(R.id.btnRight).performClick();
        waitUntil(() -> text(main, R.id.tvPageResultsCount).equals("3/3"));
        assertTrue(shown(root, R.id.btnLeft) && !shown(root, R.id.btnRight) && shown(root, R.id.btnSubmit));

        // Two taps are needed to go from page 3 back to page 1.
        main.findViewById(R.id.btnLeft).performClick();
        main.findViewById(R.id.btnLeft).performClick();
        waitUntil(() -> text(main, R.id.tvPageResultsCount).equals("1/3"));
        assertTrue(!shown(root, R.id.btnLeft) && shown(root, R.id.btnRight));
    }

    @Test
    public void choiceTapStoresAnswerAndStartsAttempt() {
        MainActivity main = startWithUser();
        RecyclerView questions = openQuiz(main, 0);
        int questionID = (int) questions.getAdapter().getItemId(0);
        View page = openQuestion(main, 0);
        Question question = SQLite.select().from(Question.class).where(Question_Table.ID.eq(questionID)).querySingle();
        // Choice 1 is taken as the wrong one when choice 0 is correct, otherwise choice 0 is. The
        // first tap answers wrongly and the second switches to the other choice.
        int wrong = question.getChoices().get(0).isCorrect() ? 1 : 0;

        choice(page, wrong).performClick();
        waitUntil(() -> shown(page, R.id.attemptedStatus));
        choice(page, wrong == 0 ? 1 : 0).performClick();
        // Selections are stored as 1-based positions, each followed by a comma. Switching to index
        // 1 leaves "2," and switching to index 0 leaves "1,", and the second tap replaces the
        // first.
        waitUntil(() -> answerTo(questionID).getSelectedAnswers().equals((wrong == 0 ? 2 : 1) + ","));

        assertTrue(choice(page, wrong == 0 ? 1 : 0).isSelected());
        assertFalse(choice(page, wrong).isSelected());
        // Still one answer row. The first answer started an attempt holding the stored user's
        // details, no server ID yet, as many question IDs as the list shows, and not submitted.
        assertEquals(1, SQLite.select().from(Answer.class).queryList().size());
        Attempt attempt = SQLite.select().from(Attempt.class).querySingle();
        assertEquals("Amina", attempt.getName());
        assertEquals("amina@example.org", attempt.getEmail());
        assertEquals("03001234567", attempt.getMobile());
        assertEquals("server-Amina", attempt.getUserServerID());
        assertNull(attempt.getServerID());
        assertEquals(listedQuestionIDs(questions).size(), attempt.getQuestionIDs().split(",").length);
        assertFalse(attempt.isSubmitted());
    }

    @Test
    public void questionWithTwoCorrectChoicesTogglesThem() {
        storeAttempt("103,105,106", null);
        MainActivity main = startWithUser();
        openQuiz(main, 0);
        // Page 1 of this attempt is question 105. The test expects it to count as correct only
        // when both of its first two choices are picked.
        View page = openQuestion(main, 1);

        choice(page, 0).performClick();
        choice(page, 1).performClick();
        waitUntil(() -> answerTo(105) != null && "1,2,".equals(answerTo(105).getSelectedAnswers()));
        assertTrue(answerTo(105).isCorrect());

        // Tapping a picked choice again removes it, leaving "2," and making the answer wrong.
        choice(page, 0).performClick();
        waitUntil(() -> "2,".equals(answerTo(105).getSelectedAnswers()));
        assertFalse(answerTo(105).isCorrect());
    }

    @Test
    public void submitNeedsHalfAnsweredAndConfirmation() {
        // Only one of the three questions is answered, and the refusal asks for at least 2.
        storeAttempt("101,102,103", null, new Object[]{101, "3,", true});
        MainActivity main = startWithUser();
        openQuiz(main, 0);
        openQuestion(main, 2);

        main.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Alert: You must attempt at least 2 question(s).", dialogText(latestDialog()));

        // Answering the last question brings the count to 2. Submit then moves on to a
        // confirmation and, after that, to a warning that one question is still unanswered.
        choice(currentPage(main), 0).performClick();
        waitUntil(() -> answerTo(103) != null);
        main.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Submit?: Are you sure to submit the test?", dialogText(latestDialog()));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait needs the warning dialog to be built and shown, which it detects by its
        // negative button and title.
        waitUntil(() -> latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE) != null
                && dialogText(latestDialog()).startsWith("Submit Incomplete?"));
        assertTrue(dialogText(latestDialog()).contains("You have not attempted 1 question(s)."));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Once the attempt is sent, the app returns to the question list. The server holds one
        // attempt document with both answers, and the local attempt is marked submitted and keeps
        // that document's ID as its server ID.
        waitUntil(() -> currentFragment(main) instanceof QuestionsListFragment);
        List<DocumentSnapshot> sent = serverDocuments("attempts");
        assertEquals(1, sent.size());
        assertEquals(2, ((List<?>) sent.get(0).getData().get("answers")).size());
        Attempt attempt = SQLite.select().from(Attempt.class).querySingle();
        assertTrue(attempt.isSubmitted());
        assertEquals(sent.get(0).getId(), attempt.getServerID());
        waitUntil(() -> text(main, R.id.txtSubmitted).equals("Yes"));
    }

    @Test
    public void failedSubmitShowsErrorAndOffersSubmitAgain() {
        // Two of three answered meets the minimum, so Submit goes straight to the confirmation and
        // then the incomplete warning.
        storeAttempt("101,102,103", null, new Object[]{101, "3,", true}, new Object[]{102, "1,", true});
        MainActivity main = startWithUser();
        openQuiz(main, 0);
        // Going offline only after the quiz has opened makes the send fail, not the opening.
        useServer("offline");
        openQuestion(main, 2);

        main.findViewById(R.id.btnSubmit).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> dialogText(latestDialog()).startsWith("Submit Incomplete?"));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A failed send shows the error, brings back Submit with the progress indicator hidden,
        // and leaves the local attempt unsubmitted so it can be sent again.
        waitUntil(() -> dialogText(latestDialog()).startsWith("Error"));
        assertEquals("Error: Failed to submit data right now. Please try again later.", dialogText(latestDialog()));
        View root = main.getWindow().getDecorView();
        assertTrue(shown(root, R.id.btnSubmit) && !shown(root, R.id.submitProgress));
        assertFalse(SQLite.select().from(Attempt.class).querySingle().isSubmitted());
    }

    @Test
    public void resultsShowOneDayAfterSubmission() {
        // Submitted 25 hours ago with one right and one wrong answer. Because that is past one
        // day, the score shows 1/3 in both the list row and the header.
        storeAttempt("101,102,103", 25L, new Object[]{101, "3,", true}, new Object[]{102, "2,", false});
        MainActivity main = startWithUser();
        assertEquals("1/3", text(quizRow(main, 0), R.id.tvScore));
        openQuiz(main, 0);
        waitUntil(() -> text(main, R.id.txtScore).equals("1/3"));
        assertEquals("Yes", text(main, R.id.txtSubmitted));

        // Page 1 is question 102, answered "2," and wrong. Choice 1 is marked correct, the picked
        // choice 2 is marked wrong and selected, and choice 3 gets neither mark.
        View page = openQuestion(main, 1);

        assertTrue(shown(page, R.id.layoutWrong) && !shown(page, R.id.layoutCorrect));
        assertTrue(shown(choice(page, 0), R.id.statusCorrect));
        assertTrue(shown(choice(page, 1), R.id.statusWrong) && choice(page, 1).isSelected());
        assertFalse(shown(choice(page, 2), R.id.statusCorrect) || shown(choice(page, 2), R.id.statusWrong));
        assertTrue(shown(page, R.id.submittedStatus));
        // A submitted attempt offers no Submit button.
        assertFalse(shown(main.getWindow().getDecorView(), R.id.btnSubmit));
    }

    @Test
    public void resultsWaitForTheDayToPass() {
        // 23 hours is under one day, so the score stays Pending even though the row and header
        // mark the attempt submitted.
        storeAttempt("101,102,103", 23L, new Object[]{101, "3,", true}, new Object[]{102, "2,", false});
        MainActivity main = startWithUser();
        assertEquals("Pending", text(quizRow(main, 0), R.id.tvScore));
        assertTrue(shown(quizRow(main, 0), R.id.submittedStatus));
        openQuiz(main, 0);
        waitUntil(() -> text(main, R.id.txtSubmitted).equals("Yes"));
        assertEquals("Pending", text(main, R.id.txtScore));

        View page = openQuestion(main, 1);

        // Before results are due, the page hides both result panels and keeps the first choice's
        // status area INVISIBLE.
        assertFalse(shown(page, R.id.layoutWrong) || shown(page, R.id.layoutCorrect));
        assertEquals(View.INVISIBLE, choice(page, 0).findViewById(R.id.layoutStatus).getVisibility());
    }

    @Test
    public void bookmarkIsAddedAndRemovedFromTheMenu() {
        MainActivity main = startWithUser();
        RecyclerView questions = openQuiz(main, 0);
        int questionID = (int) questions.getAdapter().getItemId(0);
        openQuestion(main, 0);
        // Only Add bookmark shows for a question that has no bookmark.
        Menu menu = optionsMenu(main);
        assertTrue(menu.findItem(R.id.menu_add_bookmark).isVisible());
        assertFalse(menu.findItem(R.id.menu_remove_bookmark).isVisible());

        // Selecting the item stores a bookmark with a creation time for the open question. The
        // menu is rebuilt to see it swap to Remove.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_add_bookmark));
        waitUntil(() -> "Bookmark added".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(questionID, SQLite.select().from(Bookmark.class).querySingle().getQuestionID());
        assertNotNull(SQLite.select().from(Bookmark.class).querySingle().getCreatedOn());
        menu = optionsMenu(main);
        assertFalse(menu.findItem(R.id.menu_add_bookmark).isVisible());
        assertTrue(menu.findItem(R.id.menu_remove_bookmark).isVisible());

        // Removing the bookmark deletes it, leaving the bookmark table empty.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_remove_bookmark));
        waitUntil(() -> "Bookmark removed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SQLite.select().from(Bookmark.class).querySingle());
    }

    @Test
    public void bookmarksListShowsBookmarkedQuestionsAlsoAfterRecreation() {
        storeUser("Amina", "amina@example.org", "03001234567");
        Bookmark bookmark = new Bookmark();
        bookmark.setQuestionID(102);
        bookmark.setCreatedOn(new Date());
        bookmark.save();
        ActivityController<MainActivity> controller = launchMain();
        // A list fragment given only the BOOKMARKS list type shows question 102 under the
        // Bookmarks subtitle.
        QuestionsListFragment bookmarks = new QuestionsListFragment();
        bookmarks.setArguments(new Bundle());
        bookmarks.getArguments().putSerializable("listType", ListType.BOOKMARKS);

        controller.get().showFragment(bookmarks);
        waitUntilListed(controller.get(), List.of(102));
        assertEquals("Bookmarks", text(controller.get(), R.id.tvPageSubTitle));

        // After recreation the fragment manager brings the fragment back. The wait reads the new
        // activity from the controller because the old one has been replaced.
        controller.recreate();
        waitUntilListed(controller.get(), List.of(102));
    }

    /**
     * Polls until the list exists, has an adapter and lists exactly these IDs in this order. The
     * null checks cover the time before the fragment's view is made.
     */
    private static void waitUntilListed(MainActivity main, List<Integer> questionIDs) {
        waitUntil(() -> {
            RecyclerView questions = main.findViewById(R.id.rvQuestions);
            return questions != null && questions.getAdapter() != null && listedQuestionIDs(questions).equals(questionIDs);
        });
    }

    /**
     * The options menu as the activity builds it when it is opened.
     */
    private static Menu optionsMenu(MainActivity main) {
        // Both panel calls run in the framework's order, create then prepare, so item visibility
        // matches the open question.
        Menu menu = new RoboMenu(main);
        main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }
}

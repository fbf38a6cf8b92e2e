package com.belvarel.quranquiz;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvarel.quranquiz.models.Answer;
import com.belvarel.quranquiz.models.Attempt;
import com.belvarel.quranquiz.models.UserInfo;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app from its start under Robolectric, on the server data that the start uses unless a
 * test names its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static final String START_DATA = System.getProperty("firestore.data");

    @Before
    public void useStartData() {
        useServer(START_DATA);
    }

    /**
     * The server's data file, or "offline"; the next Firestore call starts from it.
     */
    static void useServer(String setting) {
        System.setProperty("firestore.data", setting);
        FirebaseFirestore.getInstance().terminate();
    }

    static void useServerData(String json) throws IOException {
        File file = File.createTempFile("server", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        useServer(file.getPath());
    }

    static List<DocumentSnapshot> serverDocuments(String collection) {
        return FirebaseFirestore.getInstance().collection(collection).get().getResult().getDocuments();
    }

    /**
     * Runs the main thread until the condition holds, while the background work goes on.
     */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("The app did not get there in time");
    }

    static UserInfo storeUser(String name, String email, String mobile) {
        UserInfo user = new UserInfo();
        user.setName(name);
        user.setEmail(email);
        user.setMobile(mobile);
        user.setServerID("server-" + name);
        user.save();
        return user;
    }

    /**
     * A stored attempt on quiz 1 with these questions, answered as given (question ID, positions,
     * correct), submitted the given hours ago or not submitted when null.
     */
    static Attempt storeAttempt(String questionIDs, Long submittedHoursAgo, Object[]... answers) {
        Attempt attempt = new Attempt();
        attempt.setQuizID(1);
        attempt.setQuestionIDs(questionIDs);
        attempt.setModifiedOn(new Date());
        if (submittedHoursAgo != null) {
            attempt.setSubmitted(true);
            attempt.setSubmittedOn(new Date(System.currentTimeMillis() - submittedHoursAgo * 60 * 60 * 1000));
        }
        attempt.save();
        for (Object[] given : answers) {
            Answer answer = new Answer();
            answer.setQuizID(1);
            answer.setQuestionID((Integer) given[0]);
            answer.setSelectedAnswers((String) given[1]);
            answer.setCorrect((Boolean) given[2]);
            answer.save();
        }
        return attempt;
    }

    /**
     * Launches MainActivity as the launcher does.
     */
    static MainActivity startMain() {
        return launchMain().get();
    }

    /**
     * Launches MainActivity as the launcher does, and gives its controller to take it through
     * later lifecycle steps.
     */
    static ActivityController<MainActivity> launchMain() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            fail(expected.getSimpleName() + " was not started, but " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * A fresh install opens the registration; its Google sign-in is cancelled, so the form shows.
     */
    static RegistrationActivity openRegistrationForm() {
        RegistrationActivity registration = startNext(startMain(), RegistrationActivity.class);
        shadowOf(registration).receiveResult(signInIntent(registration), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        return registration;
    }

    /**
     * The sign-in intent that the registration started, taken off its list of started activities.
     */
    static Intent signInIntent(Activity registration) {
        shadowOf(registration).getNextStartedActivity();
        return shadowOf(registration).getNextStartedActivityForResult().intent;
    }

    static void fillForm(Activity registration, String name, String email, String mobile) {
        ((TextView) registration.findViewById(R.id.fieldName)).setText(name);
        ((TextView) registration.findViewById(R.id.fieldEmail)).setText(email);
        ((TextView) registration.findViewById(R.id.fieldMobile)).setText(mobile);
    }

    /**
     * Registers through the form and gives the main screen that opens.
     */
    static MainActivity register(String name, String email, String mobile) {
        return submitRegistration(openRegistrationForm(), name, email, mobile);
    }

    static MainActivity submitRegistration(RegistrationActivity registration, String name, String email, String mobile) {
        fillForm(registration, name, email, mobile);
        registration.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> shadowOf(registration).peekNextStartedActivity() != null);
        return startNext(registration, MainActivity.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean shown(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String dialogText(AlertDialog dialog) {
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    /**
     * The quiz list's row at the position, once all three quizzes are shown.
     */
    static View quizRow(MainActivity main, int position) {
        waitUntil(() -> {
            RecyclerView list = main.findViewById(R.id.rvQuizes);
            return list != null && list.getChildCount() == 3;
        });
        return ((RecyclerView) main.findViewById(R.id.rvQuizes)).getChildAt(position);
    }

    static Fragment currentFragment(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Opens the quiz at the position of the list and waits for its questions.
     */
    static RecyclerView openQuiz(MainActivity main, int position) {
        quizRow(main, position).performClick();
        waitUntil(() -> {
            RecyclerView questions = main.findViewById(R.id.rvQuestions);
            return questions != null && questions.getAdapter() != null && questions.getChildCount() > 0;
        });
        return main.findViewById(R.id.rvQuestions);
    }

    /**
     * Taps the question at the position of the open quiz's list, and gives its page.
     */
    static View openQuestion(MainActivity main, int position) {
        ((RecyclerView) main.findViewById(R.id.rvQuestions)).getChildAt(position).performClick();
        waitUntil(() -> currentPage(main) != null);
        return currentPage(main);
    }

    /**
     * The page of the question pager that is on screen.
     */
    static View currentPage(MainActivity main) {
        if (main.findViewById(R.id.viewPager) == null) return null;
        for (Fragment page : currentFragment(main).getChildFragmentManager().getFragments()) {
            if (page.isResumed()) return page.getView();
        }
        return null;
    }

    static View choice(View page, int index) {
        return ((ViewGroup) page.findViewById(R.id.layoutChoices)).getChildAt(index);
    }
}

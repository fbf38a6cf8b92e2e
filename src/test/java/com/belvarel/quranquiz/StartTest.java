/*
 * Checks what MainActivity shows at start: a fresh install leaves for registration, a stored user
 * gets the quiz list with a status row, and the profile menu shows the stored fields without that
 * row.
 */
package com.belvarel.quranquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Window;

import com.belvarel.quranquiz.fragments.QuizListFragment;
import com.belvarel.quranquiz.models.Quiz;
import com.belvarel.quranquiz.models.UserInfo;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The start, and the profile.
 */
public class StartTest extends AppTestCase {

    @Test
    public void freshInstallOpensRegistration() {
        MainActivity main = startMain();

        // With no stored user, MainActivity finishes itself and starts registration.
        assertTrue(main.isFinishing());
        startNext(main, RegistrationActivity.class);
    }

    @Test
    public void storedUserSeesQuizListAndStatusRow() {
        storeUser("Amina", "amina@example.org", "03001234567");

        MainActivity main = startMain();

        assertTrue(currentFragment(main) instanceof QuizListFragment);
        assertEquals("Para 1: Alif Lam Mim", text(quizRow(main, 0), R.id.tvEnglishTitle));
        // Three quizzes are in the local database once the list has loaded.
        assertEquals(3, SQLite.select().from(Quiz.class).queryList().size());
        assertTrue(shown(main.getWindow().getDecorView(), R.id.layoutStatus));
        assertEquals("Amina", text(main, R.id.tvStatusName));
        // A new user has no submitted quizzes.
        assertEquals("0 submitted", text(main, R.id.tvStatusSubmitted));
    }

    @Test
    public void profileShowsStoredUser() {
        UserInfo user = storeUser("Amina", "amina@example.org", "03001234567");
        user.setAddress("12 Mall Road");
        // Saved before start so that the profile reads the address from storage.
        user.save();
        MainActivity main = startMain();

        // Dispatches the menu item as if it were picked from the options menu.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_profile));
        // The profile appears after the menu call returns, so the test waits for its address
        // field.
        waitUntil(() -> main.findViewById(R.id.fieldAddress) != null);

        assertEquals("Amina", text(main, R.id.fieldName));
        assertEquals("amina@example.org", text(main, R.id.fieldEmail));
        assertEquals("03001234567", text(main, R.id.fieldMobile));
        assertEquals("12 Mall Road", text(main, R.id.fieldAddress));
        assertTrue(!shown(main.getWindow().getDecorView(), R.id.layoutStatus));
    }
}

/*
 * Drives the registration screen under Robolectric against a server seeded before each test with
 * two users. The tests cover form validation, adding a new user, reusing a known one, a server
 * failure, the Google sign-in result and the form's state across recreation. Each test checks the
 * outcome by reading back the server's users collection and the user the app keeps. Both seeded
 * users share one email but differ in createdOn, so a lookup by that email has to choose between
 * them.
 */
package com.belvarel.quranquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvarel.quranquiz.models.UserInfo;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;

/**
 * The registration form, and Google sign-in.
 */
public class RegistrationTest extends AppTestCase {
    /**
     * Two users with the same email and different createdOn; a known-email registration must pick
     * bilal-doc, the one with the later createdOn.
     */
    private static final String SERVER = """
            {"users": {
              "bilal-doc": {"name": "Bilal", "email": "bilal@example.org", "mobile": "03111111111",
                            "createdOn": {"$timestamp": "2026-02-01T08:00:00Z"}},
              "bilal-old": {"name": "Bilal Old", "email": "bilal@example.org", "mobile": "03000000000",
                            "createdOn": {"$timestamp": "2025-02-01T08:00:00Z"}}
            }}""";

    @Before
    public void serverWithUsers() throws Exception {
        // Reseeds these two documents before every test, so a count of 2 below means nothing was
        // added.
        useServerData(SERVER);
    }

    @Test
    public void emptyRequiredFieldGivesErrorAndFocus() {
        RegistrationActivity registration = openRegistrationForm();
        // fields[i] pairs with messages[i], the error expected when only that field is empty.
        int[] fields = {R.id.fieldName, R.id.fieldEmail, R.id.fieldMobile};
        String[] messages = {"Name is required", "Email is required", "Mobile Number is required"};
        for (int i = 0; i < fields.length; i++) {
            // Refills the whole form each pass so that only field i is blank; otherwise a field
            // blanked on an earlier pass would still be empty and report its own error.
            fillForm(registration, "Amina", "amina@example.org", "03001234567");
            ((TextView) registration.findViewById(fields[i])).setText("");

            registration.findViewById(R.id.btnSubmit).performClick();

            // Only the first failing field is expected to be reported, prefixed with "Error: ".
            assertEquals("Error: " + messages[i], dialogText(latestDialog()));
            assertTrue(registration.findViewById(fields[i]).hasFocus());
        }
        // None of the three rejected submissions reached the server.
        assertEquals(2, serverDocuments("users").size());
    }

    @Test
    public void newUserIsAddedToServerAndStored() {
        MainActivity main = register("Amina", "amina@example.org", "03001234567");

        List<DocumentSnapshot> users = serverDocuments("users");
        // 3 is the two seeded users plus the new one; index 2 expects the new document to be
        // listed after the seeded ones.
        assertEquals(3, users.size());
        DocumentSnapshot added = users.get(2);
        assertEquals("amina@example.org", added.getData().get("email"));
        assertTrue(added.getTimestamp("createdOn") != null);
        UserInfo stored = App.getInstance().getUserInfo();
        assertEquals("Amina", stored.getName());
        // Links the local user to the server document by its generated id.
        assertEquals(added.getId(), stored.getServerID());
        // The main screen's status row shows the name just registered.
        assertEquals("Amina", text(quizRow(main, 0).getRootView(), R.id.tvStatusName));
    }

    @Test
    public void knownUserIsStoredFromNewestServerDocument() {
        // The email matches the seeded users, while the name and mobile differ from both.
        register("Someone", "bilal@example.org", "03999999999");

        assertEquals(2, serverDocuments("users").size());
        UserInfo stored = App.getInstance().getUserInfo();
        // The stored fields come from bilal-doc, not from what was typed or from the older
        // bilal-old.
        assertEquals("bilal-doc", stored.getServerID());
        assertEquals("Bilal", stored.getName());
        assertEquals("03111111111", stored.getMobile());
    }

    @Test
    public void serverFailureGivesErrorAndSubmitBack() {
        // With the server offline, every store call fails.
        useServer("offline");
        RegistrationActivity registration = openRegistrationForm();
        fillForm(registration, "Amina", "amina@example.org", "03001234567");

        registration.findViewById(R.id.btnSubmit).performClick();
        // The failure arrives through a task callback, so the dialog is waited for rather than
        // checked at once.
        waitUntil(() -> latestDialog() != null);

        assertEquals("Error: Could not register right now. Please try again later", dialogText(latestDialog()));
        // After the failure the form can be submitted again, and no user is stored.
        assertEquals(View.VISIBLE, registration.findViewById(R.id.btnSubmit).getVisibility());
        assertEquals(View.GONE, registration.findViewById(R.id.registerProgress).getVisibility());
        assertNull(App.getInstance().getUserInfo());
    }

    @Test
    public void signInStartsWithoutSavedAccountAndCancelShowsForm() {
        // With no stored user, MainActivity hands over to RegistrationActivity, which starts the
        // sign-in at once.
        RegistrationActivity registration = startNext(startMain(), RegistrationActivity.class);
        Intent signIn = signInIntent(registration);

        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signIn.getComponent().getClassName());
        // The form stays hidden while the sign-in result is pending.
        assertEquals(View.GONE, registration.findViewById(R.id.layoutForm).getVisibility());

        shadowOf(registration).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        // Runs the work posted on the main looper by the result before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, registration.findViewById(R.id.layoutForm).getVisibility());
        assertEquals(View.GONE, registration.findViewById(R.id.fullProgress).getVisibility());
    }

    @Test
    public void signedInAccountFillsLockedFormOrGoesStraightIn() {
        RegistrationActivity newAccount = signIn("Amina Khan", "amina@example.org");
        // A new email still shows the form, filled from the account, with the email field disabled
        // so it cannot be changed.
        waitUntil(() -> newAccount.findViewById(R.id.layoutForm).getVisibility() == View.VISIBLE);
        assertEquals("Amina Khan", text(newAccount, R.id.fieldName));
        assertEquals("amina@example.org", text(newAccount, R.id.fieldEmail));
        assertFalse(newAccount.findViewById(R.id.fieldEmail).isEnabled());

        RegistrationActivity knownAccount = signIn("Bilal", "bilal@example.org");
        // A known email skips the form and goes straight on to MainActivity with the newest
        // matching server user.
        waitUntil(() -> shadowOf(knownAccount).peekNextStartedActivity() != null);
        startNext(knownAccount, MainActivity.class);
        assertEquals("bilal-doc", App.getInstance().getUserInfo().getServerID());
    }

    @Test
    public void fieldsSurviveRecreation() {
        Intent registration = shadowOf(startMain()).getNextStartedActivity();
        // The activity is built through a controller so that recreate() can rebuild it; get() then
        // returns the new instance.
        ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class, registration).setup();
        fillForm(controller.get(), "Amina", "amina@example.org", "03001234567");

        controller.recreate();

        // The values typed before recreate() must come back in the rebuilt activity.
        assertEquals("Amina", text(controller.get(), R.id.fieldName));
        assertEquals("03001234567", text(controller.get(), R.id.fieldMobile));
    }

    private static RegistrationActivity signIn(String name, String email) {
        RegistrationActivity registration = startNext(startMain(), RegistrationActivity.class);
        // An account whose display name and email are the arguments; zaa is used as it stands.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("id-" + email, null, email, name, null, null, null,
                4102444800L, "obfuscated-" + email, new HashSet<>());
        Intent result = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Delivers a successful result for the activity's own sign-in intent; callers wait because
        // the result is handled asynchronously.
        shadowOf(registration).receiveResult(signInIntent(registration), Activity.RESULT_OK, result);
        return registration;
    }
}

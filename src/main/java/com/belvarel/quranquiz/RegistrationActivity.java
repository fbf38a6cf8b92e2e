/*
 * Registers a quiz user against the Firestore "users" collection, using Google Sign-In to prefill
 * the name and email. onCreate binds the form and restores any saved text. It then either reuses
 * the last signed-in account or launches the sign-in screen, whose result reaches updateUI through
 * onActivityResult and handleSignInResult. checkWithServer looks the email up. A match is saved
 * locally before moving to MainActivity. No match either reveals the form or, when reached from
 * the submit button, creates the record through newUser. The progress bars, submit button and form
 * container are the shared UI state that each path switches between.
 */
package com.belvarel.quranquiz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.belvarel.quranquiz.models.UserInfo;
import com.belvarel.quranquiz.ui.Utils;

import java.util.Date;

public class RegistrationActivity extends AppCompatActivity {
    private static final String TAG="RegistrationActivity";
    /**
     * Built in onCreate with options that request the email; used here only to produce the sign-in
     * intent.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Last account passed to updateUI, which is null after a failed or cancelled sign-in.
     */
    private GoogleSignInAccount account;
    /**
     * Taken from App when the activity object is constructed; both the email lookup and the insert
     * go through its "users" collection.
     */
    private FirebaseFirestore db = App.getFirestore();
    /**
     * Request code that tags the sign-in launch so onActivityResult can tell its result apart from
     * others.
     */
    private static final int RC_SIGN_IN = 1000;

    private EditText fieldName;
    private EditText fieldAge;
    private EditText fieldQualification;
    private EditText fieldOrganization;
    private EditText fieldDesignation;
    private EditText fieldTel;
    private EditText fieldMobile;
    private EditText fieldEmail;
    private EditText fieldAddress;
    private View btnSubmit;
    private ProgressBar registerProgress;
    /**
     * fullProgress stays on screen while the first lookup runs; each path that ends without moving
     * on hides it and shows layoutForm. registerProgress takes the submit button's place during a
     * submit.
     */
    private ProgressBar fullProgress;
    private ViewGroup layoutForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        fieldName = findViewById(R.id.fieldName);
        fieldAge = findViewById(R.id.fieldAge);
        fieldQualification = findViewById(R.id.fieldQualification);
        fieldOrganization = findViewById(R.id.fieldOrganization);
        fieldDesignation = findViewById(R.id.fieldDesignation);
        fieldTel = findViewById(R.id.fieldTel);
        fieldMobile = findViewById(R.id.fieldMobile);
        fieldEmail = findViewById(R.id.fieldEmail);
        fieldAddress = findViewById(R.id.fieldAddress);
        btnSubmit = findViewById(R.id.btnSubmit);
        registerProgress = findViewById(R.id.registerProgress);
        fullProgress = findViewById(R.id.fullProgress);
        layoutForm = findViewById(R.id.layoutForm);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity act = RegistrationActivity.this;
                // Checks name, then email, then mobile, and stops at the first empty one with a
                // dialog and focus on that field; the other six fields may be left empty.
                if (fieldName.getText().length() == 0) {
                    Utils.showMessageDialog(act, "Error", "Name is required", "OK", null);
                    fieldName.requestFocus();
                } else if (fieldEmail.getText().length() == 0) {
                    Utils.showMessageDialog(act, "Error", "Email is required", "OK", null);
                    fieldEmail.requestFocus();
                } else if (fieldMobile.getText().length() == 0) {
                    Utils.showMessageDialog(act, "Error", "Mobile Number is required", "OK", null);
                    fieldMobile.requestFocus();
                } else {
                    // The button is hidden before the asynchronous lookup so it cannot be tapped
                    // again while a request is pending; regError and the lookup failure listener
                    // bring it back.
                    registerProgress.setVisibility(View.VISIBLE);
                    btnSubmit.setVisibility(View.GONE);
                    // Passing true makes checkWithServer create a new record through newUser when
                    // no existing record matches, instead of only showing the form.
                    checkWithServer(fieldEmail.getText().toString(), true);

                }
            }
        });

        // Refills the form after recreation using the keys saveState wrote, so typed text survives
        // events such as rotation.
        if (savedInstanceState != null) {
            fieldName.setText(savedInstanceState.getString("fieldName"));
            fieldAge.setText(savedInstanceState.getString("fieldAge"));
            fieldQualification.setText(savedInstanceState.getString("fieldQualification"));
            fieldOrganization.setText(savedInstanceState.getString("fieldOrganization"));
            fieldDesignation.setText(savedInstanceState.getString("fieldDesignation"));
            fieldTel.setText(savedInstanceState.getString("fieldTel"));
            fieldMobile.setText(savedInstanceState.getString("fieldMobile"));
            fieldEmail.setText(savedInstanceState.getString("fieldEmail"));
            fieldAddress.setText(savedInstanceState.getString("fieldAddress"));
        }
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // An account already signed in skips the sign-in screen. The screen is launched only on
        // first creation, so a recreated activity does not start a second sign-in.
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
        if (acct != null) {
            updateUI(acct);
        } else if (savedInstanceState == null) {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    /**
     * Copies all nine form fields into a UserInfo and adds it to Firestore. On success it stores
     * the generated document ID, saves the row locally and then calls moveOn. A failure at either
     * stage goes to regError. createdOn is set before the upload so the descending createdOn query
     * in checkWithServer can order this record.
     */
    private void newUser() {
        final UserInfo ui = new UserInfo();
        ui.setName(fieldName.getText().toString());
        ui.setAge(fieldAge.getText().toString());
        ui.setQualification(fieldQualification.getText().toString());
        ui.setOrganization(fieldOrganization.getText().toString());
        ui.setDesignation(fieldDesignation.getText().toString());
        ui.setTelResidence(fieldTel.getText().toString());
        ui.setMobile(fieldMobile.getText().toString());
        ui.setEmail(fieldEmail.getText().toString());
        ui.setAddress(fieldAddress.getText().toString());
        ui.setCreatedOn(new Date());

        // add lets Firestore generate the document ID rather than deriving it from the email.
        db.collection("users")
                .add(ui.forFirestore())
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        Log.d(TAG, "User DocumentSnapshot added with ID: " + documentReference.getId());
                        // The server ID links the local row to its Firestore document.
                        ui.setServerID(documentReference.getId());
                        ui.setCreatedOn(new Date());
                        ui.async()
                                .success(new Transaction.Success() {
                                    @Override
                                    public void onSuccess(@NonNull Transaction transaction) {
                                        moveOn();
                                    }
                                }).error(new Transaction.Error() {
                            @Override
                            public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
                                regError(error);
                            }
                        }).save();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error adding document", e);
                        regError(e);
                    }
                });
    }

    /**
     * Logs the error to Crashlytics, tells the user to retry later, and swaps the spinner back for
     * the submit button so another attempt is possible.
     */
    private void regError(Throwable error) {
        Crashlytics.getInstance().core.logException(error);
        Utils.showMessageDialog(RegistrationActivity.this, "Error", "Could not register right now. Please try again later");
        registerProgress.setVisibility(View.GONE);
        btnSubmit.setVisibility(View.VISIBLE);
    }

    /**
     * Finishes this screen and opens MainActivity. SINGLE_TOP with CLEAR_TOP reuses an existing
     * MainActivity and clears activities above it. When this activity was launched with a data
     * URI, such as a link, its string form is forwarded as the "url" extra.
     */
    private void moveOn() {
        registerProgress.setVisibility(View.GONE);
        finish();
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (getIntent().getData() != null) {
            mainIntent.putExtra("url", getIntent().getData().toString());
        }
        startActivity(mainIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * With an account, it prefills the name and email and locks the email field so the
     * registration uses the signed-in address. It then runs a lookup with fromRegister false, so a
     * missing record only reveals the form. Without an account, it reveals the empty form for
     * manual entry.
     */
    private void updateUI(@Nullable GoogleSignInAccount account) {
        this.account = account;
        if (account != null) {
            fieldName.setText(account.getDisplayName());
            fieldEmail.setText(account.getEmail());
            fieldEmail.setEnabled(false);
            checkWithServer(account.getEmail(), false);
        } else {
            fullProgress.setVisibility(View.GONE);
            layoutForm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Queries users whose email matches exactly, newest createdOn first, and treats the first
     * document as the current record. For example, two records for the same email created on
     * different days resolve to the later one. fromRegister decides what happens on no match or on
     * failure.
     */
    private void checkWithServer(String email, final boolean fromRegister) {
        db.collection("users")
                .whereEqualTo("email", email)
                .orderBy("createdOn", Query.Direction.DESCENDING)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        // Any match counts as already registered, so on the register path a second
                        // record is not created for an email that exists.
                        if (queryDocumentSnapshots.size() > 0) {
                            final UserInfo ui = UserInfo.fromFirestore(queryDocumentSnapshots.getDocuments().get(0));
                            // Fills a missing creation date with the current time before the local
                            // save.
                            if (ui.getCreatedOn() == null) {
                                ui.setCreatedOn(new Date());
                            }
                            // The remote record is saved locally before leaving, so moveOn runs
                            // only after the save succeeds.
                            ui.async()
                                    .success(new Transaction.Success() {
                                        @Override
                                        public void onSuccess(@NonNull Transaction transaction) {
                                            moveOn();
                                        }
                                    }).error(new Transaction.Error() {
                                @Override
                                public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
                                    // This path can be reached from updateUI while fullProgress
                                    // covers the screen, so the form is also revealed after the
                                    // error dialog.
                                    regError(error);
                                    fullProgress.setVisibility(View.GONE);
                                    layoutForm.setVisibility(View.VISIBLE);
                                }
                            }).save();
                        } else if (fromRegister) {
                            newUser();
                        } else {
                            fullProgress.setVisibility(View.GONE);
                            layoutForm.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The failure is logged to Crashlytics on both paths. The submit path
                        // restores the button and shows a retry message, while the silent path
                        // just reveals the form.
                        Crashlytics.getInstance().core.logException(e);
                        if (fromRegister) {
                            Log.w(TAG, "Error adding document", e);
                            Utils.showMessageDialog(RegistrationActivity.this, "Error", "Could not register right now. Please try again later");
                            registerProgress.setVisibility(View.GONE);
                            btnSubmit.setVisibility(View.VISIBLE);
                        } else {
                            fullProgress.setVisibility(View.GONE);
                            layoutForm.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled. The catch logs the
     * status code and calls updateUI(null), so the user still reaches a blank form instead of a
     * stuck spinner.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, show authenticated UI.
            updateUI(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Crashlytics.getInstance().core.logException(e);
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            updateUI(null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
        saveState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    /**
     * Writes each field's current text under a key equal to the field's name; onCreate reads the
     * same nine keys back when the activity is recreated.
     */
    private void saveState(Bundle savedInstanceState) {
        savedInstanceState.putString("fieldName", fieldName.getText().toString());
        savedInstanceState.putString("fieldAge", fieldAge.getText().toString());
        savedInstanceState.putString("fieldQualification", fieldQualification.getText().toString());
        savedInstanceState.putString("fieldOrganization", fieldOrganization.getText().toString());
        savedInstanceState.putString("fieldDesignation", fieldDesignation.getText().toString());
        savedInstanceState.putString("fieldTel", fieldTel.getText().toString());
        savedInstanceState.putString("fieldMobile", fieldMobile.getText().toString());
        savedInstanceState.putString("fieldEmail", fieldEmail.getText().toString());
        savedInstanceState.putString("fieldAddress", fieldAddress.getText().toString());
    }
}

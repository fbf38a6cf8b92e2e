/*
 * Acts as the main screen and as the FragmentHolder for every screen shown in its container. On
 * create it checks for a stored user; if there is none, it hands over to registration and
 * finishes. Otherwise it wires the left, right and submit buttons to whichever NavigationHandler
 * is registered at the moment of the press, and adds the quiz list on a fresh start. showFragment
 * puts screens on a back stack, and a back press goes first to the current screen when that screen
 * is a BackInterceptor.
 */
package com.belvarel.quranquiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belvarel.quranquiz.fragments.QuizListFragment;
import com.belvarel.quranquiz.fragments.UserInfoFragment;
import com.belvarel.quranquiz.models.Attempt;
import com.belvarel.quranquiz.models.Attempt_Table;
import com.belvarel.quranquiz.ui.FragmentHolder;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * The launcher. Without a stored user it opens the registration; otherwise it shows the quiz list
 * and the screens opened from it, above the left, right and submit buttons.
 */
public class MainActivity extends AppCompatActivity implements FragmentHolder {
    private View layoutNav;
    private View btnLeft;
    private View btnRight;
    private View btnSubmit;
    private View submitProgress;
    private View layoutStatus;
    private TextView tvStatusName;
    private TextView tvStatusSubmitted;
    private NavigationHandler mNavHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before setContentView, so an unregistered user never sees the main
        // layout. finish removes this activity, so pressing back in registration does not return
        // here.
        if (App.getInstance().getUserInfo() == null) {
            startActivity(new Intent(this, RegistrationActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        layoutNav = findViewById(R.id.layoutNav);
        btnLeft = findViewById(R.id.btnLeft);
        btnRight = findViewById(R.id.btnRight);
        btnSubmit = findViewById(R.id.btnSubmit);
        submitProgress = findViewById(R.id.submitProgress);
        layoutStatus = findViewById(R.id.layoutStatus);
        tvStatusName = findViewById(R.id.tvStatusName);
        tvStatusSubmitted = findViewById(R.id.tvStatusSubmitted);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is read at press time, so a press while no screen is registered does
                // nothing.
                if (mNavHandler != null) mNavHandler.onLeftNavPressed();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNavHandler != null) mNavHandler.onRightNavPressed();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNavHandler != null) mNavHandler.onSubmitPressed();
            }
        });
        // The list is added only on a fresh start. After recreation the fragment manager restores
        // the container's fragment, and adding again would stack a second list on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, new QuizListFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_profile) {
            showFragment(new UserInfoFragment());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // A false return means the screen has handled the press, so the activity neither pops the
        // back stack nor finishes.
        if (current instanceof BackInterceptor && !((BackInterceptor) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void showFragment(Fragment fragment) {
        // replace with addToBackStack lets back or popFragment bring the previous screen back. The
        // first list was added without a back stack entry, so pressing back on it leaves the
        // activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void toggleLeftButton(boolean show) {
        // INVISIBLE keeps the button's space in the layout, while the submit button and its
        // progress use GONE and give their space up.
        btnLeft.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void toggleRightButton(boolean show) {
        btnRight.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void toggleSubmitButton(boolean show) {
        btnSubmit.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void toggleSubmitProgress(boolean show) {
        submitProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The status row shows the user's name and how many quizzes are submitted, read again each time.
     */
    @Override
    public void toggleStatusLayout(boolean show) {
        layoutStatus.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // The count is read from the database each time the row is shown, so it includes a
            // submission made just before, without any cached state.
            long submitted = SQLite.selectCountOf().from(Attempt.class)
                    .where(Attempt_Table.submitted.eq(true))
                    .count();
            tvStatusName.setText(App.getInstance().getUserInfo().getName());
            tvStatusSubmitted.setText(getString(R.string.status_submitted, submitted));
        }
    }

    @Override
    public void setNavButtonTheme(boolean dark) {
        layoutNav.setBackgroundResource(dark ? R.color.colorPrimaryDark : R.color.colorPrimary);
    }

    @Override
    public void setNavHandler(NavigationHandler handler) {
        mNavHandler = handler;
    }

    @Override
    public void removeNavHandler(NavigationHandler handler) {
        // The handler is cleared only when the caller is still the registered one, so a screen
        // that leaves after another has registered cannot remove the newer handler.
        if (mNavHandler == handler) {
            mNavHandler = null;
        }
    }
}

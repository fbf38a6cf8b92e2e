package com.belvarel.quranquiz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric, its host here: mvn test -Dtest=StartApp. It launches
 * MainActivity as the launcher does, on the server data of stubs/firestore-data.json, prints the
 * text of each screen and saves a screenshot of it under target/. A fresh install shows the
 * registration form (the Google sign-in is cancelled: no Google service runs here); the user of
 * -Dname, -Demail and -Dmobile, or a sample user, registers and the quiz list shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws IOException {
        RegistrationActivity registration = openRegistrationForm();
        show(registration, "registration");

        MainActivity main = submitRegistration(registration, System.getProperty("name", "Amina Khan"),
                System.getProperty("email", "amina@example.org"), System.getProperty("mobile", "03001234567"));
        quizRow(main, 2);
        show(main, "quiz-list");
    }

    private static void show(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screenshot: target/" + name + ".png)");
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : text.getHint() + ": ____");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

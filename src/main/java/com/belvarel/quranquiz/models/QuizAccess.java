package com.belvarel.quranquiz.models;

import android.content.pm.PackageManager;

import com.belvarel.quranquiz.App;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * Whether a quiz may be opened, as the server's "paras" document of the quiz says. ID is the quiz ID.
 */
public class QuizAccess extends BaseModel {

    int ID;

    boolean visible;

    Date shownOn;

    long minVersion;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setShownOn(Date shownOn) {
        this.shownOn = shownOn;
    }

    public void setMinVersion(long minVersion) {
        this.minVersion = minVersion;
    }

    /**
     * Null when the quiz may be opened, "NA" when it is locked, and a message when this version of
     * the app is older than the quiz needs.
     */
    public String checkShow() {
        if (!visible) {
            return "NA";
        }
        App app = App.getInstance();
        try {
            if (app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode < minVersion) {
                return "Update the app to attempt this quiz.";
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }
}

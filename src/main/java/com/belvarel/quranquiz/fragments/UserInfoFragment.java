/*
 * Shows the signed-in user's stored profile as read-only text, filling each field from App's user
 * info when the view is created. While resumed, it hides the host's status layout, submit progress
 * and both nav buttons, and switches the nav buttons to the theme used for this screen. The host
 * activity is held weakly between onAttach and onDetach.
 */
package com.belvarel.quranquiz.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.belvarel.quranquiz.App;
import com.belvarel.quranquiz.R;
import com.belvarel.quranquiz.ui.FragmentHolder;

import java.lang.ref.WeakReference;

public class UserInfoFragment extends BaseFragment {
    private WeakReference<FragmentHolder> mHolder;
    private TextView fieldName;
    private TextView fieldAge;
    private TextView fieldQualification;
    private TextView fieldOrganization;
    private TextView fieldDesignation;
    private TextView fieldTel;
    private TextView fieldMobile;
    private TextView fieldEmail;
    private TextView fieldAddress;
    private FirebaseFirestore db = App.getFirestore();

    public UserInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen contributes no options menu.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userinfo, container, false);

        fieldName = view.findViewById(R.id.fieldName);
        fieldAge= view.findViewById(R.id.fieldAge);
        fieldQualification= view.findViewById(R.id.fieldQualification);
        fieldOrganization= view.findViewById(R.id.fieldOrganization);
        fieldDesignation= view.findViewById(R.id.fieldDesignation);
        fieldTel= view.findViewById(R.id.fieldTel);
        fieldMobile= view.findViewById(R.id.fieldMobile);
        fieldEmail= view.findViewById(R.id.fieldEmail);
        fieldAddress= view.findViewById(R.id.fieldAddress);

        // Values are read once, here, so a change to the user info shows only after the view is
        // created again.
        fieldName.setText(App.getInstance().getUserInfo().getName());
        fieldAge.setText(App.getInstance().getUserInfo().getAge());
        fieldQualification.setText(App.getInstance().getUserInfo().getQualification());
        fieldOrganization.setText(App.getInstance().getUserInfo().getOrganization());
        fieldDesignation.setText(App.getInstance().getUserInfo().getDesignation());
        fieldTel.setText(App.getInstance().getUserInfo().getTelResidence());
        fieldMobile.setText(App.getInstance().getUserInfo().getMobile());
        fieldEmail.setText(App.getInstance().getUserInfo().getEmail());
        fieldAddress.setText(App.getInstance().getUserInfo().getAddress());
        return view;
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
    }

    @Override
    public void onDetach() {
        // Clears the weak reference and sets it to null, so the holder is released once the
        // fragment is detached.
        super.onDetach();
        if(mHolder != null){
            mHolder.clear();
        }
        mHolder = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentHolder holder = mHolder.get();
        if (holder != null){
            holder.toggleStatusLayout(false);
            holder.toggleSubmitProgress(false);
            holder.toggleLeftButton(false);
            holder.toggleRightButton(false);
            // Passes true here, where the quiz list passes false.
            holder.setNavButtonTheme(true);
        }

    }
}

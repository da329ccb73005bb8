/*
 * Hosts a new PersonalHomepageFragment. The title hook only turns on the back navigation icon and
 * returns an empty title, so the toolbar shows no title text.
 */
package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.PersonalHomepageFragment;

public class PersonalHomepageActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return PersonalHomepageFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "";
    }
}

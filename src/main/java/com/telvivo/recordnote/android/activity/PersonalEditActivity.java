/*
 * Hosts a new PersonalEditFragment. The title depends on the boolean launch extra
 * key_perfect_person_info, which counts as false when absent: true gives the complete-profile
 * title and false the edit-profile title. Both branches show the back icon.
 */
package com.telvivo.recordnote.android.activity;

import android.support.v4.app.Fragment;

import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.fragment.PersonalEditFragment;

public class PersonalEditActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return PersonalEditFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        boolean isPerfectPersonInfo = getIntent().getBooleanExtra("key_perfect_person_info",false);
        String title = "";
        if(isPerfectPersonInfo){
            setBackNavigationIcon();
            title = "完善资料";
        }else{
            setBackNavigationIcon();
            title = "编辑资料";
        }
        return title;
    }
}

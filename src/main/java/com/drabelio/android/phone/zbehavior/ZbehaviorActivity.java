package com.drabelio.android.phone.zbehavior;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.drabelio.android.phone.zbehavior.fragment.ZbehaviorScreenFragment;

/**
 * The start: hosts the swipe screen, handing on the intent extras (inputType, bisToken).
 */
public class ZbehaviorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is made once and reused by later starts. UploadManager and R2 read it, so
        // it must exist before the fragment is built.
        if (BioServiceManager.getCurrentInstance() == null) {
            BioServiceManager.createInstance(getApplicationContext());
        }
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            Fragment fragment = new ZbehaviorScreenFragment();
            // The fragment reads its arguments without a null check. A start without extras gets
            // an empty bundle, where inputType and bisToken read as null.
            fragment.setArguments(extras != null ? extras : new Bundle());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}

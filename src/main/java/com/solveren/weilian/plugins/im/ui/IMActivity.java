package com.solveren.weilian.plugins.im.ui;

import com.solveren.im.SEIMSdk;
import com.solveren.weilian.basic.ui.WLActivity;

/**
 * Base for IM screens whose access depends on the SDK's login state.
 */
public class IMActivity extends WLActivity {

    /**
     * Reports whether the IM SDK currently holds an authenticated session.
     */
    public boolean checkAuthority() {
        return SEIMSdk.isAuthenticated();
    }
}

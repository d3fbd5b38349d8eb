/*
 * Adds nothing of its own, since initView just runs JiePTTMainActivity's setup unchanged.
 */
package com.evsafen.ptt.activity;

import com.evsafen.ui.util.JiePassObject;

public class MainActivity extends JiePTTMainActivity {

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
    }
}

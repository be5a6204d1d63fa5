/*
 * Base activity that locks orientation to portrait through DlnaUtils at creation and reports each
 * pause and resume to MobclickAgent after the superclass call.
 */
package cn.dradaria.dlna.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.dradaria.dlna.util.DlnaUtils;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DlnaUtils.setPortraitOrientation(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}

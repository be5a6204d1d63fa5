/*
 * Base for screens with a standard action bar: the home item shows as up with a blank icon, and
 * selecting it finishes the activity. Custom bar views are enabled only on devices without a
 * hardware menu key. Pause and resume are reported to MobclickAgent after the superclass calls.
 */
package cn.dradaria.dlna.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import cn.dradaria.dlna.R;

import com.umeng.analytics.MobclickAgent;

public class BaseActionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setIcon(R.drawable.ic_null_icon);
        // Devices with a permanent menu key skip the custom view display option.
        if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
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

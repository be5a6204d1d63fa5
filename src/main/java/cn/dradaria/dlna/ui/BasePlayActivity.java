/*
 * Base for play screens. It replaces the action bar with a custom layout holding a title text,
 * which subclasses set through setTitleText, and an edit_title view wired to ToolbarBackListener.
 * The up item finishes the activity.
 */
package cn.dradaria.dlna.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.util.DlnaConfig;

public class BasePlayActivity extends BaseActivity {
    /**
     * Stays null if the custom bar has no R.id.title; setTitleText then does nothing.
     */
    private TextView titleView;

    protected final void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // DlnaConfig.nubiaUi selects between two bar layouts with the same ids.
        if (DlnaConfig.nubiaUi) {
            actionBar.setCustomView(R.layout.custom_play_actionbar_ark);
        } else {
            actionBar.setCustomView(R.layout.custom_play_actionbar);
        }
        // Found through the activity after setCustomView, so these views come from the custom bar.
        View editTitle = findViewById(R.id.edit_title);
        titleView = (TextView) findViewById(R.id.title);
        editTitle.setOnClickListener(new ToolbarBackListener(this));

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setIcon(R.drawable.ic_null_icon);
        if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    /**
     * Up finishes the activity; other items go to the superclass.
     */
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

}

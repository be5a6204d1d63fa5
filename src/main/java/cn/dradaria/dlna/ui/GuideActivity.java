/*
 * Shows a three-page guide in a ViewPager with a page indicator kept in step by onPageSelected.
 * The "source" extra chooses the window style: a title-less window when launched at first start,
 * or an action bar with a Help title and Up navigation otherwise. A leftward swipe on the last
 * page records in the "config" preferences that the guide was seen and closes it, first opening
 * MainActivity when the guide was opened at start.
 */
package cn.dradaria.dlna.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import cn.dradaria.dlna.R;
import cn.dradaria.dlna.ui.common.PageIndicatorConfig;
import cn.dradaria.dlna.ui.common.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    private ViewPager pager;

    List pages;

    private PageIndicatorView pageIndicator;

    private GuidePagerAdapter pagerAdapter;

    private PageIndicatorConfig indicatorConfig;

    private String source;

    /**
     * X position of the last ACTION_DOWN, used to measure swipe distance.
     */
    int touchStartX = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            source = intent.getStringExtra("source");
            if (source.equals("start.from.boot")) {
                // Window features must be requested before the content view is set, so this comes
                // before super.onCreate and setContentView.
                this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                super.onCreate(savedInstanceState);
            } else {
                super.onCreate(savedInstanceState);
                ActionBar actionBar = this.getActionBar();
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setIcon(R.drawable.ic_null_icon);
                actionBar.setTitle(getString(R.string.help));
                actionBar.setDisplayShowCustomEnabled(true);
            }
        }
        setContentView(R.layout.activity_guide);
        LayoutInflater inflater = getLayoutInflater();
        pages = new ArrayList();
        pages.add(inflater.inflate(R.layout.guide_1, null));
        pages.add(inflater.inflate(R.layout.guide_2, null));
        pages.add(inflater.inflate(R.layout.guide_3, null));
        pager = (ViewPager) findViewById(R.id.guide_viewpager);
        pageIndicator = (PageIndicatorView) findViewById(R.id.guide_page_indicator);
        pagerAdapter = new GuidePagerAdapter(this);
        indicatorConfig = new PageIndicatorConfig();
        // Page count is taken from the adapter so the indicator matches the pager.
        indicatorConfig.pageCount = pagerAdapter.getCount();
        indicatorConfig.currentIndex = 0;
        indicatorConfig.normalIndicatorRes = R.drawable.page_normal;
        indicatorConfig.currentIndicatorRes = R.drawable.page_current;
        pageIndicator.setConfig(indicatorConfig);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        pager.setOnTouchListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The Up button simply closes the guide.
            case android.R.id.home:
                this.finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int index) {
        pageIndicator.setCurrentPage(index);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = (int) event.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // Swiping left past the last page ends the guide
                int touchMoveX = (int) event.getX();
                // A drag of more than 100 pixels to the left, for example from x 500 to x 390,
                // while the indicator config's current index is the last page ends the guide.
                if (touchStartX - touchMoveX > 100
                        && indicatorConfig.currentIndex == pages.size() - 1) {
                    SharedPreferences config = getSharedPreferences("config",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = config.edit();
                    editor.putBoolean("first_app", false);
                    // commit writes synchronously, so the flag is stored before the activity
                    // finishes.
                    editor.commit();
                    if (source.equals("start.from.boot")) {
                        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                        // SINGLE_TOP reuses an existing MainActivity at the top of the task
                        // instead of stacking another.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    GuideActivity.this.finish();
                }
                break;
            default:
                break;
        }
        // Returning false lets the ViewPager still handle the touch and do its own paging.
        return false;
    }
}

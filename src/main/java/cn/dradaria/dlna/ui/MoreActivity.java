/*
 * Shows the "more" screen: a list of three entries whose clicks go to MoreItemClickListener. The
 * ids 0, 1 and 2 in menuIds give the entry order.
 */
package cn.dradaria.dlna.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.widget.ListView;

import cn.dradaria.dlna.R;

public class MoreActivity extends BaseActionActivity {
	private static final String TAG = MoreActivity.class.getSimpleName();

	static final int CHECK_UPDATE = 0;
	static final int HELP = 1;
	static final int FEEDBACK = 2;
	/**
	 * The index of each entry is the position of its constant here.
	 */
	static final int[] menuIds = { CHECK_UPDATE, HELP , FEEDBACK};
	private MoreAdapter adapter;
	private ActionBar actionBar;
	
	private ListView moreList;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_more);
        actionBar = getActionBar();
		actionBar.setIcon(R.drawable.ic_null_icon);
		actionBar.setTitle(R.string.menu_more);
		
		moreList = (ListView) findViewById(R.id.list_more);
		// The adapter gets this activity twice, in two parameter roles.
		adapter = new MoreAdapter(this, this);
		moreList.setAdapter(adapter);
		moreList.setOnItemClickListener(new MoreItemClickListener(this));
    }
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
}

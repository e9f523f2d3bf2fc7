/*
 * Shows a team roster as a cover flow of headshots. onCreate wires the views and starts a fetch
 * through DataAccess. The onDataReady callback stores the AthleteModel rows in items and posts a
 * runnable that fills the adapter and reveals the bottom bar. Selecting a cover shows the player's
 * name and number, clicking opens the athlete detail screen, and a long press opens the headshot
 * in ImageDetail. The callback, the runnables and all listeners share the inherited items list.
 */
package com.zalralor.app_51082.sports;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralor.app_51082.ImageDetail;
import com.zalralor.app_51082.R;
import com.zalralor.constants.IntentExtras;
import com.zalralor.coverflow.AbstractSimpleCoverflowActivity;
import com.zalralor.coverflow.CoverFlow;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.events.OnItemSelectedAdapter;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;
import com.zalralor.useractions.MoroActionListener;
import com.zalralor.views.ProgressView;

public class Roster extends AbstractSimpleCoverflowActivity {
	public static final String      TAG		  = Roster.class.getName();
	private AthleteModel            dataModel ;
	private RosterCoverFlowAdapter  listAdapter ;
	private RelativeLayout          bottomBar ;
	private TextView                coverflowNumber ;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.roster_coverflow);
		
		configActionBar();
		
		// INIT COVERFLOW
		listAdapter = new RosterCoverFlowAdapter(this);
		coverFlow = (CoverFlow) findViewById(R.id.coverflow);
		ViewBuilder.coverFlow(coverFlow, listAdapter, new OnRosterItemClick(), new OnRosterItemSelected());
		// A negative spacing makes neighbouring covers overlap.
		coverFlow.setSpacing(Utils.pix(-50));
		// Registering is what routes a long press on a cover to onCreateContextMenu below.
		registerForContextMenu(coverFlow);
		
		// COVERFLOW TEXTS
		coverflowTitle = (TextView) findViewById(R.id.title); 
		ViewBuilder.coverFlowTitleText(coverflowTitle);
		coverflowNumber = (TextView) findViewById(R.id.number);
		ViewBuilder.coverFlowTitleText(coverflowNumber);
		
		progress = (ProgressView) findViewById(R.id.progress_component_large);
		bottomBar = (RelativeLayout) findViewById(R.id.bottombar);
		bottomBar.setBackgroundResource(R.drawable.mrs_footerbar);
		
		// The fetch starts last because getRoster hides bottomBar, which must already have been
		// looked up.
		getRoster();
	}
	
	
	private void getRoster() {
		// The bar stays hidden until the dataReady runnable shows it once rows arrive.
		bottomBar.setVisibility(View.GONE);
		serviceUrl = confMan.getRosterUrl(categoryId);
		DataAccess.newInstance().getData(serviceUrl, "Roster", this);
	}
	
	
	@Override
	protected String getImageKey() {
		return getString(R.string.K_HEADSHOT);
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// No menu is built: the selected item id is used as the index into items, and ImageDetail
		// starts at once with that row's headshot URL and an empty id.
		DataRow	    row   = items.get((int) coverFlow.getSelectedItemId());
		Intent		in    = new Intent(context, ImageDetail.class);
		in.putExtra(IntentExtras.get("thumbnail"), row.getValue(getImageKey()));
		in.putExtra(IntentExtras.get("id"), "");
		in.putExtra(IntentExtras.get("title"), title);
		startActivity(in);
	}
	
	
	@Override
	public void onDataReady(Object data) {
		// The cast throws if the fetch delivers anything other than an AthleteModel; view work is
		// left to the posted runnable rather than done in this callback.
		dataModel = (AthleteModel) data;
		items = dataModel.getData();
		handler.post(dataReady);
	}
	
	
	@Override
	public void onDataError(Exception e) {
		// The inherited error runnable handles failures on the handler's thread.
		handler.post(error);
	}
	
	
/* 	RUNNABLES 
 ************************************************************************************/
	private Runnable dataReady = new Runnable() {
		// Runs through handler, swapping the progress view for the filled cover flow and the
		// bottom bar.
		public void run() {
			listAdapter.setItems(items);
			progress.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
		}
	};
	
	
/*  INNER CLASSES
 ************************************************************************************/
	private class OnToggleClickListener extends MoroActionListener {
		public OnToggleClickListener() {
			super(Roster.this);
		}
		public void execute() {
		}
	}
	
	
	private class OnRosterItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 showPreview(position);
		}
	}
	
	
	/**
	 * SportsAthleteDetail reads this "id" extra as the player id for its like action.
	 */
	private void showPreview(int position) {
		Intent in = new Intent(context, SportsAthleteDetail.class);
		in.putExtra(IntentExtras.get("id"), items.get(position).getValue(R.string.K_PLAYER_ID));
		in.putExtra(IntentExtras.get("title"), title);
		startActivity(in);
	}
	
	
	private class OnRosterItemSelected extends OnItemSelectedAdapter {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The local title hides the activity field; for example, a first name "Ann" and last
			// name "Lee" build "Ann Lee".
			DataRow	  item      = items.get(position);
			String    title     = Strings.build(new String[]{item.getValue(R.string.K_FIRST_NAME), " ", 
			                                   item.getValue(R.string.K_LAST_NAME)});
			String    number    = item.getValue(R.string.K_NUMBER);
			
			coverflowTitle.setText(title);
			coverflowNumber.setText(number);
		}
	}
}

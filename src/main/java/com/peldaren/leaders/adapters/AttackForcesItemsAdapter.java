/*
 * Feeds a list view with one row per AttackUnit, showing costs, whether the unit can be built,
 * build progress, owned amount and health. Progress comes from the shared
 * CountersManager.buildCounters map, keyed by unit name. When a counter has run out, is flagged to
 * finish now, or the tutorial is running, getView itself completes the build through
 * finishBuilding. That method updates and saves the army, removes and saves the counter, logs the
 * event and asks the parent to refresh, so drawing a row can change stored game state.
 */
package com.peldaren.leaders.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.peldaren.leaders.R;
import com.peldaren.leaders.callbacks.HQCallBack;
import com.peldaren.leaders.callbacks.ParentCallBack;
import com.peldaren.leaders.storage.ArmyConstants;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.CountersManager;
import com.peldaren.leaders.storage.DirtyManager;
import com.peldaren.leaders.storage.TutorialManager;
import com.peldaren.leaders.storage.WarLogManager;
import com.peldaren.leaders.utils.DateUtils;
import com.peldaren.leaders.utils.MathUtils;
import com.peldaren.leaders.vo.client.BuildCounter;
import com.peldaren.leaders.vo.client.LogItem;
import com.peldaren.leaders.vo.server.AttackUnit;
import com.peldaren.leaders.vo.server.Unit;

import java.util.List;

public class AttackForcesItemsAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener{

	Context context;
	List<AttackUnit> attackUnits;
	private HQCallBack hqCallBack;
	private ParentCallBack parentCallBack;
	/**
	 * The row last built by getView; it is replaced on every call.
	 */
	private View root = null;
	private ImageView imageView;
	private ViewFlipper viewFlipper;

    public AttackForcesItemsAdapter(Context context, List<AttackUnit> attackUnits, HQCallBack hqCallbackIn, ParentCallBack parentCallBack) {
        this.context = context;
        hqCallBack = hqCallbackIn;
        this.parentCallBack = parentCallBack;
        this.attackUnits = attackUnits;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try{
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A new row is inflated only when the list has none to recycle; otherwise every
				// field below is overwritten on the reused view.
				root = inflater.inflate(R.layout.attack_forces_item_content,
						parent, false);
			} else {
				root = convertView;
			}
			FrameLayout container = (FrameLayout) root.findViewById(R.id.container);
			ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.buildProgress);
			TextView progressValue = (TextView) root.findViewById(R.id.progressValue);
			TextView building = (TextView) root.findViewById(R.id.building);
			LinearLayout progressContainer = (LinearLayout) root.findViewById(R.id.progressContainer);
			
			imageView = (ImageView) root.findViewById(R.id.imageView);
			imageView.setImageResource(attackUnits.get(position).getImage());
			viewFlipper = (ViewFlipper) root.findViewById(R.id.viewFlipper);
			
			TextView costValue = (TextView) root.findViewById(R.id.costValue);
			costValue.setText(String.valueOf(attackUnits.get(position).getResourcesCost()));
			
			long blackCoinsCost = attackUnits.get(position).getBlackCoinsCost();
			TextView blackCoinsCostValue = (TextView) root.findViewById(R.id.blackCoinsCostValue);
			blackCoinsCostValue.setText(String.valueOf(blackCoinsCost));
			LinearLayout blackCoinsContainer = (LinearLayout) root.findViewById(R.id.blackCoinsContainer);
			// A zero black coin cost hides its container; both branches set visibility because
			// recycled rows keep their last state.
			if(blackCoinsCost == 0)
				blackCoinsContainer.setVisibility(View.GONE);
			else
				blackCoinsContainer.setVisibility(View.VISIBLE);
			
			// isAttackUnitEnabled returns ArmyManager.TRUE for a buildable unit and otherwise a
			// message string. That message is shown in disabledMessage, with enabledContainer made
			// visible.
			String enabledStr = ArmyManager.isAttackUnitEnabled(attackUnits.get(position));
			View enabledContainer = root.findViewById(R.id.enabledContainer);
			TextView disabledMessage = (TextView) root.findViewById(R.id.disabledMessage);
			if(enabledStr.equals(ArmyManager.TRUE)){
				enabledContainer.setVisibility(View.INVISIBLE);
				disabledMessage.setVisibility(View.INVISIBLE);
			}
			else {
				enabledContainer.setVisibility(View.VISIBLE);
				disabledMessage.setVisibility(View.VISIBLE);
				disabledMessage.setText(enabledStr);
			}
			
			// Only units with a pending counter under their exact name get a progress bar; a null
			// map counts as no counters at all.
			if(CountersManager.buildCounters != null && CountersManager.buildCounters.containsKey(attackUnits.get(position).getName())){
				AttackUnit attackforce = attackUnits.get(position);
				BuildCounter counter = CountersManager.buildCounters.get(attackUnits.get(position).getName());
				long buildTime = counter.getUnit().getBuildTime();
				// Worked numbers: with buildTime 60000 ms and a counter started 15000 ms ago,
				// endTime minus the start is 60000 and timePassed is 15000. The countdown gets
				// 60000 - 15000 = 45000 ms left, and the bar gets getPercentage of 15000 against
				// 60000.
				long endTime = buildTime + counter.getStartTime();
				long timePassed = System.currentTimeMillis() - counter.getStartTime();
				int precentage = MathUtils.getPercentage(timePassed, endTime - counter.getStartTime());	
				progressContainer.setVisibility(View.VISIBLE);
				progressValue.setText(DateUtils.getCountDownString(endTime - counter.getStartTime() - (System.currentTimeMillis() - counter.getStartTime())));
				progressBar.setProgress(precentage);
				building.setText("Building ("+counter.getBuildAmount() + ")");
				// Finishing deletes the counter, so later calls for this row take the else branch
				// and hide the progress container. An exception thrown inside finishBuilding is
				// swallowed by the catch below, leaving the row half filled.
				if(precentage >= 100 || counter.isFinishNow() || TutorialManager.isFirstTime){
					//we finished building for this force
					finishBuilding(progressContainer, attackforce, counter);
				}
			} else {
				progressContainer.setVisibility(View.INVISIBLE);
			}

			String nameVal = attackUnits.get(position).getName();
			TextView name = (TextView) root.findViewById(R.id.name);
			name.setText(nameVal);
			TextView ownedValue = (TextView) root.findViewById(R.id.ownedValue);
			// Five special unit names are matched exactly; any other name shows the plain owned
			// amount.
			if(nameVal.equals(ArmyConstants.SABOTAGE_SOLDIER) || nameVal.equals(ArmyConstants.SONIC_STRIKE_VECHICLE) || nameVal.equals(ArmyConstants.STEALTH_TANK) 
					|| nameVal.equals(ArmyConstants.NUCLEAR_BOMB) || nameVal.equals(ArmyConstants.UNDERWATER_AIRCRAFT_CARRIER)){
				//special units are shown out of a maximum of 1
				ownedValue.setText(attackUnits.get(position).getAmount() + "/" + "1");
			} else {
				ownedValue.setText(String.valueOf(attackUnits.get(position).getAmount()));
			}
			
			
			ProgressBar healthProgressBar = (ProgressBar) root.findViewById(R.id.healthProgressBar);
			// The health value goes straight into the bar, so it must already be on the bar's own
			// scale.
			healthProgressBar.setProgress(attackUnits.get(position).getHealth());
		}
		catch(Exception e){
			// keep the row as far as it was filled instead of crashing the list
		}
		return root;
	}
	
	/**
	 * Adjusts health for the new units before raising the amount, then saves the army, removes and
	 * saves the counter, and adds a war log entry. The two dirty flags mark the attack forces and
	 * HQ views for reload. parentCallBack.refresh then runs while getView is still drawing, so
	 * parentCallBack must be non-null.
	 */
	private void finishBuilding(LinearLayout progressContainer, Unit attackforce, BuildCounter counter) {
		ArmyManager.applyHealthWithNewUnits((AttackUnit)attackforce, counter.getBuildAmount());
		attackforce.setAmount(attackforce.getAmount() + counter.getBuildAmount());
		ArmyManager.saveArmyOnLocal(context);
		progressContainer.setVisibility(View.INVISIBLE);
		// Removing the counter from the shared map before saving means the stored counters no
		// longer hold this build.
		CountersManager.deleteBuildCounter(counter);
		CountersManager.saveCountersOnLocal(context);
		// The log title is the built amount, a space and the unit name: an amount of 3 gives "3 "
		// followed by the name.
		WarLogManager.addLog(new LogItem(counter.getBuildAmount()+" "+counter.getUnit().getName(), context.getResources().getString(R.string.attack_force_ready), System.currentTimeMillis(), attackforce.getImage()),context);
		
		DirtyManager.updateAttackForces = true;
		DirtyManager.updateHq = true;
		parentCallBack.refresh();
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public boolean isEmpty() {
		// Empty and count read the live list, so units added later appear once the list view
		// queries again.
		return this.attackUnits.size() == 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getCount() {
		return this.attackUnits.size();
	}
	
	@Override
	public AttackUnit getItem(int position) {
		return this.attackUnits.get(position);
	}

	@Override
	public void onClick(View v) {
	}
}

/*
 * Draws production unit rows and is also where a finished build gets completed. getView fills cost
 * and availability, and when CountersManager holds a counter under the unit's name it shows the
 * countdown and progress. At 100 percent, or for a finish-now counter, it calls finishBuilding,
 * which adds the units, removes and saves the counter, logs it, marks production and HQ dirty and
 * calls the parent back.
 */
package com.peldaren.leaders.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldaren.leaders.R;
import com.peldaren.leaders.callbacks.HQCallBack;
import com.peldaren.leaders.callbacks.ParentCallBack;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.CountersManager;
import com.peldaren.leaders.storage.DirtyManager;
import com.peldaren.leaders.storage.WarLogManager;
import com.peldaren.leaders.utils.DateUtils;
import com.peldaren.leaders.utils.MathUtils;
import com.peldaren.leaders.vo.client.BuildCounter;
import com.peldaren.leaders.vo.client.LogItem;
import com.peldaren.leaders.vo.server.ProductionUnit;

import java.util.List;

/**
 * List rows for production units showing cost, enabled state, build progress and owned count.
 * Drawing a row also completes a finished build for that unit.
 */
public class ProductionItemsAdapter extends BaseAdapter implements ListAdapter {

    Context context;
    List<ProductionUnit> productionUnits;
    private HQCallBack hqCallBack;
    /**
     * Called after a build finishes, so the owning page can redraw.
     */
    private ParentCallBack parentCallBack;

    public ProductionItemsAdapter(Context context, List<ProductionUnit> productionUnits, HQCallBack hqCallbackIn, ParentCallBack parentCallBack) {
        this.context = context;
        this.productionUnits = productionUnits;
        this.hqCallBack = hqCallbackIn;
        this.parentCallBack = parentCallBack;
    }

    @Override
    public int getCount() {
        return productionUnits.size();
    }

    @Override
    public ProductionUnit getItem(int position) {
        return productionUnits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View root = convertView;
        try {
            if (root == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                root = inflater.inflate(R.layout.production_item_content, parent, false);
            }
            ProductionUnit unit = productionUnits.get(position);
            ((ImageView) root.findViewById(R.id.imageView)).setImageResource(unit.getImage());
            ((TextView) root.findViewById(R.id.name)).setText(unit.getName());
            ((TextView) root.findViewById(R.id.costValue)).setText(String.valueOf(unit.getResourcesCost()));
            ((TextView) root.findViewById(R.id.blackCoinsCostValue)).setText(String.valueOf(unit.getBlackCoinsCost()));
            // The black coin cost block is hidden entirely when that cost is 0.
            root.findViewById(R.id.blackCoinsContainer).setVisibility(unit.getBlackCoinsCost() == 0 ? View.GONE : View.VISIBLE);

            String enabledStr = ArmyManager.isProductionUnitEnabled(unit);
            TextView disabledMessage = (TextView) root.findViewById(R.id.disabledMessage);
            // enabledStr is ArmyManager.TRUE or a message; when it is not TRUE both
            // enabledContainer and the message become visible, and the message shows that text.
            int disabled = enabledStr.equals(ArmyManager.TRUE) ? View.INVISIBLE : View.VISIBLE;
            root.findViewById(R.id.enabledContainer).setVisibility(disabled);
            disabledMessage.setVisibility(disabled);
            disabledMessage.setText(enabledStr);

            LinearLayout progressContainer = (LinearLayout) root.findViewById(R.id.progressContainer);
            // Counters are keyed by unit name, so a unit has at most one running build shown here.
            if (CountersManager.buildCounters != null && CountersManager.buildCounters.containsKey(unit.getName())) {
                BuildCounter counter = CountersManager.buildCounters.get(unit.getName());
                // Elapsed time is wall-clock time since the counter's start; the countdown is
                // build time minus elapsed, e.g. a 60000 ms build with 45000 ms passed leaves
                // 15000 ms.
                long timePassed = System.currentTimeMillis() - counter.getStartTime();
                int precentage = MathUtils.getPercentage(timePassed, counter.getUnit().getBuildTime());
                progressContainer.setVisibility(View.VISIBLE);
                ((TextView) root.findViewById(R.id.progressValue)).setText(DateUtils.getCountDownString(counter.getUnit().getBuildTime() - timePassed));
                ((ProgressBar) root.findViewById(R.id.buildProgress)).setProgress(precentage);
                ((TextView) root.findViewById(R.id.building)).setText("Building (" + counter.getBuildAmount() + ")");
                // Completion happens while drawing: once the percentage reaches 100 or the counter
                // is flagged finish-now, the build is applied, and the owned count written
                // afterwards already includes the added units.
                if (precentage >= 100 || counter.isFinishNow()) {
                    finishBuilding(progressContainer, unit, counter);
                }
            } else {
                progressContainer.setVisibility(View.INVISIBLE);
            }
            ((TextView) root.findViewById(R.id.ownedValue)).setText(String.valueOf(unit.getAmount()));
        } catch (Exception e) {
            // keep the row as far as it was filled instead of crashing the list
        }
        return root;
    }

    /**
     * Completes a build: adds the units, drops the counter, logs it and asks the parent to
     * refresh.
     */
    private void finishBuilding(LinearLayout progressContainer, ProductionUnit unit, BuildCounter counter) {
        // Adds the counter's whole build amount, e.g. 3 owned and a build of 5 gives 8, then saves
        // the army.
        unit.setAmount(unit.getAmount() + counter.getBuildAmount());
        ArmyManager.saveArmyOnLocal(context);
        progressContainer.setVisibility(View.INVISIBLE);
        // The counter is removed and the counters saved, so the next draw finds no counter and
        // cannot add the amount twice.
        CountersManager.deleteBuildCounter(counter);
        CountersManager.saveCountersOnLocal(context);
        // The log entry reads like "5 Name", with the unit's image and the current time.
        WarLogManager.addLog(new LogItem(counter.getBuildAmount() + " " + unit.getName(), "Production unit ready", System.currentTimeMillis(), unit.getImage()), context);
        // Both dirty flags are raised before the parent callback, so the next refresh redraws
        // production and HQ.
        DirtyManager.updateProduction = true;
        DirtyManager.updateHq = true;
        parentCallBack.refresh();
    }
}

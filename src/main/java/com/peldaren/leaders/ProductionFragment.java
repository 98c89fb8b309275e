/*
 * Shows the production units of the current level in a list with a build-capacity counter, opens a
 * build dialog for units that ArmyManager reports as enabled, and runs a one-time tutorial.
 * onCreateView inflates the view, builds the adapter with the static hqCallBack and a fresh
 * parentCallBack, and wires the clicks and the tutorial. refreshData, also run by the dialog
 * callback, redraws the list and the counter, and sets DirtyManager.updateProduction from whether
 * any PRODUCTION build counter is running. hqCallBack comes from newInstance, so that call must
 * come first for the adapter and the dialog to receive it.
 */
package com.peldaren.leaders;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaren.leaders.adapters.ProductionItemsAdapter;
import com.peldaren.leaders.callbacks.HQCallBack;
import com.peldaren.leaders.callbacks.ParentCallBack;
import com.peldaren.leaders.dialogs.DialogCallBack;
import com.peldaren.leaders.dialogs.DialogManager;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.CountersManager;
import com.peldaren.leaders.storage.DirtyManager;
import com.peldaren.leaders.storage.TutorialManager;
import com.peldaren.leaders.vo.client.BuildCounter;

import java.util.Map;

public class ProductionFragment extends Fragment {
    /**
     * Type tag shared by the build dialog, the build counters scanned in refreshData and the
     * in-progress count in the capacity text.
     */
    public static final String PRODUCTION = "PRODUCTION";
    public static final int REFRESH_MILISECONDS = 10000;

    public ListView productionListView = null;
    private ProductionItemsAdapter productionItemsAdapter = null;
    private View thisFragmentView;
    private LayoutInflater inflater;

    private DialogCallBack dialogCallBack;
    /**
     * hqCallBack is static. newInstance overwrites it, so every instance uses the callback of the
     * most recently created fragment. parentCallBack is this fragment's own, made on each
     * onCreateView.
     */
    private static HQCallBack hqCallBack;
    private ParentCallBack parentCallBack;
    private Handler handler;
    FrameLayout tutorialContainer;
    /**
     * Counts taps on the next button: steps 1 to 4 change the text and step 5 ends the tutorial.
     */
    int tutorialStep = 0;

    public static ProductionFragment newInstance(String param1, HQCallBack HQCallBackIn) {
        ProductionFragment fragment = new ProductionFragment();
        hqCallBack = HQCallBackIn;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflaterIn, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        inflater = inflaterIn;
        thisFragmentView = inflater.inflate(R.layout.fragment_production, container, false);
        // updateBuildCapacityText looks up its view inside thisFragmentView, so it can only run
        // after the inflate above.
        updateBuildCapacityText();

        // Handed to the adapter; calling its refresh redraws the capacity counter only, not the
        // list.
        parentCallBack = new ParentCallBack() {
            @Override
            public void refresh() {
                updateBuildCapacityText();
            }
        };

        productionListView = (ListView) thisFragmentView.findViewById(R.id.productionListView);
        productionItemsAdapter = new ProductionItemsAdapter(getActivity(), ArmyManager.getCurrentLevelProductionUnits(), hqCallBack, parentCallBack);
        productionListView.setAdapter(productionItemsAdapter);
        onItemClick(productionListView);
        handleFirstTimeTutorial();
        return thisFragmentView;
    }

    @Override
    public void onResume(){
        super.onResume();

        // Each resume marks production as dirty; refreshData clears the flag once no PRODUCTION
        // build counter remains.
        DirtyManager.updateProduction = true;
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    /**
     * Redraws the list and the counter, then scans CountersManager.buildCounters for any counter
     * of type PRODUCTION and keeps updateProduction true while one exists. For example, counters
     * of type PRODUCTION and of another type give true at the first PRODUCTION match and stop the
     * scan. A null map or no match gives false.
     */
    public void refreshData(){
        productionItemsAdapter.notifyDataSetChanged();
        updateBuildCapacityText();

        // IF PRODUCTION UNIT IS BEING BUILD UPDATE THE VIEW
        boolean isBuilding = false;
        if(CountersManager.buildCounters != null){
            for(Map.Entry<String, BuildCounter> counter : CountersManager.buildCounters.entrySet()){
                if(counter.getValue().getType().equals(ProductionFragment.PRODUCTION)){
                    isBuilding = true;
                    break;
                }
            }
        }

        // SET THE DIRTY
        if(isBuilding){
            DirtyManager.updateProduction = true;
        } else {
            DirtyManager.updateProduction = false;
        }
    }

    private void onItemClick(ListView listView){
        if(listView != null){
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position is looked up in army.getProductionUnits(). A dialog
                    // opens only when isProductionUnitEnabled returns ArmyManager.TRUE; any other
                    // result leaves the tap without effect.
                    String canEnable = ArmyManager.isProductionUnitEnabled(ArmyManager.army.getProductionUnits().get(position));
                    if(canEnable.equals(ArmyManager.TRUE)){
                        // The dialog callback is made once and reused. Its refresh redraws this
                        // fragment first, then notifies the HQ through the static hqCallBack.
                        if(dialogCallBack == null){
                            dialogCallBack = new DialogCallBack() {
                                @Override
                                public void refresh() {
                                    refreshData();
                                    hqCallBack.refresh();
                                }
                            };
                        }

                        DialogManager.openDialog(inflater, getActivity(),
                                ArmyManager.army.getProductionUnits().get(position).getName(),
                                ArmyManager.army.getProductionUnits().get(position),
                                PRODUCTION, dialogCallBack);
                    }
                }
            });
        }
    }

    /**
     * Shows production builds in progress over total capacity; for example, 2 running with a
     * capacity of 5 reads "2/5".
     */
    public void updateBuildCapacityText(){
        TextView buildCapacityValue = (TextView) thisFragmentView.findViewById(R.id.buildCapacityValue);
        buildCapacityValue.setText(CountersManager.getCountInProgress(PRODUCTION)+ "/" + ArmyManager.getBuildCapacity());
    }

    private void handleFirstTimeTutorial(){
        tutorialContainer = (FrameLayout) thisFragmentView.findViewById(R.id.tutorialContainer);
        final TextView tutorialText = (TextView) thisFragmentView.findViewById(R.id.tutorialText);

        // A true value means the production tutorial was already finished or skipped, so the
        // overlay stays hidden.
        if(TutorialManager.tutorialMap.get(TutorialManager.PRODUCTION)){
            tutorialContainer.setVisibility(View.GONE);
        } else {
            tutorialContainer.setVisibility(View.VISIBLE);
            tutorialText.setText("Build power plants to gain more power.\n" +
                    "If the power is out all your production will be halted\n" +
                    "Click on the power plants item and then 'build'");

            TextView nextTutorial = (TextView) thisFragmentView.findViewById(R.id.nextTutorial);
            nextTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Incremented before the checks, so the first tap shows the step 1 text and
                    // the fifth tap ends the tutorial.
                    tutorialStep ++;

                    if(tutorialStep == 1){
                        tutorialText.setText("Build resource mines to mine gold.\n" +
                                " Each resource mine generates gold every 20 minutes\n" +
                                "Click on the resource mines item and then 'build'");
                    }

                    if(tutorialStep == 2){
                        tutorialText.setText("Click on the resource mines again and then 'Finish Now'\n" +
                                "It will cost you 1 crystal to speed up the building.");
                    }

                    if(tutorialStep == 3){
                        tutorialText.setText("Other production buildings like: barracks opens new attack forces.");
                    }

                    if(tutorialStep == 4){
                        tutorialText.setText("The number of production units you have from some kind will allow you to " +
                                "multiple build attack forces at once");
                    }

                    if(tutorialStep == 5){
                        finishTutorial();
                    }
                }
            });

            TextView skipTutorial = (TextView) thisFragmentView.findViewById(R.id.skipTutorial);
            skipTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishTutorial();
                }
            });
        }
    }

    /**
     * Hides the overlay, sets the flag in tutorialMap that handleFirstTimeTutorial reads, and
     * saves it through saveOnLocal.
     */
    private void finishTutorial(){
        tutorialContainer.setVisibility(View.GONE);
        TutorialManager.tutorialMap.put(TutorialManager.PRODUCTION, true);
        TutorialManager.saveOnLocal(getActivity());
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}

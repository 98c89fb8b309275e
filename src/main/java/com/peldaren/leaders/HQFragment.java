/*
 * Builds and drives the headquarters screen: when its view is created it fills labels and progress
 * bars from the static ArmyManager state, turns unprocessed incoming attacks into war log entries
 * and an alarm dialog, runs a step-by-step first-visit tutorial, and wires navigation clicks to
 * other activities. Most of the data lives in static fields of the storage managers, so this
 * fragment reads and writes shared state rather than its own. The update, tutorial and click
 * methods all read thisFragmentView, so onCreateView has to run before any of them. A Handler
 * timer, started by startRefreshTimer and stopped by stopHandlers, calls the static HQCallBack
 * once per second. refreshData reruns updateUI and clears DirtyManager.updateHq, which onResume
 * sets.
 */
package com.peldaren.leaders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldaren.leaders.adapters.WarLogItemsAdapter;
import com.peldaren.leaders.analytics.AnalyticsApplication;
import com.peldaren.leaders.callbacks.HQCallBack;
import com.peldaren.leaders.dialogs.DialogManager;
import com.peldaren.leaders.storage.ArmyConstants;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.CountersManager;
import com.peldaren.leaders.storage.DirtyManager;
import com.peldaren.leaders.storage.MessagesManager;
import com.peldaren.leaders.storage.TutorialManager;
import com.peldaren.leaders.storage.WarLogManager;
import com.peldaren.leaders.utils.AnimationUtils;
import com.peldaren.leaders.utils.GeneralUtils;
import com.peldaren.leaders.utils.MathUtils;
import com.peldaren.leaders.vo.client.AttackDescriptor;
import com.peldaren.leaders.vo.client.LogItem;
import com.peldaren.leaders.vo.server.Attack;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class HQFragment extends Fragment {

    /**
     * Delay before the first tick of the refresh timer; every later tick uses
     * REFRESH_HQ_MILISECONDS, which is also 1000 ms.
     */
    public static final int REFRESH_MILISECONDS = 1000;
    /**
     * Stored in onCreateView and passed later to DialogManager and ArmyManager helpers, which take
     * an inflater together with the root view.
     */
    private LayoutInflater inflater;


	private View thisFragmentView;

	FrameLayout tutorialContainer;
	ImageView welcomeCharacter;
	LinearLayout touchContainer;
    Handler handler;
    private FragmentActivity myContext;
    private WarLogItemsAdapter warLogItemsAdapter;
	View enabledContainer;
    /**
     * Counts clicks on the tutorial's next button: values 1 to 4 highlight one part of the screen
     * each, and 5 ends the tutorial.
     */
    int tutorialStep=0;

    /**
     * Interval between repeated refresh ticks once the first delayed tick has fired.
     */
    public static final int REFRESH_HQ_MILISECONDS = 1000;

    /**
     * hqCallBack is static, so every instance shares the callback from the most recent call. The
     * param value is never attached to the fragment.
     */
    public static HQFragment newInstance(String param, HQCallBack hq) {
        HQFragment fragment = new HQFragment();
        hqCallBack = hq;
        return fragment;
    }

    public HQFragment() {
        // Required empty public constructor
    }

	/**
	 * Set in onCreate and used in onResume; it is null until onCreate has run.
	 */
	public Tracker mTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the hosting application to be an AnalyticsApplication; any other
		// application class throws ClassCastException here.
		AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The view and inflater are stored before anything else because every call below reads
    	// them from the fields.
    	this.thisFragmentView = inflater.inflate(R.layout.fragment_hq, container, false);
        this.inflater=inflater;
        // The calls run in a fixed order. updateUI fills values first, then clicks are wired, then
        // attack processing and the tutorial can open dialogs or overlays over the filled screen.
        showStartAnimation();
        updateUI();
        setClicks();
        checkForAttacks();

        handleFirstTimeTutorial();
        handleMessages();
        // Rank and level checks run last with the same inflater and root view, after the attack
        // and bonus dialogs have been requested.
        ArmyManager.checkArmyRank(getActivity(), inflater, thisFragmentView);
        ArmyManager.checkLevel(getActivity(), inflater, thisFragmentView);

        return thisFragmentView;
    }

	@Override
	public void onResume() {
		super.onResume();
		mTracker.setScreenName("Head Quarters");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		// Marks the headquarters data as stale each time the screen resumes; refreshData clears
		// the flag after redrawing.
		DirtyManager.updateHq = true;
	}

    private void handleMessages() {
        // Shows the dialog when the BONUS_AND_FB entry is missing or false. The entry is never set
        // here, so the dialog opens on each view creation until other code marks it true.
        if(!TutorialManager.tutorialMap.containsKey(TutorialManager.BONUS_AND_FB) || !TutorialManager.tutorialMap.get(TutorialManager.BONUS_AND_FB)){
            DialogManager.openBonusAndFbDialog(this.inflater,getActivity(),thisFragmentView,"Bonus and Facebook Group");
            ArmyManager.saveArmyOnLocal(this.getActivity());
        }
    }

    private void checkForAttacks() {
        // Only runs when an army is loaded and it has a non-empty attack list.
        if(ArmyManager.army!=null && ArmyManager.army.getAttacks()!=null && ArmyManager.army.getAttacks().size() > 0){
            int totalDestroyed=0;
            boolean atLeastOneAttack = false;
            int totalAttacks = 0;
            try{
                for(Attack attack : ArmyManager.army.getAttacks()){
                    // Attacks already marked updated were handled on an earlier pass and are
                    // skipped, so each attack is reported once.
                    if(!attack.getUpdated()){
                        totalAttacks=totalAttacks+1;
                        atLeastOneAttack=true;
                        AttackDescriptor attackDescriptor = ArmyManager.getAttackDescriptorByType(attack.getType());
                        // An attack type with no descriptor still counts toward totalAttacks and
                        // gets marked handled, but it adds no war log entry and no destroyed
                        // units.
                        if(attackDescriptor==null){
                            attack.setUpdated(true);
                        }else {
							// Example: two new attacks, one successful with units {A: 3, B: 2} and
							// one failed, give totalAttacks 2 and totalDestroyed 5. Each attack
							// also gets its own war log entry.
							if(attack.getAttackResult().equals(Attack.AttackResult.SUCCESS)){
								if(attack.getUnits()!=null){
									// Each entry's Long value is the number of that unit destroyed.
									for(Map.Entry<String,Long> unit : attack.getUnits().entrySet()){
										// The Long count is narrowed to int before it is added,
										// and each entry is also applied to the army through
										// updateAttackOnUnit.
										totalDestroyed=totalDestroyed+unit.getValue().intValue();
										ArmyManager.updateAttackOnUnit(unit, ArmyManager.army);
									}
								}

								WarLogManager.addLog(new LogItem(attack.getAttackerName() + " attacked us successfully!", attackDescriptor.getTitle(), attack.getTime(),
										attackDescriptor.getImage(), attack.getAttackerId(),attack.getType(),attack.getAttackerName(),true),getActivity());
							}else{
								WarLogManager.addLog(new LogItem(attack.getAttackerName() + " attacked us and failed!", attackDescriptor.getTitle(), attack.getTime(),
										attackDescriptor.getImage(), attack.getAttackerId(), attack.getType(), attack.getAttackerName(), false), getActivity());
							}
                            // Marking the attack handled is what keeps it out of the next pass;
                            // the army holding this flag is saved below.
                            attack.setUpdated(true);
                        }
                    }
                }
            }catch (Exception e){
            }
            // The alarm and the save happen after the loop even if an exception stopped the loop
            // early, so the counts then cover only the attacks processed before it.
            if(atLeastOneAttack){
                DialogManager.openAttackedDialog(this.inflater,getActivity(),thisFragmentView,"Attack Alarm",totalAttacks,totalDestroyed);
                ArmyManager.saveArmyOnLocal(this.getActivity());
            }
        }

    }


    private void handleFirstTimeTutorial() {

        // The touch hint is animated before the tutorial flag is checked; the view is then hidden
        // again if the tutorial is already done.
        touchContainer = (LinearLayout) thisFragmentView.findViewById(R.id.touchContainer);
        AnimationUtils.moveRightToLeft(touchContainer);

        tutorialContainer = (FrameLayout) thisFragmentView.findViewById(R.id.tutorialContainer);
        enabledContainer= thisFragmentView.findViewById(R.id.enabledContainer);
        final TextView tutorialText = (TextView) thisFragmentView.findViewById(R.id.tutorialText);
        // The HQ entry is unboxed directly, so tutorialMap must already hold it when the view is
        // created. A true value hides all three tutorial overlays.
        if(TutorialManager.tutorialMap.get(TutorialManager.HQ)){
            tutorialContainer.setVisibility(View.GONE);
            enabledContainer.setVisibility(View.GONE);
            touchContainer.setVisibility(View.GONE);
            return;
        }else {
            tutorialContainer.setVisibility(View.VISIBLE);
            enabledContainer.setVisibility(View.VISIBLE);
            touchContainer.setVisibility(View.VISIBLE);
            tutorialText.setText("Welcome Leader!\nI will help you to get started!");

            TextView nextTutorial = (TextView) thisFragmentView.findViewById(R.id.nextTutorial);
            nextTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click advances one step and hides the enabled overlay; exactly one of
                    // the step branches below matches the new value.
                    tutorialStep += 1;
                    enabledContainer.setVisibility(View.GONE);

                    // Set on every step, so from the first click onward the static flag stays true
                    // for all readers.
                    TutorialManager.isStopTOuchAnimation = true;

                    if (tutorialStep == 1) {
                        tutorialText.setText("This is your rank.\nGrow stronger to be worth more and climb up the ranks.");
                        LinearLayout showRanks = (LinearLayout) thisFragmentView.findViewById(R.id.showRanks);
                        // Every step blinks its target with the same interval and count as here,
                        // 500 and 5.
                        AnimationUtils.blink(showRanks, 500, 5);
                    }

                    if (tutorialStep == 2) {
                        tutorialText.setText("These are the worth, power and gold bars.\nYour worth is calculated based on your units power.");
                        LinearLayout barsContainer = (LinearLayout) thisFragmentView.findViewById(R.id.barsContainer);
                        AnimationUtils.blink(barsContainer, 500, 5);
                    }

                    if (tutorialStep == 3) {
                        tutorialText.setText("This is the summary of your units.");
                        LinearLayout totalUnitsContainer = (LinearLayout) thisFragmentView.findViewById(R.id.totalUnitsContainer);
                        AnimationUtils.blink(totalUnitsContainer, 500, 5);
                    }

                    if (tutorialStep == 4) {
                        tutorialText.setText("In your war log you can find all the history of actions and attacks.");
                        LinearLayout showWarLog = (LinearLayout) thisFragmentView.findViewById(R.id.showWarLog);
                        AnimationUtils.blink(showWarLog, 500, 5);
                    }

                    // The fifth click ends the tutorial exactly as the skip button does.
                    if (tutorialStep == 5) {
                        finishTutorial();
                    }

                }
            });

            TextView skipTutorial = (TextView) thisFragmentView.findViewById(R.id.skipTutorial);
            skipTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishTutorial();
                }
            });
        }
    }

    /**
     * Hides the overlays and then saves the HQ entry as true, so handleFirstTimeTutorial takes its
     * early-return branch the next time the view is created.
     */
    private void finishTutorial() {
        enabledContainer.setVisibility(View.GONE);
        tutorialContainer.setVisibility(View.GONE);
        touchContainer.setVisibility(View.GONE);

        TutorialManager.tutorialMap.put(TutorialManager.HQ,true);
        // The map is written before the save so the stored copy includes the finished HQ entry.
        TutorialManager.saveOnLocal(getActivity());
    }

    private void setClicks() {
        //show warlog
        LinearLayout showWarLog = (LinearLayout) thisFragmentView.findViewById(R.id.showWarLog);
        showWarLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation listener builds its intent from getActivity() at click time, not
                // at the time the listener was wired.
                Intent intent = new Intent(getActivity(), WarLogActivity.class);
                startActivity(intent);
            }
        });

        //show messages
        LinearLayout showMessages = (LinearLayout) thisFragmentView.findViewById(R.id.showMessages);
        showMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared messaging fields before launching, so the messages screen does
                // not get a clan flag or recipient left by an earlier call.
                MessagesManager.isClan=false;
                MessagesManager.toId=null;
                Intent intent = new Intent(getActivity(), MessagesActivity.class);
                startActivity(intent);
            }
        });

        //Base Home
        LinearLayout showHomeBase = (LinearLayout) thisFragmentView.findViewById(R.id.showHomeBase);
        showHomeBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HQBattleActivity.class);
                startActivity(intent);
            }
        });

        //Clans
        LinearLayout showClans = (LinearLayout) thisFragmentView.findViewById(R.id.showClans);
        showClans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ClansActivity.class);
                startActivity(intent);
            }
        });


        //Ranks
        LinearLayout showRanks = (LinearLayout) thisFragmentView.findViewById(R.id.showRanks);
        showRanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RanksActivity.class);
                startActivity(intent);
            }
        });

        ImageView inAppGoldBtn = (ImageView) thisFragmentView.findViewById(R.id.inAppGoldBtn);
        inAppGoldBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static category is set before the launch; the dark resource button below
                // sets "DARK" the same way, so the value always matches the last button pressed.
                ArmyManager.lastInAppCategory="GOLD";
                Intent intent = new Intent(getActivity(), InAppActivity.class);
                startActivity(intent);
            }
        });

        ImageView inAppDarkResourceBtn = (ImageView) thisFragmentView.findViewById(R.id.inAppDarkResourceBtn);
        inAppDarkResourceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArmyManager.lastInAppCategory="DARK";
                Intent intent = new Intent(getActivity(), InAppActivity.class);
                startActivity(intent);
            }
        });
    }


    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach; the cast requires the host activity to be a
        // FragmentActivity.
        myContext=(FragmentActivity) activity;
        super.onAttach(activity);
    }

	private void showStartAnimation() {
        // Blinks the level image twice at a 100 interval as soon as the view is inflated, before
        // updateUI sets its image.
        AnimationUtils.blink(thisFragmentView.findViewById(R.id.levelImage), 100, 2);
	}

	private void updateUI() {
        // The whole refresh sits in one try block, so an exception in any step ends the remaining
        // updates with no report and leaves the views already set as they are.
        try {
            // The four bar updates are guarded by the null check, but the rank and army lines
            // further down read ArmyManager.army directly; a null army throws there and ends in
            // the catch.
            if (ArmyManager.army != null) {
                updateWorth();
                updatePower();
                updateResources();
                updateCrystals();
            }

            TextView rankTextTv = (TextView) thisFragmentView.findViewById(R.id.rankText);
            rankTextTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            TextView clanText = (TextView) thisFragmentView.findViewById(R.id.clanText);
            clanText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            TextView warLogTv = (TextView) thisFragmentView.findViewById(R.id.warLog);
            warLogTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            TextView tvHomeBase = (TextView) thisFragmentView.findViewById(R.id.tvHomeBase);
            tvHomeBase.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);


            TextView message = (TextView) thisFragmentView.findViewById(R.id.message);
            message.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            // Unread count is the server total minus the locally stored count; for example 12
            // against 9 shows "Messages(+3)" in green, while zero or a negative result shows the
            // plain blue label.
            long newMessages = ArmyManager.totalMessagesCount - MessagesManager.getMessagesCount().getCount();
            if (newMessages > 0) {
                message.setText("Messages(+" + newMessages + ")");
                message.setTextColor(Color.rgb(42, 226, 17));
            } else {
                message.setText("Messages");
                message.setTextColor(Color.rgb(49, 115, 213));
            }


            TextView rankValue = (TextView) thisFragmentView.findViewById(R.id.rankValue);
            TextView rankValueChange = (TextView) thisFragmentView.findViewById(R.id.rankValueChange);
            String rankText = String.valueOf(ArmyManager.army.getRank());
            // A rank of -1 is shown as "Not Available" rather than as a number.
            if (rankText.equals("-1")) {
                rankText = "Not Available";
            }
            rankValue.setText(rankText);
            // With no earlier snapshot in beforeArmy, the current rank is passed as both values,
            // so the comparison sees no difference.
            GeneralUtils.updateChange(ArmyManager.army.getRank(), ArmyManager.beforeArmy != null ? ArmyManager.beforeArmy.getRank() : ArmyManager.army.getRank(), rankValueChange, true, false);

            if (ArmyManager.clan != null) {
                TextView clanRankValue = (TextView) thisFragmentView.findViewById(R.id.clanRankValue);
                // A clan rank of 0 is shown as "Not Available"; with no clan loaded this label
                // keeps its layout text.
                clanRankValue.setText(ArmyManager.clan.getRank() == 0 ? "Not Available" : String.valueOf(ArmyManager.clan.getRank()));
            }

            TextView maxResources = (TextView) thisFragmentView.findViewById(R.id.maxResources);
            maxResources.setText("Gold Max: " + ArmyManager.getMaxResourcesAllowed());


            ImageView levelImage = (ImageView) thisFragmentView.findViewById(R.id.levelImage);
            levelImage.setImageResource(ArmyManager.getImageForLevel());

            ImageView armyRankImage = (ImageView) thisFragmentView.findViewById(R.id.armyRankImage);
            armyRankImage.setImageResource(ArmyManager.getImageForArmyRank());

            TextView armyRankNameValue = (TextView) thisFragmentView.findViewById(R.id.armyRankNameValue);
            armyRankNameValue.setText(ArmyManager.getNameForArmyRank().toUpperCase());

            TextView armyTitleValue = (TextView) thisFragmentView.findViewById(R.id.armyTitleValue);
            armyTitleValue.setText(ArmyManager.army.getName() + " Army Leader");

            TextView levelValue = (TextView) thisFragmentView.findViewById(R.id.levelValue);
            levelValue.setText(String.valueOf(ArmyManager.army.getLevel()));

            TextView productionUnitsValue = (TextView) thisFragmentView.findViewById(R.id.productionUnitsValue);
            TextView productionUnitsValueChange = (TextView) thisFragmentView.findViewById(R.id.productionUnitsValueChange);
            productionUnitsValue.setText(String.valueOf(ArmyManager.getTotalProductionUnits(ArmyManager.army)));
            // Each unit total is compared with the same total computed on beforeArmy, or on the
            // current army when no snapshot exists.
            GeneralUtils.updateChange(ArmyManager.getTotalProductionUnits(ArmyManager.army), ArmyManager.getTotalProductionUnits(ArmyManager.beforeArmy != null ? ArmyManager.beforeArmy : ArmyManager.army), productionUnitsValueChange, false, false);

            TextView defenceForcesValue = (TextView) thisFragmentView.findViewById(R.id.defenceForcesValue);
            TextView defenceForcesValueChange = (TextView) thisFragmentView.findViewById(R.id.defenceForcesValueChange);
            defenceForcesValue.setText(String.valueOf(ArmyManager.getTotalDefenceUnits(ArmyManager.army)));
            GeneralUtils.updateChange(ArmyManager.getTotalDefenceUnits(ArmyManager.army), ArmyManager.getTotalDefenceUnits(ArmyManager.beforeArmy != null ? ArmyManager.beforeArmy : ArmyManager.army), defenceForcesValueChange, false, false);

            TextView attackForcesValue = (TextView) thisFragmentView.findViewById(R.id.attackForcesValue);
            TextView attackForcesValueChange = (TextView) thisFragmentView.findViewById(R.id.attackForcesValueChange);
            attackForcesValue.setText(String.valueOf(ArmyManager.getTotalAttackUnits(ArmyManager.army)));
            GeneralUtils.updateChange(ArmyManager.getTotalAttackUnits(ArmyManager.army), ArmyManager.getTotalAttackUnits(ArmyManager.beforeArmy != null ? ArmyManager.beforeArmy : ArmyManager.army), attackForcesValueChange, false, false);

        }catch (Exception e){

        }
	}


	private void updateCrystals() {
        ProgressBar blackCoinsProgress= (ProgressBar) thisFragmentView.findViewById(R.id.blackCoinsProgress);
        // The black coins bar is fixed at 0 of 100; only the number label shows the amount.
        blackCoinsProgress.setMax(100);
        blackCoinsProgress.setProgress(0);

        TextView blackCoinsValue = (TextView) thisFragmentView.findViewById(R.id.blackCoinsValue);
        blackCoinsValue.setText(String.valueOf(ArmyManager.army.getBlackCoins()));
    }


	private void updatePower() {
        // Power is recomputed before it is read, so the label and bar show the refreshed value.
        ArmyManager.updatePower(getActivity());

        TextView powerValue = (TextView) thisFragmentView.findViewById(R.id.powerValue);
        String message = ArmyManager.getPowerMessage();
        powerValue.setText(String.valueOf(ArmyManager.army.getPower())+"% ("+message+")");

        ProgressBar powerProgress= (ProgressBar) thisFragmentView.findViewById(R.id.powerProgress);
		powerProgress.setMax(100);
        // Power is treated as a percentage: it is cast to int and drawn on a 0 to 100 bar.
        powerProgress.setProgress((int) ArmyManager.army.getPower());
	}

	private void updateResources() {
        // Whole 450000 ms cycles since the stored counter; the long division drops the remainder
        // before Math.round runs. Example: 1000000 ms elapsed gives 2 cycles.
        long cycledPassed = Math.round((System.currentTimeMillis()- CountersManager.resourcesCounter)/450000L); //7.5 min in milli = 450000
        if(cycledPassed>0){
            // Each cycle adds 5 per resource mine; for example 2 cycles with 3 mines add 5 × 2 × 3
            // = 30.
            long resourcesToAdd=5L*cycledPassed*ArmyManager.getProductionUnitByName(ArmyConstants.RESOURCE_MINE).getAmount();
            // The result is capped at the allowed maximum instead of overflowing the storage
            // limit.
            if(ArmyManager.army.getResources() + resourcesToAdd> ArmyManager.getMaxResourcesAllowed()){
                ArmyManager.army.setResources(ArmyManager.getMaxResourcesAllowed());
            }else {
                ArmyManager.army.setResources(ArmyManager.army.getResources() + resourcesToAdd);
            }
            ArmyManager.saveArmyOnLocal(getActivity());
            // The counter is reset to the current time, so the part of a cycle past the last whole
            // one (100000 ms in the example above) starts counting again from zero.
            CountersManager.saveResourcesCounterOnLocal(getActivity(), System.currentTimeMillis());

        }


		TextView resourcesValue = (TextView) thisFragmentView.findViewById(R.id.resourcesValue);
		resourcesValue.setText(String.valueOf(ArmyManager.army.getResources()));


        int precentage = MathUtils.getPercentage(ArmyManager.army.getResources(),ArmyManager.getMaxResourcesAllowed());
        ProgressBar resorcesProgress = (ProgressBar) thisFragmentView.findViewById(R.id.resorcesProgress);
		resorcesProgress.setMax(100);
        resorcesProgress.setProgress(precentage);

        long endTime = 450000L + CountersManager.resourcesCounter; //7.5 minutes
        // endTime minus the counter is always 450000, so this passes the elapsed time and the full
        // cycle length to getPercentage for the secondary progress shown on the resources bar.
        int refillPrecentage = MathUtils.getPercentage(System.currentTimeMillis() - CountersManager.resourcesCounter,endTime - CountersManager.resourcesCounter);
        resorcesProgress.setSecondaryProgress(refillPrecentage);
	}

	public void updateWorth() {

        ArmyManager.updateWorth(getActivity());

		TextView worthValue = (TextView) thisFragmentView.findViewById(R.id.worthValue);
        TextView worthValueChange = (TextView) thisFragmentView.findViewById(R.id.worthValueChange);

        worthValue.setText(String.valueOf(ArmyManager.army.getWorth()));
        // With no beforeArmy snapshot the current worth is passed as both values, so no change is
        // compared.
        GeneralUtils.updateChange(ArmyManager.army.getWorth(), ArmyManager.beforeArmy != null ? ArmyManager.beforeArmy.getWorth() : ArmyManager.army.getWorth(), worthValueChange, false,true);


        // The rank bar shows the current worth relative to the worth needed for the next level.
        int precentage = MathUtils.getPercentage(ArmyManager.army.getWorth(),ArmyManager.getNextLevelWorth());
        ProgressBar rankProgress = (ProgressBar) thisFragmentView.findViewById(R.id.rankProgress);
		rankProgress.setMax(100);
        rankProgress.setProgress(precentage);
	}



	public void refreshData() {
		// updateUI runs only with a loaded army, but the dirty flag is cleared either way.
		if (ArmyManager.army != null) {
			updateUI();
		}
		DirtyManager.updateHq = false;
	}

	public void startRefreshTimer(){
		// The handler doubles as a started flag: a second call does nothing while it is set.
		// stopHandlers leaves it set, so after a stop this method never posts again.
		if(handler==null){
            handler=new Handler();
            handler.postDelayed(refreshRunner,REFRESH_MILISECONDS);

        }
	}

    private Runnable refreshRunner = new Runnable() {
        @Override
        public void run() {
            // Each tick calls the static callback from the most recent newInstance call, then
            // schedules itself again.
            hqCallBack.refresh();
            handler.postDelayed(this, REFRESH_HQ_MILISECONDS);
        }
    };
    /**
     * Shared by all instances and set only through newInstance; the refresh runner reads it on
     * every tick.
     */
    static HQCallBack hqCallBack;
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void stopHandlers() {
        // startRefreshTimer must have run first, because the handler field is null until then.
        handler.removeCallbacks(refreshRunner);
    }


}

/*
 * Help hub for learning rummy. onClick tells buttons apart by view id and opens the rules web
 * page, a pick or throw card help screen, the declare help screen or the interactive tutorial. The
 * practice-offline button is shown only in guest mode, and its click just closes this screen
 * through ActionDispatcher. The screen closes itself on start whenever the app is not in the
 * lobby, and exposes the live instance until it finishes.
 */
package com.alnolia.rummy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alnolia.rummy.AppConstants;
import com.alnolia.rummy.MainApp;
import com.alnolia.rummy.R;
import com.alnolia.rummy.gameview.PickAndThrowCardHelpActivity;
import com.alnolia.rummy.gameview.PickCardType;
import com.alnolia.rummy.gameview.RummyDeclareHelpActivity;
import com.alnolia.rummy.gameview.TutorialController;
import com.alnolia.rummy.gameview.TutorialViewController;
import com.alnolia.util.ActionDispatcher;

public class LearnRummyActivity extends BaseActivity {
        /**
         * Set in onCreate and cleared in onPause only when the activity is finishing.
         */
        private static LearnRummyActivity instance;
        
        public static LearnRummyActivity getInstance(){
                return instance;
        }
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.learn_rummy_view);
                instance=this;
                View offlineButton=findViewById(R.id.practice_offline);
                if(MainApp.instance.isGuestMode()){
                	offlineButton.setVisibility(View.VISIBLE);
                }else{
                	offlineButton.setVisibility(View.GONE);
                }
        }
        
        public void onStart(){
                super.onStart();
                // Checked on every start, not only the first, so the screen also closes when it
                // comes back from the background outside the lobby.
                if(!MainApp.instance.isInLobby()){
                        this.finish();
                        return;
                }
        }

        public void onClick(View v){
              if(v.getId()==R.id.learnRules){
            	  Intent gameTutorialIntent = new Intent(this, GameWebTutorialActivity.class);
                  startActivity(gameTutorialIntent);
              }else if(v.getId()==R.id.pickCard){
                 Intent intent = new Intent(this, PickAndThrowCardHelpActivity.class);
                 // Both card buttons open the same help activity and differ only in this enum
                 // ordinal extra.
                 intent.putExtra(AppConstants.EXTRA_CARD_TYPE, PickCardType.PICK_DECK_CARD.ordinal());
                 startActivity(intent);
              }else if(v.getId()==R.id.throwCard){
            	  Intent intent = new Intent(this, PickAndThrowCardHelpActivity.class);
                  intent.putExtra(AppConstants.EXTRA_CARD_TYPE, PickCardType.THROW_CARD.ordinal());
                  startActivity(intent);
              }else if(v.getId()==R.id.declareCard){
            	  Intent intent = new Intent(this, RummyDeclareHelpActivity.class);
                  startActivity(intent);
              }else if(v.getId()==R.id.interactiveLearning){
                  // The reset runs before the tutorial screen is launched, so that screen starts
                  // after the reset.
                  TutorialController.reset();
                  Intent tutorialIntent = new Intent(this, TutorialViewController.class);
                  startActivity(tutorialIntent);
              }else if(v.getId()==R.id.practice_offline){
            	  // Finishing is deferred by posting it to ActionDispatcher instead of running it
            	  // inside the click handler.
            	  ActionDispatcher.getInstance().post(new Runnable(){
						@Override
						public void run() {
		            	  LearnRummyActivity.this.finish();
						}
            		  
            	  });
              }
              
        }
        @Override
        public void onPause() {
                // The static reference is dropped only when leaving for good, so getInstance still
                // works during a temporary pause.
                if (isFinishing()) {
                	
                	instance=null;
                }
                super.onPause();
        }
}

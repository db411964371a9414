package com.zenlarel.loaders;

import android.os.AsyncTask;

import com.zenlarel.controllers.SongManager;
import com.zenlarel.musicplayera.MainActivity;

/**
 * Class Load all Songs Task
 */
public class LoadAllSongs extends AsyncTask<Void, Void, Boolean> {
	//Create variables
	private MainActivity activity;

	/**
	 * Constructor method for Load All songs Task
	 * @param act
	 */
	public LoadAllSongs(MainActivity act){
		//Initialise the activity
		this.activity = act;
	}

	/**
	 * Task to be executed in background
	 * @param params
	 * @return Boolean
	 */
	@Override
	protected Boolean doInBackground(Void... params) {

		// Any exception from the SongManager constructor is caught here, so the task only reports
		// failure through its false result and never crashes the worker thread.
		try {
			//Initialize songs controller
			new SongManager(this.activity);
			
			// Returning true is what lets onPostExecute tell the activity that songs are loaded;
			// on false the activity is never told.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * After Execution of task
	 * @param songsAreLoaded
	 */
	@Override
	protected void onPostExecute(Boolean songsAreLoaded) {
        //Check if loading is successful
		if(songsAreLoaded){
			//Set that loading is finished
			activity.songsAreLoaded();
		}
	}
}

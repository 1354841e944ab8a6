/*
 * Shows three stored hour counters, a total and two partials, and lets the user zero any of them
 * or set the total in whole hours. onCreate copies the counters from the shared persistent info
 * into ViewHourCounter. handleClick then reads which button the view recorded on touch and routes
 * to a confirm-and-reset dialog, the hour editor or finish. Each change is written both to the
 * view and to the persistent info, so the screen and the stored values stay in step.
 */
package luciano.Roby.HourCounter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import luciano.Roby.ApplicationSetup.C_PersistentInfo;
import luciano.Roby.EditNumber.C_DialogEditNumber;
import luciano.Roby.MainPNGs_2.ActivityMainPNGs_2;
import luciano.Roby.ZenbevioEvo.R;

public class ActivityHourCounter extends Activity {

	// Data objects
	private C_PersistentInfo m_PersistentInfo;						// Persistent information
	
	// Views
	private ViewHourCounter  m_View;
	
	/**
	 * Called when the activity is starting. Inflates the layout and shows the
	 * stored hour counters.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hour_counter);

		this.m_View            = (ViewHourCounter) findViewById(R.id.viewHourCounter);
		// The persistent info is the static instance held by ActivityMainPNGs_2, so that activity
		// must have filled it before this one starts. The values read below are minutes, which the
		// view turns into hours and minutes.
		this.m_PersistentInfo  = ActivityMainPNGs_2.m_PersistentInfo;
		
		int l_HourTotal = this.m_PersistentInfo.getHourCounterTotal();
		int l_HourSub1  = this.m_PersistentInfo.getHourCounterSub1();
		int l_HourSub2  = this.m_PersistentInfo.getHourCounterSub2();
		
		this.m_View.setTotal(l_HourTotal);
		this.m_View.setSub1(l_HourSub1);
		this.m_View.setSub2(l_HourSub2);

	}
	
	public void handleClick(View a_View){
		
		// The view sets m_ButtonPressed on touch-down, so this switch acts on the last button
		// touched. k_ButtonNone and any other value fall to default and do nothing.
		switch (this.m_View.m_ButtonPressed) {
		
			case ViewHourCounter.k_ButtonResetTotal:
				resetCounter(0);
				break;
			
			case ViewHourCounter.k_ButtonSetTotal:
				goToSetup();
				break;
				
			case ViewHourCounter.k_ButtonResetSub1:
				resetCounter(1);
				break;
	
			case ViewHourCounter.k_ButtonResetSub2:
				resetCounter(2);
				break;
				
			case ViewHourCounter.k_ButtonExit:
				finish();
				break;
			
			default :
				break;
		}
	}
	
	/**********************************************************
	 * resetCounter(a_CounterSelector) 
	 * Resets a given counter
	 * @param a_CounterSelector int. 
	 * @return void
	 **********************************************************/
	private void resetCounter(final int a_CounterSelector) {
		// A short vibration marks the press before the confirmation dialog opens.
		ActivityMainPNGs_2.m_Vibration.tenthOfSec();

		// One listener serves both dialog buttons, and only BUTTON_POSITIVE acts, so No leaves the
		// counter as it is. Selector 0 is the total and 1 and 2 are the partials; any other value
		// changes nothing.
		DialogInterface.OnClickListener l_ClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (whichButton == DialogInterface.BUTTON_POSITIVE) {
					switch (a_CounterSelector) {
					case 0:
						ActivityHourCounter.this.m_View.setTotal(0);
						ActivityHourCounter.this.m_PersistentInfo.setHourCounterTotal(0);
						break;
					case 1:
						ActivityHourCounter.this.m_View.setSub1(0);
						ActivityHourCounter.this.m_PersistentInfo.setHourCounter1(0);
						break;
					case 2:
						ActivityHourCounter.this.m_View.setSub2(0);
						ActivityHourCounter.this.m_PersistentInfo.setHourCounter2(0);
						break;
					default:
						break;
					}// switch (a_CounterSelector) {
				}// if (whichButton == DialogInterface.BUTTON_POSITIVE) {
			}// public void onClick(DialogInterface dialog, int whichButton) {
		};// DialogInterface.OnClickListener l_ClickListener = new
			// DialogInterface.OnClickListener() {

		String l_Text = getString(R.string.id_Sei_sicuro_di_azzerare_il_contaore);

		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
				.setMessage(l_Text)
				.setPositiveButton("Yes", l_ClickListener)
				.setNegativeButton("No", l_ClickListener).show();

	}// private void resetCounter(int a_CounterSelector) {

	private void goToSetup(){
		
		ActivityMainPNGs_2.m_Vibration.tenthOfSec();
		
	    C_DialogEditNumber.I_OnValueSetListener l_ValueListener = new C_DialogEditNumber.I_OnValueSetListener() {
		@Override
		public void onValueSet(int value) {
			// Called on OK only. Hours become minutes, e.g. 12 gives 720.
			int l_NewTotal = value*60;
			ActivityHourCounter.this.m_PersistentInfo.setHourCounterTotal(l_NewTotal);
			ActivityHourCounter.this.m_View.setTotal(l_NewTotal);
		}
	    };
	    
	    // Stored minutes are cut to whole hours for the editor, e.g. 754 gives 12, so leftover
	    // minutes are dropped if the user confirms (12 is saved back as 720).
	    int l_HourTotal = m_PersistentInfo.getHourCounterTotal();
	    
	    int l_Hours   = l_HourTotal/60;
	    int l_DecimalDigits = 0;
	    
	    // The editor gets the whole hours, the values 1 and 999, and zero decimal digits. Its
	    // result arrives in onValueSet above.
	    C_DialogEditNumber l_DialogEditNumber = new C_DialogEditNumber(this, "", 1, 999, l_Hours, l_DecimalDigits, getString(R.string.id_ore), l_ValueListener, R.layout.layout_dialog_edit_number_evo);
	    l_DialogEditNumber.show(getFragmentManager(), "Tag");
	}
	
}

/*
 * Plain Activity, outside the BaseActivity hierarchy, that asks RatingPrompt to show as soon as it
 * is created.
 */
package and.p2l.lib.ui;

import android.app.Activity;
import android.os.Bundle;

import and.p2l.lib.utils.RatingPrompt;

public class RatingDialogActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		RatingPrompt.show(this);
	}
}

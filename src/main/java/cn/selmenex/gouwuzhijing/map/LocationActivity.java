/*
 * The merchant's map (AMap, a renderer not available here) is replaced by a plain view that shows
 * the merchant's name and coordinates as text.
 */
package cn.selmenex.gouwuzhijing.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.selmenex.ben.view.util.HMActionBar;
import cn.selmenex.gouwuzhijing.R;

import com.zhy.autolayout.AutoLayoutActivity;

/**
 * The merchant's place (extras TargetLatitude, TargetLongitude: double; businessName: String,
 * which Favor2Activity leaves out).
 * Started by the plain class (new Intent(this, LocationActivity.class)), so it is not an
 * AndroidAnnotations activity and sets its layout itself.
 */
public class LocationActivity extends AutoLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // Bundle.getDouble returns 0.0 for an absent key, so a missing coordinate shows as 0.0.
        Bundle bundle = getIntent().getExtras();
        double latitude = bundle.getDouble("TargetLatitude");
        double longitude = bundle.getDouble("TargetLongitude");
        // Null when the starter leaves businessName out; the name line then falls back to 商家位置.
        String businessName = bundle.getString("businessName");

        HMActionBar action_bar = (HMActionBar) findViewById(R.id.action_bar);
        action_bar.setTitle("商家位置");
        action_bar.setLeftImageResource(R.drawable.back);
        // The back arrow only finishes this screen; no result goes back to the caller.
        action_bar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_location_1)).setText(businessName == null ? "商家位置" : businessName);
        ((TextView) findViewById(R.id.tv_location_2)).setText("纬度 " + latitude + "\n经度 " + longitude);
    }
}

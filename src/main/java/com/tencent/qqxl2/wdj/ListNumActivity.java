/*
 * A fixed-amount top-up chooser. Each of four buttons finishes the screen and charges its own
 * amount. "Other" replaces this screen with the custom-amount input, and close only finishes.
 */
package com.tencent.qqxl2.wdj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

/*
 * 豌豆荚充值 固定数额选择
 */
public class ListNumActivity extends Activity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.thirdparty_charge_list_num_dialog);
        
        final Button btnQiyuan1000 = (Button)findViewById(R.id.btn_qiyuan_1000);
        btnQiyuan1000.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            	Log.d("ListNumActivity", "1000奇缘");
            	// Amounts here are passed unscaled, whereas the input screen multiplies by 100, so
            	// entering 10 there charges 1000, the same as this button.
            	WDJAccess.charge(1000L);
            }
        });
        
        final Button btnQiyuan2000 = (Button)findViewById(R.id.btn_qiyuan_2000);
        btnQiyuan2000.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               finish();
               Log.d("ListNumActivity", "2000奇缘");
               WDJAccess.charge(2000L);
            }
        });
        
        final Button btnQiyuan5000 = (Button)findViewById(R.id.btn_qiyuan_5000);
        btnQiyuan5000.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               finish();
               Log.d("ListNumActivity", "5000奇缘");
               WDJAccess.charge(5000L);
            }
        });
        
        final Button btnQiyuan10000 = (Button)findViewById(R.id.btn_qiyuan_10000);
        btnQiyuan10000.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               finish();
               Log.d("ListNumActivity", "10000奇缘");
               WDJAccess.charge(10000L);
            }
        });
        
        final Button btnOtherNum = (Button)findViewById(R.id.btn_other_num);
        btnOtherNum.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // Finishing first removes this chooser, so backing out of the input screen does not
               // return here.
               finish();
               Intent intent = new Intent(ListNumActivity.this, InputNumActivity.class);
            	startActivity(intent);
            }
        });
        
        final Button btnClose = (Button)findViewById(R.id.btn_list_num_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               finish();
            }
        });
        
    }
}

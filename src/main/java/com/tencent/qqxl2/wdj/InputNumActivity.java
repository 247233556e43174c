/*
 * A dialog screen for entering a custom top-up amount. Confirm checks the input, closes the screen
 * and charges the amount scaled by 100. Back and close only finish.
 */
package com.tencent.qqxl2.wdj;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/*
 * 豌豆荚充值 自定义数额输入
 */
public class InputNumActivity extends Activity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.thirdparty_charge_input_num_dialog);
        
        final Button btnConfirm = (Button)findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	EditText editNum = (EditText)findViewById(R.id.edittext_input_num);
            		final String str = editNum.getText().toString();
            	// Empty or zero input shows a prompt; text that parseInt cannot read, or a value
            	// beyond int range, throws uncaught. For example, "5" becomes charge(500).
            	if (str == null || str.length() == 0 || Integer.parseInt(str) == 0) {
					Toast.makeText(InputNumActivity.this, "请输入一个大于0的数字", Toast.LENGTH_LONG).show();
				} else {
					Log.d("InputNumActivity", "handle num....");
					// The screen finishes before the charge call starts.
					finish();
					WDJAccess.charge(Long.parseLong(str) * 100);
				}
            }
        });
        
        final Button btnBack = (Button)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               finish();
            }
        });
        
        final Button btnClose = (Button)findViewById(R.id.btn_input_num_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               finish();
            }
        });
    }
}

/*
 * Gate screen shown before MainSplashClass: on Android 6.0 and later it checks three runtime
 * permissions and moves on at once if all are granted; otherwise, and on older versions, it waits
 * for one button to continue or the other to close. StartActivity is the only route onward.
 */
package com.draririo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class startClass extends Activity{
	Button okButton;
	Button closeButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		// 마쉬멜로 이상 권한 묻기

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 위험권한 : 위치정보 , 연락처 호출
					int loCheck=getApplicationContext().checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
			int conCheck=getApplicationContext().checkSelfPermission(android.Manifest.permission.READ_CONTACTS);
			int callCheck=getApplicationContext().checkSelfPermission(android.Manifest.permission.CALL_PHONE);
			
			// 권한체크 , 있으면 메인으로 , 없으면 묻기
			if (loCheck==PackageManager.PERMISSION_GRANTED && conCheck == PackageManager.PERMISSION_GRANTED && callCheck == PackageManager.PERMISSION_GRANTED ) {
				// Reached only when all three checks equal PERMISSION_GRANTED; any single denial
				// shows the buttons instead.
				StartActivity();
			}else {
				okButton=(Button)findViewById(R.id.btn_cancel);
				closeButton=(Button)findViewById(R.id.btn_ok);
				
				//권한 허가받기
				okButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						StartActivity();
						
					}
				});
				//권한 거부하고 액티비티 종료
				closeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Ends this screen without opening MainSplashClass.
						startClass.this.finish();
						
					}
				});
			}
		}else {
			// checkSelfPermission exists only from Android 6.0, so older devices always get the
			// button screen.
			okButton=(Button)findViewById(R.id.btn_cancel);
			closeButton=(Button)findViewById(R.id.btn_ok);
			
			//권한 허가받기
			okButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					StartActivity();
					
				}
			});
			//권한 거부하고 액티비티 종료
			closeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startClass.this.finish();
					
				}
			});
		}


		
	}
	//메인함수 호출
	public void StartActivity() {
		Intent intent=new Intent(this,MainSplashClass.class);
		startActivity(intent);
		// Finishing drops this screen from the back stack, so pressing Back in MainSplashClass
		// does not return here.
		this.finish();
	}
}

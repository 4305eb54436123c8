/*
 * Enforces an expiry time when the app starts. onCreate starts a thread that replaces the
 * device-clock value in now with an HTTP response's Date header, then schedules a check one second
 * later. If now is not before the fixed validity time, the check shows a toast and, a second
 * later, stops MessageService and kills the process.
 */
package com.ralrivel.hxct;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyApplication extends Application {
		/**
		 * Starts as device time; the check uses whatever value this holds after one second.
		 */
		private  Date now = new Date();  
		@Override
		public void onCreate() {
			getNowDate();
			checkVersion();
			
			super.onCreate();
		}
			
		private void checkVersion(){
			// A handler created without a looper binds to the calling thread's looper, here the
			// thread running onCreate.
			new Handler() {
				public void handleMessage(android.os.Message msg)
				{
					String validity = "2016-01-30 00:00:00";
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			        try{
			        	System.out.println("now："+now);
			            System.out.println("设定时间："+validity);
			            if(now.before(sdf.parse(validity)))
			            {
			            }else{
			            	System.out.println("当前时间>设定时间");
			            	Toast.makeText(MyApplication.this, "游戏已过期，请上官网下载最新版本", Toast.LENGTH_LONG).show();
			            	new Handler() {
			        			public void handleMessage(android.os.Message msg)
			        			{
							        MyApplication.this.stopService(new Intent("com.ralrivel.sdk.MY_SERVICE").setPackage(getPackageName()));
									android.os.Process.killProcess(android.os.Process.myPid()); 
			        			}
			        		}.sendEmptyMessageDelayed(1, 1000);
			            }
			        }catch(ParseException pe){
			        	pe.printStackTrace();
			        }
				}
				
			}.sendEmptyMessageDelayed(0, 1000);
		}
		
		private void getNowDate() {
			 
	        new Thread(){  
	            public void run(){  
	                try{  
	                    URL url=new URL("http://www.bjtime.cn");//取得资源对象  
	                    URLConnection uc=url.openConnection();//生成连接对象  
	                    uc.connect();//发出连接  
	                    // getDate returns the Date header in milliseconds since the epoch, or 0
	                    // when the response has none.
	                    long ld=uc.getDate();        
	                    now = new Date(ld);  
	                }catch(Exception e){  
	                    e.printStackTrace();  
	                }  
	     
	            }  
	        }.start();  
    }

}

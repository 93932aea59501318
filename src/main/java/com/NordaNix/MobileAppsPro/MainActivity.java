/*
 * Hosts an HTML game in a WebView loaded from bundled assets, choosing the page variant, zoom and
 * toast offset from the display size, and shows a banner ad and interstitial ads. Two JavaScript
 * bridges let the page save and reload a caret-separated status string in private preferences,
 * show toasts, run its own functions, close the activity, share a store link and open URLs. The
 * Menu and Back keys are turned into page popups through the bridge's runTheScript. Loading the
 * status appends the network state and pushes the string into the page with a javascript: URL,
 * using one page function for the first push and another for later pushes.
 */
package com.NordaNix.MobileAppsPro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class MainActivity extends Activity {

    WebView webview;

    final Context myApp = this;
    /**
     * myMem holds the status string that is passed between preferences and the page; net and
     * network hold the connectivity state as text.
     */
    String myMem = "", network = "", net = "";
    /**
     * height and width are display pixels set in onCreate; Poz is the toast's vertical offset in
     * pixels, chosen together with the page layout.
     */
    int height, width, Poz = 0;
    Context context;
    
    /**
     * Stays 1 until the first status push, then becomes 2, so later pushes call the page's update
     * function instead of its initial loader.
     */
    int welcomepopo=1;
    
    private InterstitialAd interstitial;
    
    /**
     * Counts the finished rounds reported through toasts; it decides when the interstitial is
     * shown.
     */
    int counter=0;

  @SuppressWarnings("deprecation")
@Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.main);

      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //ostane lucka vklopljena !!!!

      // The default display's pixel size is read here; the height picks the page variant below.
      DisplayMetrics metrics = new DisplayMetrics();
      WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
      wm.getDefaultDisplay().getMetrics(metrics);

      width = metrics.widthPixels;
      height = metrics.heightPixels;
   
      webview = findViewById(R.id.webview);
      webview.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
      // The page starts from a clean state, with no cache, history or form data left from earlier
      // runs.
      webview.clearCache(true);
      webview.clearHistory();
      webview.clearFormData();
      // Scripts are required by the pages and by every javascript: URL that the key handlers and
      // bridges load.
      webview.getSettings().setJavaScriptEnabled(true);
      ///ukaz na linke
      webview.setWebViewClient(new WebViewClient() {
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the base result (false) keeps link navigation inside this WebView
                // instead of handing it to another app.
                return super.shouldOverrideUrlLoading(view, url);
          }
      });
      
      // pick the page layout by screen height, and by aspect ratio on large screens
      if (height<=320){
    	  webview.loadUrl("file:///android_asset/www/index_QVGA.html");
    	  Poz=120;
      }
      else
    	  if ((height>320)&&(height<=480)){
        	  webview.loadUrl("file:///android_asset/www/index_HVGA.html");
        	  Poz=150;
          }
    	  else
    		  if ((height>=480)&&(height<=854)){ //854x480
            	  webview.loadUrl("file:///android_asset/www/index.html");
            	  Poz=270;
    		  }
    		  else{
               // Taller displays are chosen by their width/height ratio. For example, 1080x1920
               // gives 0.5625, which takes the first branch. Each branch also zooms the page so
               // that 360 CSS pixels span the screen width.
               float ratio=(float) width/height;
                	   if ((ratio<=0.57)) 
                	   {
                		 webview.setPadding(0, 0, 0, 0);
                		 
                		 // On a 1080-pixel-wide screen, getScale gives 1080/360*100 = 300 percent.
                		 webview.setInitialScale(getScale(360.0));
                		 
                		 webview.loadUrl("file:///android_asset/www/indexxx.html");  
                		 Poz=400;
                		 }
                	   else if ((ratio>0.57)&&(ratio<=0.626)) 
                	   {
                		 webview.setPadding(0, 0, 0, 0);
                		 
                		 webview.setInitialScale(getScale(360.0));
                		 
                		 webview.loadUrl("file:///android_asset/www/indexx.html");  
                		 Poz=360;
                		 
                		 }
                	   else if ((ratio>0.626)&&(ratio<=0.7)) 
                	   {
                		 webview.setPadding(0, 0, 0, 0);
                		 
                		 webview.setInitialScale(getScale(360.0));
                		 
                		 webview.loadUrl("file:///android_asset/www/indexxs.html");  
                		 Poz=360;
                		 
                		 }
                   else
                	   {
                		 webview.setPadding(0, 0, 0, 0);
                		 
                		 webview.setInitialScale(getScale(360.0));
                		 
                		 webview.loadUrl("file:///android_asset/www/indexxss.html");  
                		 Poz=300;
                	   }
    		  } 
                   

      MyJavaScriptInterface2 myJavaScriptInterface2 = new MyJavaScriptInterface2();
      // The page uses this name to open external links.
      webview.addJavascriptInterface(myJavaScriptInterface2, "myfunctiomarket");
      
      //JavaScriptInterface
      webview.addJavascriptInterface(new JavaScriptInterface(this), "Android");
      
      //ads
      AdView adView = this.findViewById(R.id.adView);
      AdRequest adRequest = new AdRequest.Builder()
          		.build();
      adView.loadAd(adRequest);
      
      //interstitial
      interstitial = new InterstitialAd(MainActivity.this);
      // Insert the Ad Unit ID
      interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

      // This is the first interstitial request; onResume requests again each time the activity
      // resumes.
      AdRequest adRequestInterstitial = new AdRequest.Builder()
      			.build();
      
      // Load ads into Interstitial Ads
      interstitial.loadAd(adRequestInterstitial);


  }

  /**
   * Called on the UI thread from androidToastJS. If no ad has finished loading, the request is
   * dropped.
   */
  public void displayInterstitial() {
      // If Ads are loaded, show Interstitial else show nothing.
      if (interstitial.isLoaded()) {
          interstitial.show();
      }
      
  }

  /**
   * Returns true whenever the system reports any active network; the connection state itself is
   * not checked.
   */
  private boolean isNetworkAvailable() {
         ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
         
         NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        
         
         return activeNetworkInfo != null;
  }
  
  
  /**
   * Converts a page width in CSS pixels to a WebView initial scale in percent: screen width
   * divided by the origin size, times 100, truncated. For example, 720/360*100 gives 200.
   */
  private int getScale(Double originSize){
      Double val =width/originSize;
      val = val * 100d;
      return val.intValue();
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Menu and Back are consumed here and become page popups, so Back never closes the activity
       // directly; the page calls an exit method instead.
       boolean result = false;
        
       if (keyCode == KeyEvent.KEYCODE_MENU) {
          
                   runOnUiThread(new Runnable() {
         			  @Override
                   public void run() {
         			  // The injected script calls the bridge's runTheScript, which then loads the
         			  // real javascript: URL on the UI thread.
         			  webview.loadUrl("javascript:Android.runTheScript('showPopup()')");         //okno
         		   }
         	   });

          result = true;
       
       } else if (keyCode == KeyEvent.KEYCODE_BACK) {
          
    	   runOnUiThread(new Runnable() {
 			  @Override
           public void run() {
 			  webview.loadUrl("javascript:Android.runTheScript('showPopupBack()')");     //okno
 		   }
 	   });

          result = true;        
       } else {
          // All other keys keep their default handling.
          result = super.onKeyDown(keyCode, event);
       }

       return result;
    }

  /*savePreferences and load*/

  private void SavePreferences(String key, String value){

          // These preferences are private to this activity.
          SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);

          SharedPreferences.Editor editor = sharedPreferences.edit();

          editor.putString(key, value);

          // commit writes synchronously, so a LoadPreferences right after it reads the new value.
          editor.commit();

  }
  
    
  
  private void LoadPreferences(){

      SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);

      // Empty when nothing has been saved yet.
      myMem=sharedPreferences.getString("status", "");
   
      if ((myMem=="")){
    	  // On first run the default status is fifteen zero fields followed by show, on and the xx
    	  // marker.
    	  myMem="0^0^0^0^0^0^0^0^0^0^0^0^0^0^0^show^on^xx";
      }

      // Either the xx or the yy marker counts as the current format.
      int old_sh_pref= myMem.indexOf("xx");
      int old_sh_pref_1= myMem.indexOf("yy");
      
      // upgrade a status saved in the old format
      if ((old_sh_pref==-1)&&(old_sh_pref_1==-1))
      {
    	  myMem+="^show^on^xx";
    	  SavePreferences("status", myMem);  
      }
      
      this.LoadShPref();
   

  }
  
  /*===========================================================================================================*/
  private void LoadShPref()  {

	   // Converts the boolean to text, then maps it to on or off.
	   net=String.valueOf(isNetworkAvailable());
	    if (net=="true")  {
	    network="on";
	    } else{
	    network="off";
	    }
	    
	    // The network field is appended only to the in-memory copy, after any save, so the stored
	    // status never holds it. Online, for example, the default becomes ...^show^on^xx^on.
	    myMem+="^"+ network;
	
	//mysharedpref - current status
	if (welcomepopo==1)
		{
		runOnUiThread(new Runnable() {
   			    @Override
   			    public void run() {
   			    	// The page's loader receives the whole status string as one single-quoted
   			    	// argument.
   			    	webview.loadUrl("javascript:loadsharedpref('"+myMem+"')");   // to nalozi
   			    }
   		});
		
		welcomepopo=2;
	}
	else{
		runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	webview.loadUrl("javascript:loadsharedprefnew('"+myMem+"')");   // to nalozi
			    }
		});
	}
}


	@Override
	public void onResume()
	{
		super.onResume();
		
		// A fresh interstitial request is made on every resume, including the first resume right
		// after onCreate.
		AdRequest adRequestInterstitial = new AdRequest.Builder().build();
		
	     // Load ads into Interstitial Ads
	     interstitial.loadAd(adRequestInterstitial);
	}

  
  //JS Bridge
  public class JavaScriptInterface {	    
	    Context mContext;

	    /** Instantiate the interface and set the context */
	    JavaScriptInterface(Context cn) {
	        // This context is used only for the package lookup and launch in the share method.
	        mContext = cn;
	    }
	    /** load shared preferences*/
	    public void FromHtmlLoad() {
	        // Called by the page to have the stored status pushed back through LoadShPref.
	        LoadPreferences();
	    }	
	    public void androidSavePrefX(String besediloX) {
	        // Saves and then reloads, so the page gets the new string plus the network field in
	        // one round trip.
	        SavePreferences("status", besediloX);
	        LoadPreferences();
	    }
	    public void androidSavePrefX1(String besediloX1) {
	        // Saves without pushing anything back to the page.
	        SavePreferences("status", besediloX1);
	    }
	    
	    //AND TOAST ## against javascriptDialog    
	    public void androidToastJSNotification(String besedilo) {
	    		 	   Toast myToastNotification = Toast.makeText(getApplicationContext(), besedilo, Toast.LENGTH_SHORT);
		        myToastNotification.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,Poz);    //Toast Bar on top         	  
		        myToastNotification.show();	         	
		}
 // AND TOAST ## against javascriptDialog    
     public void androidToastJS(String besedilo) {
		 	   Toast myToast = Toast.makeText(getApplicationContext(), besedilo, Toast.LENGTH_SHORT);
	        myToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,Poz);    //Toast Bar on top
         	
	        myToast.show();	
	        
	        // count finished rounds
	        if ((besedilo.indexOf("this round")>0)|(besedilo.indexOf("a draw")>0)){
	        	counter+=1;
	        }
	      // Checked on every toast, so any toast shown while counter is a multiple of three
	      // requests the interstitial, e.g. from the third counted round until the fourth.
	      if (  (counter%3) ==0 )
	    	  {runOnUiThread(new Runnable() {
	     		  @Override
	          public void run() {
	      		    // Display Interstitial
	      	        displayInterstitial();
	      		}
	      	  });
	    	  }
		}
     
	    public void runTheScript(final String mojaHtmlFunkcija){ 
	    	runOnUiThread(new Runnable() {
   			    @Override
   			    public void run() {
   			    		// Runs any script text the page or the key handlers pass in.
   			    		webview.loadUrl("javascript:" + mojaHtmlFunkcija);
   			    }
 		    });
	    }

        public void exitFLGameSmall() {	        
        	finish();
        }
        
	    public void exitFLGame() {	        
	    		finish();	    	
	    }

      // Facebook share
      public void shareToFaceBook() {
         
          Intent shareFAC = new Intent(android.content.Intent.ACTION_SEND);

          //Set content
          shareFAC.setType("text/plain");
          
          // Shares the app's store link as plain text.
          shareFAC.putExtra(Intent.EXTRA_TEXT,
          "http://play.google.com/store/apps/details?id=com.NordaNix.MobileAppsPro");

          //List the activities that can share, and look for a Facebook one
          PackageManager pm = mContext.getPackageManager();
          // Lists every activity that accepts the plain-text send. The first one whose class name
          // contains the search word is targeted directly by component.
          List<ResolveInfo> activityList = pm.queryIntentActivities(shareFAC, 0);
             
          int fbTest=0;
          for(final ResolveInfo app : activityList)
          {
                  if ((app.activityInfo.name).contains("facebook")) {
                          final ActivityInfo activity = app.activityInfo;
                          final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                          
                          shareFAC.addCategory(Intent.CATEGORY_LAUNCHER);
                          // The share opens in a new task; after the first match is launched, the
                          // loop ends.
                          shareFAC.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                          shareFAC.setComponent(name);
                          mContext.startActivity(shareFAC);
                          fbTest+=1;
                          break;
                  }
          }
          
          // if facebook was not detected, alert user
          if(fbTest==0){
        	  Toast toast=Toast.makeText(mContext, "Sorry! No Facebook application detected.", Toast.LENGTH_LONG);
        	  toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,Poz);    //Toast Bar on top         	  
      	      toast.show();
          }
    	}
    
	  }
  
  /*   end javascript bridge*/
  
  /*android javascript bridge for opening window and storeDialog*/
  
  public class MyJavaScriptInterface2 {

      public void openAndroidDialog(String besedilo) {
    	  // Any URI the page passes is opened with ACTION_VIEW; if no app can handle it, the
    	  // exception is caught and a toast is shown.
    	  Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(besedilo));
    	  try {
    		  startActivity(i);
    	  } catch (ActivityNotFoundException e) {
    		  Toast.makeText(getApplicationContext(), "Sorry! No application can open this link.", Toast.LENGTH_LONG).show();
    	  }
      }
  }
  /* end   */
  
  
  @Override
  protected void onDestroy() {
      // Child views are removed and the WebView is destroyed before the activity's own teardown.
      webview.removeAllViews();
      webview.destroy();
      super.onDestroy();
  }  

}

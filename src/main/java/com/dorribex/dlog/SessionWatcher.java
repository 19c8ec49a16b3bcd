/*
 * Tracks on a background thread, polled every five seconds, whether the app is in the foreground,
 * and turns each change into Dlog.onPlayerLogout or Dlog.onPlayerLogin. On API 21 and above it
 * asks ForegroundChecker. Below that, it matches the top activity of the front task against the
 * activity names this package declares. loggedIn keeps the last result, and the static
 * everLoggedIn holds back a login on the very first foreground sighting. exit() ends the loop and
 * reports a logout if the last state was foreground.
 */
package com.dorribex.dlog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

// polls whether the app is in the foreground and reports login/logout on changes
public final class SessionWatcher implements Runnable {
  private static final String TAG = "skynetDlog";
  private static final int SLEEP_INTERVAL_MS = 5 * 1000;
  /**
   * This flag is static, so it is shared by every instance. Once any watcher has seen the
   * foreground, a new watcher's first foreground sighting sends a login.
   */
  private static boolean everLoggedIn = false;
  private Context context;
  private boolean hasTaskPermission = false;
  private String[] activityNames;
  /**
   * volatile lets a flag set by exit() on the caller's thread be seen by the polling thread.
   */
  private volatile boolean stopped = false;
  
  //default is false
  boolean loggedIn = false;

  public SessionWatcher(Context context) {
    this.context = context.getApplicationContext();
    // Without GET_TASKS, hasTaskPermission stays false and run() returns at once, even on API 21+
    // where the check itself would not use the activity list.
    boolean hasGetTaskPermission = hasPermission(context, Manifest.permission.GET_TASKS);
    if (hasGetTaskPermission) {
      activityNames = loadActivityNames();
      hasTaskPermission = true;
    }
  }

  private static boolean hasPermission(Context context, String permission) {
    PackageManager pm = context.getPackageManager();
    return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Returns null when the package declares no activities or the lookup throws. With a null list,
   * checks below API 21 never change loggedIn.
   */
  private String[] loadActivityNames() {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
      ActivityInfo[] activities = packageInfo.activities;
      if (activities != null) {
        String[] names = new String[activities.length];
        int i = 0;
        for (ActivityInfo activity : activities) {
          // These names are compared later with getClassName() of the top activity.
          names[i++] = activity.name;
        }
        return names;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
  
  
  @SuppressLint("NewApi")
    private void checkTasks() {

		if (android.os.Build.VERSION.SDK_INT >= 21) {
			boolean foreground = ForegroundChecker.isForeground();
			if(!foreground)
			{
				if (loggedIn) {
					Dlog.onPlayerLogout(context);					
				} 			
			}
			else
			{
				if(!loggedIn)
				{
					// Trace from a fresh start: foreground with loggedIn false and everLoggedIn
					// false sends nothing and only sets the flag. The next poll in the background
					// sends onPlayerLogout. The poll after that, back in the foreground, sends
					// onPlayerLogin.
					if(everLoggedIn){
						Dlog.onPlayerLogin(context);
					}
					everLoggedIn = true;
				}
			}
			loggedIn = foreground;
		} else {
	        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the front task is fetched, and its top activity decides the state.
			List<RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && tasks.size() > 0) {
	            ComponentName topActivity = tasks.get(0).topActivity;
				if (topActivity != null) {
					String topActivityName = topActivity.getClassName();
		            // If either name is missing, this poll leaves loggedIn untouched.
		            if (activityNames != null && topActivityName != null) {
		                boolean startedByThisActivity = false;
		                for (String activityName : activityNames) {
		                    if (activityName.equals(topActivityName)) {
		                        startedByThisActivity = true;
		                        break;
		                    }
		                }
						if (!startedByThisActivity) {
							if (loggedIn) {
								Dlog.onPlayerLogout(context);
							}
						} else {
							if(!loggedIn)
							{
								if(everLoggedIn){
									Dlog.onPlayerLogin(context);
								}
								everLoggedIn = true;
							}
						}
						loggedIn = startedByThisActivity;
		            }
				}
			}
		}
    }
  
  

  
  
  
  /**
   * Applies the same transition rules as the API 21+ branch of checkTasks, using ForegroundChecker
   * on every SDK level.
   */
  private void checkLoginState()
  {  
	  boolean b;  

	  if(ForegroundChecker.isForeground()){  
	        b=true;  
	    }else{  
	        b=false;  
	    }  
	  if(!b)
	  {
			if (loggedIn) {

				Dlog.onPlayerLogout(context);
			} 			
	  }
	  else
	  {
			if(!loggedIn)
			{
				if(everLoggedIn){
					Dlog.onPlayerLogin(context);
				}
				everLoggedIn = true;
			}
		}
		loggedIn = b;
  }
  
  /**
   * Applies the same transition rules as the branch of checkTasks below API 21.
   */
  private void checkRunningTask() {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<RunningTaskInfo> tasks = am.getRunningTasks(1);
    // If running that app started from our activity
    if (tasks != null && tasks.size() > 0) {
      ComponentName topActivity = tasks.get(0).topActivity;
      if (topActivity != null) {
        String topActivityName = topActivity.getClassName();
        if (activityNames != null && topActivityName != null) {
          boolean startedByThisActivity = false;
          for (String activityName : activityNames) {
            if (activityName.equals(topActivityName)) {
              startedByThisActivity = true;
              break;
            }
          }
          if (!startedByThisActivity) {
            if (loggedIn) {
              Dlog.onPlayerLogout(context);
            }
          } else {
        	if(!loggedIn)
        	{
        		if(everLoggedIn){
        			Dlog.onPlayerLogin(context);
        		}
        		everLoggedIn = true;
        	}
          }
          loggedIn = startedByThisActivity;
        }
      }
    }
  }

  private void stopPolling() {
    stopped = true;
  }
  
  public final void exit() {
	  stopPolling();
	  // The logout is sent right away, on the calling thread, and does not wait for the polling
	  // thread to end.
	  if(loggedIn)
	  {
	  	  Dlog.onPlayerLogout(context);
	  }
  }
  
  @Override
  public final void run() {
    // Without the permission no polling thread work happens, so no automatic login or logout is
    // ever reported.
    if (!hasTaskPermission) return;

    while (!stopped) {
        this.checkTasks();
      try {
        // Interrupts are ignored and only stopped ends the loop, so the thread may sleep up to
        // five more seconds after exit().
        Thread.sleep(SLEEP_INTERVAL_MS);
      } catch (Exception e) {
        // ignore
      }
    }
  }
}

/*
 * Bridges JavaScript calls from a Cordova web view to the hosting ContentViewActivity. execute
 * matches the action name against fixed strings and reads that action's id or string arguments
 * from the JSONArray on the calling thread. It then posts a Runnable to the UI thread, which calls
 * the matching activity method and reports success. Returning true only means the action was
 * recognised; the callback fires later, after the activity call finishes. Each runnable casts the
 * activity to ContentViewActivity, so the plugin depends on that host.
 */
package hu.jalmetra.EContentViewer.Plugins;

import android.util.Log;
import android.webkit.JavascriptInterface;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.cordova.CallbackContext;
import hu.jalmetra.EContentViewer.cordova.CordovaPlugin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The string checks run in order and each match returns at once, so at most one activity call is
 * posted per execute.
 */
public class ECVNavigation extends CordovaPlugin {
	
    /**
     * Arguments are read before anything is posted, so a missing or unreadable argument throws
     * JSONException out of execute, and no runnable is queued and no callback is sent.
     */
    @JavascriptInterface
	@Override
	public boolean execute(String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		
		Log.d("ECVNavigation", "Plugin Called: " + action);
		
		if(action.equals("linkMe")){

            // The id is copied into a final local so the anonymous Runnable can capture it; the
            // runnable runs after execute has already returned true.
            final int newContentId = args.getInt(0);
            
            // The activity methods are called on the UI thread. success() follows the call inside
            // the same runnable, so it is sent only if the activity method returns without
            // throwing.
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).createWithContent(newContentId);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		// linkNext and linkPrev read nothing from args; they rely on the activity to find the
		// neighbouring content.
		if(action.equals("linkNext")){
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).createNextContent();
        			callbackContext.success();
                }
            });
			return true;
		}
		
		if(action.equals("linkPrev")){
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).createPrevContent();
        			callbackContext.success();
                }
            });
			return true;
		}
		
		if(action.equals("linkCalendar")){
			return true;
		}
		
		// Takes no arguments; the activity starts its QR code flow.
		if(action.equals("linkQRCode")){

            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).createWithQRCode();
        			callbackContext.success();
                }
            });
			return true;
		}
		
		// linkMap and linkOfflineMap both take a content id at index 0 and differ only in which
		// activity method they call.
		if(action.equals("linkMap")){

            final int contentId = args.getInt(0);
			
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
    				((ContentViewActivity)cordova.getActivity()).createWithMap(contentId);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		if(action.equals("linkOfflineMap")){

            final int contentId = args.getInt(0);
			
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
    				((ContentViewActivity)cordova.getActivity()).createWithOfflineMap(contentId);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		// The only navigation action whose argument is a string; it is passed unchanged to
		// createWithNative.
		if(action.equals("linkNative")){

            final String ecvNative = args.getString(0);

			Log.d("ECVNavigation", "ECVNavigation: " + ecvNative);
			
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
    			((ContentViewActivity)cordova.getActivity()).createWithNative(ecvNative);
    			callbackContext.success();
                }
            });
            
            return true;
		}
		
		// Takes an audio id at index 0 and hands it to the activity's audioHandler.
		if(action.equals("audioHandler")){

			final int audioId = args.getInt(0);
			
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
           			((ContentViewActivity)cordova.getActivity()).audioHandler(audioId);
            		callbackContext.success();
                }
            });
			return true;
		}
		
		// The id at index 0 is passed to the activity as a supplier id.
		if(action.equals("navigatePackContent")){

            final int supplierId = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                	// A ClassCastException, whether from the cast or from inside
                	// createWithPackContent, is caught here, so success() is still sent in that
                	// case. Any other exception still skips the callback.
                	try {
                		((ContentViewActivity)cordova.getActivity()).createWithPackContent(supplierId);
                	}catch(java.lang.ClassCastException e){}
            		callbackContext.success();
                }
            });
            
			return true;
		}
		
		// This action and the next four follow one pattern: one int id at index 0, one activity
		// method, then success().
		if(action.equals("navigateSightContent")){

            final int sightId = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
	           		((ContentViewActivity)cordova.getActivity()).createWithSightContent(sightId);
	           		callbackContext.success();
                }
            });
			return true;
		}
		
		if(action.equals("navigateNationalValueContent")){

            final int nationalValueId = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).createWithNationalValueContent(nationalValueId);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		if(action.equals("navigateTourContent")){

            final int tourId = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).createWithTourContent(tourId);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		if(action.equals("navigateGameContent")){

            final int gameId = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).createWithGameContent(gameId);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		if(action.equals("navigateTourItemContent")){

            final int tourItemId = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).createWithTourItemContent(tourItemId);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		// Tour actions from here to tourOnMap each take a tour id at index 0.
		if(action.equals("launchTour")){

            final int tourId = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).launchTour(tourId);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		if(action.equals("downloadTour")){

            final int tourId = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).downloadTour(tourId);
        			callbackContext.success();
                }
            });
						return true;
		}
		
		if(action.equals("deleteTour")){

            final int tourId = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).deleteTour(tourId);
        			callbackContext.success();
                }
            });
						return true;
		}
		
		if(action.equals("updateTour")){

            final int tourId = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).updateTour(tourId);
        			callbackContext.success();
                }
            });
						return true;
		}
		
		if(action.equals("tourOnMap")){

            final int tourId = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).tourOnMap(tourId);
        			callbackContext.success();
                }
            });
						return true;
		}
		
		// Game actions from here to newGame each take a game id at index 0; launchGame alone also
		// accepts an optional level.
		if(action.equals("launchGame")){

            final int gameId = args.getInt(0);
            // A one-element array is used because the Runnable can only capture final locals,
            // while the level is set after the declaration, inside the try block.
            final int levelId[] = {0};
            
            // If args has no second element or it cannot be read as an int, the stack trace is
            // printed and the level stays 0, so launching still goes ahead.
            try{
            	levelId[0] = args.getInt(1);
            }
            catch(Exception e){
            	e.printStackTrace();
            }
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                	// Level 0 means none was given, so the one-argument launchGame is used. For
                	// example, args [5] launches game 5 and args [5, 2] launches level 2 of game
                	// 5; an explicit 0 behaves the same as no level.
                	if(levelId[0] == 0){
                		((ContentViewActivity)cordova.getActivity()).launchGame(gameId);
                	}
                	else{
        				((ContentViewActivity)cordova.getActivity()).launchGame(gameId, levelId[0]);
                	}
        			
        			callbackContext.success();
                }
            });
						return true;
		}
		
		if(action.equals("downloadGame")){

            final int gameId = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).downloadGame(gameId);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		if(action.equals("deleteGame")){

            final int gameId = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).deleteGame(gameId);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		if(action.equals("updateGame")){

            final int gameId = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).updateGame(gameId);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		if(action.equals("newGame")){

            final int gameId = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).newGame(gameId);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		// Unlike launchGame, both ids are required here; a missing level id throws JSONException
		// out of execute.
		if(action.equals("showScoreBoard")){

            final int gameId = args.getInt(0);
            final int levelId = args.getInt(1);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).showScoreBoard(gameId,levelId);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		// The id at index 0 is passed to showOnMap as a coordinate id.
		if(action.equals("gpsCoordinate")){

            final int coordId = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).showOnMap(coordId);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		// The only action that reads a variable number of arguments.
		if(action.equals("linkLeafletMap")){

            final ArrayList<Integer> finalCategoryIds = new ArrayList<Integer>();
            
            // Every element is read as an int, in order, so [3, 7] passes category ids 3 and 7. An
            // empty args passes an empty list, and an element that cannot be read as an int throws
            // before anything is posted.
            for(int i = 0; i < args.length(); ++i) {
            	finalCategoryIds.add(args.getInt(i));
            }
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).createWithLeafletMap(finalCategoryIds);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		if(action.equals("linkOrderType")){

            final int id = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
          			((ContentViewActivity)cordova.getActivity()).createWithLinkOrderType(id);
        			callbackContext.success();
                }
            });
			return true;
		}
			
		// The id at index 0 is passed to startCartWithNewFood.
		if(action.equals("linkCalculatorID")){

            final int id = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).startCartWithNewFood(id);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		// The URL at index 0 is passed to saveOrShowFile unchanged.
		if(action.equals("linkFileDownload")){

            final String url = args.getString(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			((ContentViewActivity)cordova.getActivity()).saveOrShowFile(url);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		if(action.equals("linkContentCategory")){

            final int contentCategoryId = args.getInt(0);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
          			((ContentViewActivity)cordova.getActivity()).linkContentCategory(contentCategoryId);
        			callbackContext.success();
                }
            });
			return true;
		}
		
		// Takes two strings, a source at index 0 and a file name at index 1, in that order.
		if(action.equals("linkPic")){

            final String src = args.getString(0);
            final String filename = args.getString(1);
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
    		    	((ContentViewActivity)cordova.getActivity()).linkPic(src, filename);
    		    	callbackContext.success();
                }
            });
		
			return true;
		}
		
		// Takes no arguments.
		if(action.equals("playAudio")){
            
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
    		    	((ContentViewActivity)cordova.getActivity()).playAudio();
    		    	callbackContext.success();
                }
            });
			return true;
		}
		
		// linkParent, linkChildren and linkNavigation read nothing from args; each calls the
		// activity method of the same name.
		if(action.equals("linkParent")){
			
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
				((ContentViewActivity)cordova.getActivity()).linkParent();
				callbackContext.success();
                }
            });
			return true;
		}
		
		if(action.equals("linkChildren")){
			
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
            	((ContentViewActivity)cordova.getActivity()).linkChildren();
            	callbackContext.success();
                }
            });
			return true;
		}
		
		if(action.equals("linkNavigation")){
			
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
            	((ContentViewActivity)cordova.getActivity()).linkNavigation();
            	callbackContext.success();
                }
            });
			return true;
		}
		
		// An action name not matched above reaches this point, including names that differ only in
		// letter case, since equals is case-sensitive.
		return false; //If the action was not handled, return false
	}

}

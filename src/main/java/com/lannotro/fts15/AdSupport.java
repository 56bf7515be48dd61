/*
 * Routes rewarded video ads from AdColony, Unity Ads, Flurry, AppLovin and Chartboost into one
 * shared static state and pays in-game rewards through JNI.rewardUser. OnCreate must run first: it
 * configures AdColony and Unity Ads and stores the activity that OnStart, InitialiseAppLovin,
 * DisplayAppLovinVideo and the AdColony play calls use later. Each show call stores the caller's
 * zone index in miZone before showing. The network's completion callback then pays
 * m_iRewards[miZone], or the AdColony reward amount, and resets miZone to 0. Callbacks from every
 * network write iStatus, and AdOnScreen reads it to report whether an ad is playing.
 */
package com.lannotro.fts15;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.chartboost.sdk.Chartboost;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class AdSupport 
{
	private static final String LOG_TAG = "AdSupport";
	/**
	 * Values for iStatus: a start callback or show call moves it to PLAYING, completion or close
	 * moves it to FINISHED, and a skip, decline or failure returns it to IDLE.
	 */
	public static final int AD_STATE_IDLE = 0;
	public static final int AD_STATE_OFFERING =	1;
	public static final int AD_STATE_PLAYING = 2;
	public static final int AD_STATE_FINISHED = 3;
	
	/**
	 * Activity stored by OnCreate, so OnCreate must run before OnStart, InitialiseAppLovin,
	 * PlayAdColonyVideo or DisplayAppLovinVideo.
	 */
	private static MainActivity m_Act;
	
	
	static int iStatus;
	/**
	 * These arrays and m_iRewards each hold seven entries indexed by the same zone number: index i
	 * picks AdColony zone i, Flurry ad space i and reward m_iRewards[i].
	 */
	public static String[] m_strAdColonyZoneIDs =					{"ADCOLONY_ZONE_ID_1","ADCOLONY_ZONE_ID_2","ADCOLONY_ZONE_ID_3","ADCOLONY_ZONE_ID_4","ADCOLONY_ZONE_ID_5","ADCOLONY_ZONE_ID_6","ADCOLONY_ZONE_ID_7"};
	public static String[] m_strFlurryAdSpaces = 					{"FTS15MainMenu","FTS15Shop","FTS15FullTime","FTS15SeasonHub","FTS15MatchTickets","FTS15HelpText","FTS15PauseMenu"};
	private static FlurryAdInterstitial[] mFlurryAd = 			{null,null,null,null,null,null,null};
	/**
	 * Reward per zone for networks that pay a fixed amount. For example, setRewardAmount(2, 50)
	 * makes a completed zone-2 Unity, Flurry, AppLovin or Chartboost video pay 50 instead of 30.
	 */
	private static int[] m_iRewards  = {30,30,30,30,30,30,30};

	
	/**
	 * Zone of the ad being shown. Reward callbacks read it, and RewardUser and RewardUserFromZone
	 * reset it to 0, so a reward that arrives without a new show call pays zone 0.
	 */
	public static int miZone = 0;

	/**
	 * Availability gates: each Is*Available method returns false while its flag is false. The
	 * Initialise and Shutdown methods below mostly just flip these flags.
	 */
	private static boolean m_bAdColonyInitialised = false;
	private static boolean m_bApplifierImpactInitialised = false;
	private static boolean m_bFlurrydAdsInitialised = false;
	private static boolean m_bAppLovinInitialised  = false;
	private static boolean m_bChartboostInitialised = false;
	
	
	
	/**
	 * True only in PLAYING; IDLE, OFFERING and FINISHED all report false.
	 */
	public static boolean AdOnScreen()
	{
		if( iStatus == AD_STATE_PLAYING)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Attached to every AdColony ad object built here. It only tracks playback start and end; the
	 * reward arrives separately through m_AdColonyListener.
	 */
	static AdColonyAdListener m_sListerner = new AdColonyAdListener()
	{
	    public void onAdColonyAdStarted(AdColonyAd ad)
	    {  
	    	iStatus = AD_STATE_PLAYING;
	    }    
	    
	    public void onAdColonyAdAttemptFinished(AdColonyAd ad)
	    {  
	    	iStatus = AD_STATE_FINISHED;
	    }
	};
	
	static AdColonyV4VCListener m_AdColonyListener = new AdColonyV4VCListener()
	{
	    @Override
	    public void onAdColonyV4VCReward(AdColonyV4VCReward reward) 
	    {
	    	// AdColony supplies its own amount, so m_iRewards is not consulted. A zero or negative
	    	// amount pays nothing and returns to IDLE. A positive one pays, and RewardUser still
	    	// resets miZone.
	    	int amount = reward.amount();             
	        if(amount > 0 )
	        {
	        	RewardUser(amount);
	        	SetStatus(AD_STATE_FINISHED);
	        }
	        else
	        {
	        	SetStatus(AD_STATE_IDLE);
	        }	        
	    }
	};
	
	static IUnityAdsListener m_UnityAdsListener = new IUnityAdsListener() 
	{
		/*
		 *  onHide() Called when ad unit is closed.
		 *  onShow() Called when ad unit is opened.
		 *  onVideoCompleted() Called when video playback completes.
		 *  onVideoStarted() Called when video playback is started.
		 *  onFetchCompleted() Called when an unit has been fetched, ad unit is ready to be viewed.
		 *  onFetchFailed() Called when an unit fails to be fetched (includes internet connectivity problems).
		 */
		
	    @Override
	    public void onVideoCompleted(String rewardItemKey, boolean skipped) 
	    {
	        // A skipped Unity Ads video pays nothing and returns to IDLE. A watched one pays the
	        // zone chosen in ShowApplifierImpact; for example, zone 4 pays m_iRewards[4], which is
	        // 30 by default.
	        if (skipped)
	        {
	    		Log.d(LOG_TAG, "onVideoCompleted() - video skipped");

	    		iStatus = AD_STATE_IDLE;	        	
	        }
	        else
	        {
        		Log.d(LOG_TAG, "onVideoCompleted()");

        		RewardUser(m_iRewards[miZone]);
        		iStatus= AD_STATE_FINISHED;
	        }
	    }

	    @Override
	    public void onHide() 
	    {
	    	Log.d(LOG_TAG, "onHide()");
	    	// If onHide arrives after onVideoCompleted, the FINISHED state set there is
	    	// overwritten with IDLE.
	    	iStatus = AD_STATE_IDLE;
	    }

	    @Override
	    public void onShow()
	    {
	    	Log.d(LOG_TAG, "onShow()");
	    	iStatus = AD_STATE_PLAYING;
	    }

	    @Override
	    public void onVideoStarted() 
	    {
	    	Log.d(LOG_TAG, "onVideoStarted()");
	    }

	    @Override
	    public void onFetchCompleted() 
	    {
	    	Log.d(LOG_TAG, "onFetchCompleted()");
	    }

	    @Override
	    public void onFetchFailed() 
	    {
	    	Log.d(LOG_TAG, "onFetchFailed()");
	    }
	};

		
	public void OnCreate(MainActivity act)
	{				
		// Passes every entry of m_strAdColonyZoneIDs by position, so adding a zone means extending
		// both the array and this argument list.
		AdColony.configure(act , "version:1.0,store:google", "ADCOLONY_APP_ID", m_strAdColonyZoneIDs[0],m_strAdColonyZoneIDs[1],m_strAdColonyZoneIDs[2],m_strAdColonyZoneIDs[3],m_strAdColonyZoneIDs[4],m_strAdColonyZoneIDs[5],m_strAdColonyZoneIDs[6]);
		m_bAdColonyInitialised  = true;
		AdColony.addV4VCListener(m_AdColonyListener);
		
	    UnityAds.setDebugMode(false);
	    UnityAds.setTestMode(false);
	    UnityAds.init(act, "UNITY_ADS_GAME_ID", m_UnityAdsListener);
	    m_bApplifierImpactInitialised = true;

	    
	    // The SDKs above receive act directly, and m_Act is only stored for the static methods
	    // that run later.
	    iStatus = AD_STATE_IDLE;	    
	    m_Act = act;
	}	

	/**
	 * Shared by the in-class reward callbacks. The amount is passed in, so AdColony can pay its
	 * own figure while the others pass m_iRewards[miZone].
	 */
	private static void RewardUser(int iRewardAmount)
	{				
		JNI.rewardUser(iRewardAmount);
		miZone = 0;
	}
	
	/**
	 * Public path for ChartboostManager's completion callback, since RewardUser is private. It
	 * pays the zone stored by ShowChartboostVideo.
	 */
	public static void RewardUserFromZone()
	{
		JNI.rewardUser(m_iRewards[miZone]);	
		miZone = 0;
	}
	
	public static boolean IsAdColonyAvailable(int iIndex)
	{	
		boolean bRet = false;
		if( m_bAdColonyInitialised == true )
		{
			// Builds an ad object for the zone only to read its remaining view count; iIndex must
			// be 0 to 6.
			AdColonyV4VCAd mRewardedVideo = new AdColonyV4VCAd(m_strAdColonyZoneIDs[iIndex]).withListener(m_sListerner);			
			if( mRewardedVideo.getAvailableViews() > 0)
			{
				bRet = true;
			}
		}

		return bRet;		
	}
	
	public static boolean IsAppLovinVideoAvailable()
	{
		if( m_bAppLovinInitialised == true )
		{
			return mAppLovinVideo.isAdReadyToDisplay();
		}
		return false;
	}
	
	public static boolean IsApplifierImpactAvailable()
	{
		if( m_bApplifierImpactInitialised == true )
		{
			return UnityAds.canShowAds();
		}
		return false;
	}
	
	public static boolean IsFlurryAdAvailable(int iIndex)
	{			
		boolean bRet = false;		
		if( m_bFlurrydAdsInitialised == true )
		{
			// A not-ready interstitial starts a new fetch, so a false result can turn true on a
			// later poll. OnStart must already have filled mFlurryAd.
			bRet = mFlurryAd[iIndex].isReady();		
			if( bRet==  false)
			{
				mFlurryAd[iIndex].fetchAd();				
			}
		}
		return bRet;
	}
	
	public static void PlayAdColonyVideo(final int iZone,final boolean bPrePopup,final boolean bPostPopUp)
	{
		// The Thread is used only as a Runnable: runOnUiThread calls its run() on the UI thread,
		// and no separate thread is started.
		m_Act.runOnUiThread(new Thread(new Runnable() 
	    {
			@Override
			public void run()
			{
				AdColonyV4VCAd mRewardedVideo = new AdColonyV4VCAd(m_strAdColonyZoneIDs[iZone]).withListener(m_sListerner);
				// Optional AdColony dialogs shown before and after the video; the single-argument
				// overload below turns both on.
				if( bPrePopup == true)
				{
					mRewardedVideo.withConfirmationDialog();
				}
				if( bPostPopUp == true)
				{
					mRewardedVideo.withResultsDialog();	
				}
				
				// If the zone has no ad ready, nothing happens: miZone and iStatus keep their old
				// values, and this void method gives the caller no signal.
				if(mRewardedVideo.isReady() == true)
				{
					miZone = iZone;
					mRewardedVideo.show();
					iStatus = AD_STATE_PLAYING;
				}
			}    			 
	    }));
	}	
	
	public static void PlayAdColonyVideo(final int iZone)
	{
		m_Act.runOnUiThread(new Thread(new Runnable() 
	    {
			@Override
			public void run()
			{		
				AdColonyV4VCAd mRewardedVideo = new AdColonyV4VCAd(m_strAdColonyZoneIDs[iZone]).withListener(m_sListerner).withConfirmationDialog().withResultsDialog();
				if(mRewardedVideo.isReady() == true)
				{
					miZone = iZone;
					mRewardedVideo.show();
					iStatus = AD_STATE_PLAYING;
				}
			}    			 
	    }));
	}
	
	public static void ShowApplifierImpact(int iZone)
	{
		// Checks Unity Ads directly rather than m_bApplifierImpactInitialised. When no ad can be
		// shown, miZone is left as it was.
		if( UnityAds.canShowAds() )
		{
			 miZone = iZone;
			 
			 Map viewOptions = new HashMap();
             viewOptions.put("noOfferScreen", true);
             UnityAds.show(viewOptions);
		}
	}
	public static void FlurryDisplayAd(int iIndex)
	{
		Log.d(LOG_TAG, "Display Flury Ad");
		
		// Unlike the other show calls, there is no readiness check here; pair it with
		// IsFlurryAdAvailable(iIndex).
		miZone = iIndex;
		mFlurryAd[iIndex].displayAd();
	}
	
	public static void SetStatus(int iValue)
	{
		iStatus = iValue;
	}
	
	public static void  SetStatusIdle()
	{
		iStatus = AD_STATE_IDLE;
	}
	
	public static void  SetStatusPlaying()
	{
		iStatus = AD_STATE_PLAYING;
	}
	
	public static void OnStart()
	{		
		// Creates one interstitial per ad space, all sharing m_flurryListener, and starts a fetch
		// for each. The flag is set after the loop, once every slot holds an object.
		for(int i = 0 ; i < m_strFlurryAdSpaces.length;i++ )
		{
		    mFlurryAd[i]  = new FlurryAdInterstitial(m_Act, m_strFlurryAdSpaces[i]);
		    mFlurryAd[i].setListener(m_flurryListener);
		    mFlurryAd[i].fetchAd();
		}
		
		
		m_bFlurrydAdsInitialised  = true;
	}
	
	public static void OnStop()
	{

	}
	
	/**
	 * Both SDKs are handed the resumed activity; Unity Ads is re-pointed at it in case it differs
	 * from the one given to init.
	 */
	public static void OnResume(Activity act)
	{
		AdColony.resume( act );
		UnityAds.changeActivity(act);
	}
	
	public static void OnPause()
	{
		 AdColony.pause();
	}
	
	public static void InitialiseAppLovin()
	{
		// The flag stops repeated calls from creating a second ad object. After ShutdownAppLovin
		// clears the flag, the next call creates and preloads a fresh one.
		if( m_bAppLovinInitialised == false )
		{
			m_bAppLovinInitialised = true;
			
			mAppLovinVideo = AppLovinIncentivizedInterstitial.create(m_Act);
			
	        // Preload the next incentivized ad
	        mAppLovinVideo.preload(m_AppLovinVideoAdListener);
		}		
	}
	
	public static boolean IsAppLovinInitialised()
	{
		return m_bAppLovinInitialised;
	}
	
	/**
	 * Only clears the flag; mAppLovinVideo stays in place, and DisplayAppLovinVideo checks only
	 * for null.
	 */
	public static void ShutdownAppLovin()
	{
		m_bAppLovinInitialised = false;
	}
	
	static private AppLovinIncentivizedInterstitial mAppLovinVideo = null;
	
	private static FlurryAdInterstitialListener m_flurryListener = new FlurryAdInterstitialListener() 
	{
	    @Override
	    public void onFetched(FlurryAdInterstitial ad) 
	    {
	    	Log.d(LOG_TAG, "Flurry onFetched():");
	    }

	    @Override
	    public void onRendered(FlurryAdInterstitial ad) 
	    {
	     
	    }

	    @Override
	    public void onDisplay(FlurryAdInterstitial ad) 
	    {
	    
	    }

	    @Override
	    public void onClose(FlurryAdInterstitial ad) 
	    {
	        // Closing marks FINISHED and fetches the same space again, so the next
	        // IsFlurryAdAvailable call can find it ready.
	        iStatus = AD_STATE_FINISHED;
	        
	        ad.fetchAd();
	    }

	    @Override
	    public void onAppExit(FlurryAdInterstitial ad) 
	    {
		    	
	    }

	    @Override
	    public void onClicked(FlurryAdInterstitial ad) 
	    {
	    
	    }

	    @Override
	    public void onVideoCompleted(FlurryAdInterstitial ad) 
	    {
	    	// Pays the zone set by FlurryDisplayAd; for example, FlurryDisplayAd(1) followed by
	    	// completion pays m_iRewards[1].
	    	iStatus = AD_STATE_FINISHED;
	    	RewardUser(m_iRewards[miZone]);
	    }

	   

	    @Override
	    public void onError(FlurryAdInterstitial ad, FlurryAdErrorType errorType, int errorCode)
	    {
	        // Code 20 is logged as the no-fill case. Every error is only logged, and iStatus is
	        // left unchanged.
	        if (errorCode == 20) 
	        {
	            Log.d(LOG_TAG, "Flurry - No ads available");
	        }
	        else
	        {
	        	Log.d(LOG_TAG, "Flurry - Error " + errorCode);
	        }
	    }
	};
	
	static AppLovinAdLoadListener m_AppLovinVideoAdListener = new AppLovinAdLoadListener() 
	{
        public void adReceived(AppLovinAd ad) 
        {
            Log.d(LOG_TAG, "AppLovin: Cached video ad");
        }

        public void failedToReceiveAd(int errCode) 
        {
            Log.d(LOG_TAG, "AppLovin: Failed to cache video ad");
        }
    };
	
    static AppLovinAdRewardListener m_AppLovinRewardListener = new AppLovinAdRewardListener()
    {
    	// Non-reward outcomes reset to IDLE. A decline also preloads again, because no playback
    	// end will follow to trigger the usual preload.
    	public void userDeclinedToViewAd(AppLovinAd ad) 
    	{
    		mAppLovinVideo.preload( m_AppLovinVideoAdListener );
    		iStatus = AD_STATE_IDLE;
    		Log.d(LOG_TAG, "AppLovin: User declined");
    	}
    	
    	public void userOverQuota(AppLovinAd ad, Map response) 
    	{
    		iStatus = AD_STATE_IDLE;
    	}
    	
        public void userRewardRejected(AppLovinAd ad, Map response) 
        {
        	iStatus = AD_STATE_IDLE;
        	Log.d(LOG_TAG, "AppLovin: Reward rejected");
        }
        
        // Pays but leaves iStatus alone; FINISHED comes from videoPlaybackEnded.
        public void userRewardVerified(final AppLovinAd ad, final Map response) 
        {
        	RewardUser(m_iRewards[miZone]);
        	Log.d(LOG_TAG, "AppLovin: Reward received");
        }
        
        public void validationRequestFailed(AppLovinAd ad, int errCode) 
        {
        	iStatus = AD_STATE_IDLE;
        }
    };
    
	static AppLovinAdVideoPlaybackListener m_AppLovinPlaybackListener = new AppLovinAdVideoPlaybackListener() 
	{
        public void videoPlaybackBegan(AppLovinAd ad) 
        {
        	iStatus = AD_STATE_PLAYING;
        	Log.d(LOG_TAG, "AppLovin: Video ad began");
        }

        // Sets FINISHED whatever percentViewed or fullyWatched say, then preloads the next ad.
        // Payment depends only on the reward callbacks.
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) 
        {
        	iStatus = AD_STATE_FINISHED;
        	mAppLovinVideo.preload( m_AppLovinVideoAdListener );        	
        	Log.d(LOG_TAG, "AppLovin: Video ad ended");
        }
    };
	
    /**
     * These Initialise and Shutdown pairs for Unity Ads, AdColony and Flurry make no SDK call;
     * they only open or close the gate checked by the matching Is*Available method.
     */
    public static void InitialiseApplifierImpact()
    {
    	m_bApplifierImpactInitialised = true;
    }
    
    public static void ShutdownApplifierImpact()
    {
    	m_bApplifierImpactInitialised  = false;
    }
    
    public static boolean IsApplifierImpactInitialised()
    {
    	return m_bApplifierImpactInitialised;
    }
    
    public static void InitialiseAdColony()
    {
    	m_bAdColonyInitialised = true;
    }
    
    public static void ShutdownAdColony()
    {
    	m_bAdColonyInitialised = false;
    }
    
    public static boolean IsAdColonyInitialised()
    {
    	return m_bAdColonyInitialised ;
    }
    
    public static void InitialiseFlurryAds()
    {
    	m_bFlurrydAdsInitialised = true;
    }
    
    public static void ShutdownFlurryAds()
    {
    	m_bFlurrydAdsInitialised = false;
    }

    public static boolean IsFlurryAdsInitialised()
    {
    	return m_bFlurrydAdsInitialised;
    }
    
    public static void setRewardAmount( int index, int amount )
    {
    	m_iRewards[index] = amount;
    }
    
    public static void InitialiseChartboost()
    {
    	// The first call also asks Chartboost to cache a rewarded video at the Default location,
    	// which IsChartboostVideoAvailable and ShowChartboostVideo both use.
    	if(	m_bChartboostInitialised == false)
    	{
    		m_bChartboostInitialised = true; 
    		Chartboost.cacheRewardedVideo( "Default" );
    	}
    }
    
    public static void ShutdownChartboost()
    {
    	m_bChartboostInitialised = false;
    }
    
    public static boolean IsChartboostInitialised()
    {
    	return m_bChartboostInitialised;
    }
    
    public static boolean IsChartboostVideoAvailable()
    {
    	if( m_bChartboostInitialised == true )
    	{
    		return Chartboost.hasRewardedVideo( "Default" );
    	}
    	return false;
    }
    
    public static void ShowChartboostVideo(int utilityIndex)
    {    	
    	// Shows without an availability check. The reward is paid later through
    	// ChartboostManager's didCompleteRewardedVideo and RewardUserFromZone.
    	miZone = utilityIndex;
    	Chartboost.showRewardedVideo( "Default" );
    }
    
    public static void DisplayAppLovinVideo(int utilityIndex)
    {
    	// Does nothing until InitialiseAppLovin has created the ad. The three listeners then
    	// handle state, reward and preloading.
    	if( mAppLovinVideo != null )
    	{
    		miZone = utilityIndex;
    		mAppLovinVideo.show(m_Act, 
    							m_AppLovinRewardListener, 
    							m_AppLovinPlaybackListener);
    	}
    }	
}

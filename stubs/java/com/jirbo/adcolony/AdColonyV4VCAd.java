// Stand-in for AdColony's V4VC video ad: ready in a configured zone, shown as watched to the end.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd
{
	private final String zoneId;
	private AdColonyAdListener listener;

	public AdColonyV4VCAd(String zoneId)
	{
		this.zoneId = zoneId;
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener listener)
	{
		this.listener = listener;
		return this;
	}

	/**
	 * This and withResultsDialog are ignored here; the SDK shows a dialog before and after the
	 * video.
	 */
	public AdColonyV4VCAd withConfirmationDialog()
	{
		return this;
	}

	public AdColonyV4VCAd withResultsDialog()
	{
		return this;
	}

	public int getAvailableViews()
	{
		return AdColony.zones.contains(zoneId) ? 1 : 0;
	}

	public boolean isReady()
	{
		return getAvailableViews() > 0;
	}

	public void show()
	{
		if (isReady())
		{
			AdColonyV4VCReward reward = new AdColonyV4VCReward(AdColony.v4vcRewardAmount);
			AdColony.play(() -> listener.onAdColonyAdStarted(this));
			for (AdColonyV4VCListener v4vcListener : AdColony.v4vcListeners)
				AdColony.play(() -> v4vcListener.onAdColonyV4VCReward(reward));
			AdColony.play(() -> listener.onAdColonyAdAttemptFinished(this));
		}
	}
}

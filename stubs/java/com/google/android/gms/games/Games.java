// Stand-in for Google Play services' Games. The achievements and leaderboard screens are Intents
// (ACTION_ACHIEVEMENTS; ACTION_LEADERBOARDS with the id in EXTRA_LEADERBOARD_ID, none for all);
// Achievements.unlocked and Leaderboards.scores keep what was unlocked and submitted.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Games
{
	public static final String API = "Games.API";
	public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
	public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String ACTION_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	public static class Achievements
	{
		public static final Set<String> unlocked = new LinkedHashSet<String>();

		public static Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent(ACTION_ACHIEVEMENTS);
		}

		public static void unlock(GoogleApiClient client, String id)
		{
			unlocked.add(id);
		}
	}

	public static class Leaderboards
	{
		public static final Map<String, Long> scores = new HashMap<String, Long>();

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
		{
			return new Intent(ACTION_LEADERBOARDS).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client)
		{
			return new Intent(ACTION_LEADERBOARDS);
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			// Each submit replaces the stored score, even a worse one, while the service keeps the
			// player's best.
			scores.put(leaderboardId, score);
		}
	}
}

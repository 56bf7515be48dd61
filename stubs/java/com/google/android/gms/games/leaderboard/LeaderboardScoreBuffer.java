// Stand-in for Google Play services' LeaderboardScoreBuffer.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScoreBuffer
{
}

package com.seltarex.KickingSoccerBall;

import android.app.Activity;

/**
 * The game screen that Play opens. The game itself is not part of this code.
 */
public class MainActivity extends Activity {
}

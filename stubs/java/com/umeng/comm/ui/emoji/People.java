// Stand-in for the Umeng Community SDK's emoji.People holder (not served by any registry): keeps the user's last location.
package com.umeng.comm.ui.emoji;

import android.location.Location;

public class People {

    public static Location USER_LOCATION;
}
